/*
 * Reads device identifiers for the login message: model, Android ID, first non-loopback IPv4
 * address and first hardware address. One lazily created instance serves them; every getter falls
 * back to an empty string, and the Android ID lookup goes through the activity of the current
 * IZTLibBase instance.
 */
package com.quadania.mobileappsdk.common;

import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's fields for the login message, read from the device. Each is an empty string where
 * the device has none, never null.
 */
public class ZTDeviceInfo {
    private static ZTDeviceInfo sInstance;

    /**
     * Synchronized so two threads asking first cannot each create an instance.
     */
    public static synchronized ZTDeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new ZTDeviceInfo();
        }
        return sInstance;
    }

    public String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public String getDeviceId() {
        // Needs IZTLibBase.newInstance to have run, since the content resolver comes from its
        // activity.
        String id = Settings.Secure.getString(IZTLibBase.getInstance().mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The first IPv4 address that is not a loopback one. */
    public String getAppIp() {
        try {
            // Interfaces and their addresses are tried in the order the system lists them, so the
            // first match wins; with no match or a listing failure the result is an empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The first hardware address, as "aa:bb:cc:dd:ee:ff". */
    public String getAppMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces with a null or empty hardware address are skipped and the next one is
                // tried.
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two lowercase hex digits, negative ones read unsigned,
                        // e.g. bytes 10 and -1 give "0a:ff"; only the first byte gets no colon
                        // before it.
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
