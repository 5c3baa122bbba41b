/*
 * Builds a URL-encoded form from the user info, the adapter name and the caller's values, posts it
 * to the account server's /service/convert path on a new thread, and passes the body, or null on
 * failure, to the handler's onResponse, which moves the result to the UI thread. Nothing is
 * retried.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the account server, whose address is config.domain.account in the user info. Each
 * request runs off the UI thread and hands its answer to the handler.
 */
public class ZTRequestProxy {

    /**
     * Converts a platform's access token into the game's account. uid and extra are sent only when
     * given.
     */
    public static void requestNewConvert(Context context, String uid, String extra, String accessToken,
            final ZTAsyncHttpResponseHandler handler) {
        // The form is complete before the thread starts; the thread only reads it.
        final StringBuilder form = new StringBuilder();
        addParam(form, "game_id", IZTLibBase.getUserInfo().get("game_id"));
        addParam(form, "adapter", IZTLibBase.getInstance().getAdapter());
        addParam(form, "access_token", accessToken);
        addParam(form, "uid", uid);
        addParam(form, "extra", extra);
        // The base address comes from the user info, so it must be set there before this runs.
        final String url = IZTLibBase.getUserInfo().get("config.domain.account") + "/service/convert";
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.onResponse(post(url, form.toString()));
            }
        }).start();
    }

    /**
     * Null or empty values are skipped entirely, e.g. uid "" with token "a b" adds only
     * access_token=a+b; only the first pair gets no leading &.
     */
    private static void addParam(StringBuilder form, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            form.append(form.length() == 0 ? "" : "&").append(key).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        } catch (IOException e) {
            // URLEncoder's checked exception comes only from an unknown charset name, so it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Returns the body, or null when the request fails. */
    private static String post(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for waiting on data.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // An HTTP error status makes getInputStream throw, so that case also lands in the
            // catch and returns null like a network failure.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until the stream reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.w("ZTSDK", "request failed: " + url, e);
            return null;
        }
    }
}
