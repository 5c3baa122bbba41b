package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The process's user info: settings, zone, role and the logged-in account. Setting null clears a
 * key.
 */
public class ZTUserInfo {
    private final Map<String, String> mValues = new HashMap<String, String>();

    public synchronized String get(String key) {
        return mValues.get(key);
    }

    public synchronized void set(String key, String value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }
}
