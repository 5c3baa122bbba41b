/*
 * Holds the single SDK adapter and the state every platform shares. newInstance must run first: it
 * creates the adapter, stores the activity and makes it the instance returned by getInstance.
 * initQuadaNia then records the app name, orientation and listener and fills the process-wide user
 * info with the game id and the bundled settings; the zone and role calls write into that same
 * map, which isLogined reads. Payments get an order id and go to the subclass through
 * postPayQuadaNia, and events reach the listener through sendMessage on the main thread.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quadania.mobileappsdk.sdk360.ZTLib360;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;
import java.util.UUID;

/**
 * The SDK's entry point: one adapter instance for the platform this app is built with. The base
 * keeps what every platform shares (settings, zone, role, pay info) and reports events to the
 * listener on the UI thread.
 */
public abstract class IZTLibBase {
    /** The settings that ship with the app, loaded into the user info by initQuadaNia. */
    private static final String CONFIG_ASSET = "ztsdk_config.properties";
    private static final String TAG = "ZTSDK";

    /**
     * Replaced by each newInstance call and cleared by delInstance; null before the first call.
     */
    private static IZTLibBase sInstance;
    /**
     * Static and created once, so its values outlive delInstance and any new adapter.
     */
    private static final ZTUserInfo sUserInfo = new ZTUserInfo();
    /**
     * Once set by enableDebugMode it stays on for the process and makes sendMessage log each
     * event.
     */
    private static boolean sDebugMode = false;

    protected Activity mActivity;
    protected boolean mIsLandScape;
    private String mAppName;
    private IZTListener mListener;
    private ZTPayInfo mPayInfo;
    /**
     * Bound to the main looper, so a post from any thread runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Always builds the ZTLib360 adapter, whatever activity is passed.
     */
    public static IZTLibBase newInstance(Activity activity) {
        sInstance = new ZTLib360();
        sInstance.mActivity = activity;
        return sInstance;
    }

    public static IZTLibBase getInstance() {
        return sInstance;
    }

    public static void delInstance() {
        sInstance = null;
    }

    public static ZTUserInfo getUserInfo() {
        return sUserInfo;
    }

    public abstract int getPlatform();

    public abstract String getAdapter();

    protected abstract void postPayQuadaNia();

    public void enableDebugMode() {
        sDebugMode = true;
    }

    public void initQuadaNia(String gameId, String appName, boolean isLandScape, IZTListener listener) {
        mAppName = appName;
        mIsLandScape = isLandScape;
        mListener = listener;
        // The game id is set before the settings file is read, so a game_id key in that file
        // replaces it.
        sUserInfo.set("game_id", gameId);
        Properties config = new Properties();
        try {
            Reader reader = new InputStreamReader(mActivity.getAssets().open(CONFIG_ASSET), "UTF-8");
            config.load(reader);
            reader.close();
        } catch (IOException e) {
            Log.e(TAG, "no " + CONFIG_ASSET, e);
        }
        // Each key overwrites any earlier value of the same key in the user info.
        for (String key : config.stringPropertyNames()) {
            sUserInfo.set(key, config.getProperty(key));
        }
    }

    public String getAppName() {
        return mAppName;
    }

    /** Reports the event to the listener later, from the UI thread's queue. */
    protected void sendMessage(final int what, final ZTMessage msg) {
        // The log line reads the message now, but the listener reads errcode and the JSON only
        // when the posted task runs, so msg should not change after this call.
        if (sDebugMode) {
            Log.d(TAG, "event " + what + ", errcode " + msg.errcode + ": " + msg.getJson_obj());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // initQuadaNia must have set the listener before any event is posted.
                mListener.onFinished(what, msg.errcode, msg.getJson_obj());
            }
        });
    }

    public boolean isLogined() {
        // Logged in means an accid is present; setting accid to null makes this false.
        return sUserInfo.get("accid") != null;
    }

    public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {
        setZone(zoneId, zoneName);
    }

    public void setZoneId(String zoneId) {
        sUserInfo.set("zone_id", zoneId);
    }

    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId,
            String zoneName) {
        setRole(roleId, roleName, roleLevel, zoneId, zoneName);
    }

    public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName,
            int roleLevel) {
        // The int level is stored as text, e.g. 5 becomes "5".
        setRole(roleId, roleName, String.valueOf(roleLevel), zoneId, zoneName);
    }

    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId,
            String zoneName) {
        setRole(roleId, roleName, roleLevel, zoneId, zoneName);
    }

    private void setZone(String zoneId, String zoneName) {
        sUserInfo.set("zone_id", zoneId);
        sUserInfo.set("zone_name", zoneName);
    }

    /**
     * Role calls also overwrite the zone, so the last role call decides zone_id and zone_name.
     */
    private void setRole(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        sUserInfo.set("role_id", roleId);
        sUserInfo.set("role_name", roleName);
        sUserInfo.set("role_level", roleLevel);
        setZone(zoneId, zoneName);
    }

    /** Keeps the pay info under a new order id, then hands it to the adapter. */
    public void payQuadaNia(ZTPayInfo payInfo) {
        // A random UUID with its four hyphens removed gives a 32-character hex id, e.g.
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000; it
        // replaces any id the caller set, before postPayQuadaNia reads mPayInfo.
        payInfo.setOrderId(UUID.randomUUID().toString().replace("-", ""));
        mPayInfo = payInfo;
        postPayQuadaNia();
    }

    public ZTPayInfo getPayInfo() {
        return mPayInfo;
    }

    /** Confirms the quit: event 4, code 0. */
    public void quitQuadaNia() {
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        sendMessage(4, msg);
    }

    /**
     * These flags default to false and the hooks below do nothing; platform adapters can override
     * them.
     */
    public boolean isHasSwitchAccountQuadaNia() {
        return false;
    }

    public boolean isHasCenterQuadaNia() {
        return false;
    }

    public boolean isHasQuitDialog() {
        return false;
    }

    public void switchAccountQuadaNia() {
    }

    public void toolBarQuadaNia() {
    }

    public void enterCenterQuadaNia() {
    }

    public void destroyQuadaNia() {
    }

    public void onResumeQuadaNia() {
    }

    public void onPauseQuadaNia() {
    }

    public void onStartQuadaNia() {
    }

    public void onRestartQuadaNia() {
    }

    public void onStopQuadaNia() {
    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent intent) {
    }
}
