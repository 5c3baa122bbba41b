package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the 360 game SDK's result callback: data is the result as a JSON string.
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
