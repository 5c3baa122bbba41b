package com.snowfish.cn.ganga.base;

/**
 * Stand-in for the Yijie SDK's init callback: run is the SDK's task for the game thread.
 */
public interface SFActionCallback {
    void callback(Runnable run);
}
