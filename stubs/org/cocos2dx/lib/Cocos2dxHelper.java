package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x helper. The engine's native side it sets up is not here, so init has
 * nothing to do.
 */
public class Cocos2dxHelper {

    public interface Cocos2dxHelperListener {
    }

    public static void init(Activity activity, Cocos2dxHelperListener listener) {
    }
}
