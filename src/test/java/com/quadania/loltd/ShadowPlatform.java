/*
 * Substitutes, once Robolectric has this shadow registered, each static Platform method shown here
 * with one that writes an info log line under the tag "Platform", so tests can check the calls
 * through ShadowLog instead of running Platform's own code.
 */
package com.quadania.loltd;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * Logs each call that the Java side hands the native game, under the tag "Platform".
 */
@Implements(Platform.class)
public class ShadowPlatform {
    /**
     * Public so that ShadowGameActivity logs doExitGame under this same tag.
     */
    public static final String TAG = "Platform";

    private static void log(String method, Object... args) {
        // The arguments are bracketed and comma-separated by Arrays.toString, so
        // setPlatformParam(3, true, false, true) logs "setPlatformParam[3, true, false, true]", a
        // call with no arguments such as logoutGame logs "logoutGame[]", and a null string shows
        // as null.
        Log.i(TAG, method + Arrays.toString(args));
    }

    @Implementation
    protected static void setPlatformParam(int platformID, boolean hasSwitchAccount, boolean hasCenter,
            boolean hasQuitDialog) {
        log("setPlatformParam", platformID, hasSwitchAccount, hasCenter, hasQuitDialog);
    }

    @Implementation
    protected static void setSystemInfo(String kernelVersion, String firmwareVersion, String model,
            String systemVersion) {
        log("setSystemInfo", kernelVersion, firmwareVersion, model, systemVersion);
    }

    @Implementation
    protected static void loginPlatformOK(String account, String accid, String mac, String action,
            String mobile, String token, String imei, String ip) {
        log("loginPlatformOK", account, accid, mac, action, mobile, token, imei, ip);
    }

    @Implementation
    protected static void loginPlatformFail() {
        log("loginPlatformFail");
    }

    @Implementation
    protected static void openPayViewOK() {
        log("openPayViewOK");
    }

    @Implementation
    protected static void nativeSendCanAutoLoginParam(int canAutoLogin) {
        log("nativeSendCanAutoLoginParam", canAutoLogin);
    }

    @Implementation
    protected static void logoutGame() {
        log("logoutGame");
    }

    @Implementation
    protected static void openExitGameUI() {
        log("openExitGameUI");
    }
}
