/*
 * Captures four device strings into static fields when init runs: the kernel version from the
 * os.version system property (empty if unset), then Build.DISPLAY, Build.MODEL and
 * Build.VERSION.RELEASE. The getters only return the stored values, so each reads as an empty
 * string before init.
 */
package com.quadania.loltd;

import android.content.Context;
import android.os.Build;

/**
 * The device's system info for the game, read once by init.
 */
public class Installation {
    private static String sKernelVersion = "";
    private static String sFirmwareVersion = "";
    private static String sModel = "";
    private static String sSystemVersion = "";

    public static void init(Context context) {
        sKernelVersion = System.getProperty("os.version", "");
        sFirmwareVersion = Build.DISPLAY;
        sModel = Build.MODEL;
        sSystemVersion = Build.VERSION.RELEASE;
    }

    public static String kernelVersion() {
        return sKernelVersion;
    }

    public static String firmwareVersion() {
        return sFirmwareVersion;
    }

    public static String model() {
        return sModel;
    }

    public static String systemVersion() {
        return sSystemVersion;
    }
}
