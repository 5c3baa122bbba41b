package com.snowfish.cn.ganga.helper;

import android.app.Activity;

/**
 * Stand-in for the Yijie SDK's lifecycle helper: the SDK is not rebuilt, so its calls have nothing
 * to do here.
 */
public class SFOnlineHelper {
    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setData(Activity activity, String key, String value) {
    }
}
