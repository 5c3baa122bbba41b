package cn.sharesdk;

/**
 * Stand-in for ShareSDK (a remote sharing service, not rebuilt here).
 */
public class ShareSDKUtils {
    public static void prepare() {
    }
}
