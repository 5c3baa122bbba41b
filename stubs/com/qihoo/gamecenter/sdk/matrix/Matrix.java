package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

/**
 * Stand-in for the 360 game SDK (sign-in and billing are not rebuilt here). Each request is
 * answered through its callback on the UI thread, by the intent's function_code: login and switch
 * account sign in with a new random token, pay answers unpaid, and the quit screen answers that
 * the player chose to quit. Each request is logged under the tag "Matrix".
 */
public class Matrix {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void destroy(Context context) {
        sActivity = null;
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        invokeActivity(context, intent, callback);
    }

    public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
        Log.i("Matrix", "request " + intent.getExtras());
        final String data;
        switch (intent.getIntExtra("function_code", 0)) {
            case 257: // login
            case 258: // switch account
                data = "{\"errno\":0,\"data\":{\"access_token\":\"" + UUID.randomUUID() + "\"}}";
                break;
            case 1025: // pay
                data = "{\"error_code\":-1,\"error_msg\":\"unpaid\"}";
                break;
            case 2050: // quit screen
                data = "{\"which\":2}";
                break;
            default:
                data = "{\"errno\":-1}";
                break;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(data);
            }
        });
    }
}
