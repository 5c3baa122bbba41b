/*
 * Declares the native entry points that the Java side calls to hand the game its system info,
 * platform flags, login results, the opened pay view, the auto-login flag, logout and the exit
 * screen. In the tests ShadowPlatform replaces them and logs each call as name[arguments].
 */
package com.quadania.loltd;

/**
 * The Java side of the bridge to the game's native code (libcocos2dcpp).
 */
public class Platform {
    public static native void setPlatformParam(int platformID, boolean hasSwitchAccount, boolean hasCenter,
            boolean hasQuitDialog);

    public static native void setSystemInfo(String kernelVersion, String firmwareVersion, String model,
            String systemVersion);

    public static native void loginPlatformOK(String account, String accid, String mac, String action,
            String mobile, String token, String imei, String ip);

    public static native void loginPlatformFail();

    public static native void openPayViewOK();

    public static native void nativeSendCanAutoLoginParam(int canAutoLogin);

    public static native void logoutGame();

    public static native void openExitGameUI();
}
