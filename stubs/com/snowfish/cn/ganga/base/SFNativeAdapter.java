package com.snowfish.cn.ganga.base;

import android.app.Activity;

/**
 * Stand-in for the Yijie SDK's native adapter. It calls back at once; its native-side init task
 * has nothing to do here.
 */
public class SFNativeAdapter {

    public static void init(Activity activity, SFActionCallback callback) {
        callback.callback(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
