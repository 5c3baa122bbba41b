package com.umeng.mobclickcpp;

import android.app.Activity;

/**
 * Stand-in for Umeng's analytics for Cocos2d-x (a remote service, not rebuilt here).
 */
public class MobClickCppHelper {
    public static void loadLibrary() {
    }

    public static void init(Activity activity) {
    }
}
