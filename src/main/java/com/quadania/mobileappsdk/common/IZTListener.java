package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * Receives the SDK's events: 8 init done, 1 login, 3 pay, 4 quit confirmed, 7 logged out. A code of
 * 0 means success.
 */
public interface IZTListener {
    void onFinished(int what, int code, JSONObject json_obj);
}
