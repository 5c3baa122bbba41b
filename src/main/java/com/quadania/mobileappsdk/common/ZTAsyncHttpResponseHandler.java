package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a server's answer to the UI thread: the progress dialog is dismissed, then
 * handleHttpResponse gets the JSON. A transport failure, or a body that isn't JSON, arrives as an
 * empty object.
 */
public abstract class ZTAsyncHttpResponseHandler {
    private final Activity mActivity;
    private final ProgressDialog mProgress;

    public ZTAsyncHttpResponseHandler(Activity activity, ProgressDialog progress) {
        mActivity = activity;
        mProgress = progress;
    }

    public abstract void handleHttpResponse(JSONObject jsonObject) throws JSONException;

    /** body is null when the request failed. */
    void onResponse(final String body) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress.dismiss();
                JSONObject json = new JSONObject();
                if (body != null) {
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        Log.w("ZTSDK", "not JSON: " + body);
                    }
                }
                try {
                    handleHttpResponse(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
