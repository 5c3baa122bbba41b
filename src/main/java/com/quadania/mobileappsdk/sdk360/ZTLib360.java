/*
 * Connects the IZTLibBase contract to the Matrix game-center SDK. Init, login, account switch, pay
 * and quit each either call Matrix directly or build a ContainerActivity Intent with a
 * function_code and hand it to Matrix together with a callback. Login and switch results pass
 * through isCancelLogin and parseAuthorizationCode into convertAccount. convertAccount exchanges
 * the token with the server, stores accid, token, mAccessToken and mQUID, and reports event 1.
 * postPayQuadaNia reads those stored values, so before a successful login they are null, and its
 * callback maps the SDK's error_code and reports event 3.
 */
package com.quadania.mobileappsdk.sdk360;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTAsyncHttpResponseHandler;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTRequestProxy;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.ZTUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZTLib360 extends IZTLibBase {
    /**
     * Never changed in this class, so postPayQuadaNia always sends false for login_bg_transparent.
     */
    private boolean mIsBgTransparent = false;
    /**
     * Set only by a successful convertAccount response and cleared when the quit screen returns
     * which == 2; postPayQuadaNia sends it with every payment.
     */
    private String mAccessToken = null;
    /**
     * Set only by a successful convertAccount response; postPayQuadaNia sends it as the account
     * identifier.
     */
    private String mQUID = null;

    /**
     * Replaced on each convertAccount call and handed to that request's response handler.
     */
    private ProgressDialog mProgress;

    /**
     * Only switchAccountQuadaNia sets this, after clearing a logged-in user, and only initQuadaNia
     * resets it. Until the next init, every loginQuadaNia call opens the account-switch screen
     * instead of the login screen.
     */
    private boolean isSwitch = false;

    @Override
    public final int getPlatform() {
        // convertAccount reads this number back through getInstance().getPlatform() and puts it in
        // the login message as channel.
        return 20;
    }

    /**
     * 初始化
     */
    @Override
    public void initQuadaNia(String gameId, String appName, boolean isLandScape, IZTListener listener) {
        super.initQuadaNia(gameId, appName, isLandScape, listener);
        isSwitch = false;
        // Login, pay and quit all call into Matrix, which is set up here and released in
        // destroyQuadaNia.
        Matrix.init(mActivity);

        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        // Reported synchronously; this path never produces an errcode other than 0.
        sendMessage(8, msg); // 初始化完成
    }

    /**
     * 销毁
     */
    @Override
    public void destroyQuadaNia() {
        super.destroyQuadaNia();
        Matrix.destroy(mActivity);
    }

    /**
     * 登录账号
     */
    @Override
    public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {

        super.loginQuadaNia(zoneId, zoneName, isAutoLogin);

        try {

            // Both branches check for a cancelled result first, then finish in convertAccount.
            if (isSwitch) {
                // 切换账号
                Intent intent = getSwitchAccountIntent(mIsLandScape);
                Matrix.invokeActivity(mActivity, intent, mAccountSwitchCallback);
            } else {
                // 登录
                Intent intent = getLoginIntent(mIsLandScape);
                Matrix.execute(mActivity, intent, mLoginCallback);
            }

        } catch (Exception e) {
            // A failure while building the Intent or calling Matrix is only logged, so no event 1
            // reaches the listener.
            e.printStackTrace();
        }
    }

    /**
     * 构造登录intent
     *
     * @param isLandscape 是否采用横屏
     * @return 登录Intent
     */
    private Intent getLoginIntent(boolean isLandscape) {
        Intent intent = new Intent(mActivity, ContainerActivity.class);
        intent.putExtra("screen_orientation", isLandscape); // 是否横屏显示
        intent.putExtra("function_code", 257); // 指定本次调用登录
        intent.putExtra("login_show_close_icon", false); // 不显示登录框右上角的“关闭”按钮
        intent.putExtra("support_offline", false); // 屏蔽单机模式
        intent.putExtra("show_autologin_switch", true); // 显示自动登录开关
        intent.putExtra("hide_wellcom", false);
        intent.putExtra("autologin_noui", false);
        intent.putExtra("show_dlg_on_failed_autologin", true); // 自动登录失败情况下，指示是否显示登录框
        return intent;
    }

    /**
     * 构造切换账号Intent
     *
     * @param isLandscape 是否采用横屏
     * @return 切换账号Intent
     */
    private Intent getSwitchAccountIntent(boolean isLandscape) {
        // Compared with the login Intent, this one shares the orientation, close-icon and offline
        // extras, sets hide_wellcom to true instead of false, and sets none of the autologin
        // extras.
        Intent intent = new Intent(mActivity, ContainerActivity.class);
        intent.putExtra("screen_orientation", isLandscape); // 是否横屏显示
        intent.putExtra("function_code", 258); // 指定本次调用切换账号
        intent.putExtra("login_show_close_icon", false); // 不显示登录框右上角的“关闭”按钮
        intent.putExtra("support_offline", false); // 屏蔽单机模式
        intent.putExtra("hide_wellcom", true);
        return intent;
    }

    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        // Always true: switching is handled in switchAccountQuadaNia.
        return true;
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccountQuadaNia() {

        super.switchAccountQuadaNia();
        // With no logged-in user nothing happens: no event 7 is sent and isSwitch keeps its value.
        if (isLogined()) {
            // The stored accid is nulled before event 7 goes out. A listener reacting to that
            // event, such as MainActivity's immediate relogin, therefore already sees no accid.
            getUserInfo().set("accid", null);

            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            sendMessage(7, msg); // 注销

            isSwitch = true;
        }
    }

    /**
     * 构造充值信息
     */
    @Override
    protected void postPayQuadaNia() {
        ZTUserInfo info = IZTLibBase.getUserInfo();
        Bundle bundle = new Bundle();
        ZTPayInfo payInfo = getPayInfo();

        bundle.putBoolean("screen_orientation", mIsLandScape); // 是否横屏显示
        bundle.putBoolean("login_bg_transparent", mIsBgTransparent); // 登录框实现背景透明
        bundle.putString("access_token", mAccessToken); // 调用登录接口获取到的token
        bundle.putString("qihoo_user_id", mQUID); // 360帐号标识
        // The amount goes out as its decimal string, so MainActivity's test amount of 100 is sent
        // as "100".
        bundle.putString("amount", String.valueOf(payInfo.getAmount())); // 支付金额
        bundle.putString("rate", String.valueOf(payInfo.getExchangeRatio())); // 人民币兑换游戏货币比率
        bundle.putString("product_name", payInfo.getProductName()); // 商品名称
        // Every purchase sends the same product id, whatever payInfo holds.
        bundle.putString("product_id", "2"); // 商品ID
        // 充值通知地址
        String notify_uri = IZTLibBase.getUserInfo().get("config.domain.pay") + "/service/notify"
                + "/qihu/"
                + info.get("game_id");
        // With pay domain D and game id G this is D/service/notify/qihu/G. If either value is
        // null, string concatenation writes the text null in its place.
        bundle.putString("notify_uri", notify_uri);
        bundle.putString("app_name", IZTLibBase.getInstance().getAppName()); // 应用名称
        // Written by convertAccount on a successful login, from entity.account in the server
        // response.
        String account = ZTSharedPrefs.getString(mActivity, "account");
        bundle.putString("app_user_name", account);
        // This is the openid stored by convertAccount. After switchAccountQuadaNia it is null
        // until the next login succeeds.
        bundle.putString("app_user_id", IZTLibBase.getUserInfo().get("accid"));
        bundle.putString("app_ext_1", payInfo.getExtra()); // 支付信息附加内容
        bundle.putString("app_order_id", payInfo.getOrderId()); // 支付订单号
        bundle.putInt("function_code", 1025);

        Intent intent = new Intent(mActivity, ContainerActivity.class);
        intent.putExtras(bundle);
        // mPayCallback turns the result into event 3.
        Matrix.invokeActivity(mActivity, intent, mPayCallback);

    }

    @Override
    public boolean isHasQuitDialog() {
        // Always true, because quitQuadaNia shows the SDK's own exit screen.
        return true;
    }

    /**
     * 退出
     */
    @Override
    public void quitQuadaNia() {
        // super.quitQuadaNia is not called here. It runs only from mQuitCallback, when the exit
        // screen returns which == 2.
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", mIsLandScape); // 横竖屏显示
        bundle.putInt("function_code", 2050);
        Intent intent = new Intent(mActivity, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(mActivity, intent, mQuitCallback);
    }

    /**
     * 判断是否取消登录
     *
     * @param data 返回数据
     * @return 是否取消登录
     */
    private boolean isCancelLogin(String data) {
        boolean bRet = false;
        try {
            JSONObject json = new JSONObject(data);
            // A missing errno counts as -1, so both {"errno":-1} and {} are treated as a cancel,
            // and the raw data is shown in a toast. {"errno":0,...} is not a cancel.
            int errCode = json.optInt("errno", -1);
            if (-1 == errCode) {
                bRet = true;
                Toast.makeText(mActivity, data, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Data that is not JSON, including null, is not treated as a cancel. It goes on to
            // parseAuthorizationCode, which then returns null.
            return false;
        }

        return bRet;
    }

    /**
     * 解析access_token
     *
     * @param data 返回数据
     * @return access_token，解析失败时为null
     */
    private String parseAuthorizationCode(String data) {
        String authorization_code = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int errCode = json.optInt("errno", -1);
                // Only errno 0 yields a token. Any other errno, for example 5, returns null, and
                // the caller still passes that null to convertAccount.
                if (errCode == 0) {
                    // If data has no access_token, optString returns an empty string rather than
                    // null.
                    authorization_code = json.optJSONObject("data").optString("access_token");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return authorization_code;
    }

    /**
     * 转换账号
     *
     * @param access_token 登录返回的access_token
     */
    protected void convertAccount(String access_token) {
        Log.i("giant", "convertAccount11111.");
        // The dialog is shown before the request and passed to the handler together with
        // mActivity.
        mProgress = ZTProgressUtil.show(mActivity, "", "登录中...");

        ZTRequestProxy.requestNewConvert(mActivity, null, "", access_token, new ZTAsyncHttpResponseHandler(mActivity, mProgress) {
            @Override
            public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
                Log.i("giant", "convertAccount11111." + jsonObject.toString());
                int code = -1;

                // When the response has no code, it stays at -1 and the else branch reports a
                // failed login.
                if (jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }

                if (code == 0) {
                    // getJSONObject and getString throw JSONException when a key is missing. The
                    // throw leaves handleHttpResponse before event 1 is sent, and any fields
                    // already set keep their new values.
                    String openid = jsonObject.getJSONObject("entity").getString("openid");
                    String account = jsonObject.getJSONObject("entity").getString("account");
                    String token = jsonObject.getString("token");

                    IZTLibBase.getUserInfo().set("accid", openid);
                    IZTLibBase.getUserInfo().set("token", token);
                    ZTSharedPrefs.putPair(ZTLib360.this.mActivity, "account", account);

                    // The access_token and quid from the server's "data" object replace the
                    // earlier values. postPayQuadaNia sends these two values.
                    mAccessToken = jsonObject.getJSONObject("data").getString("access_token");
                    mQUID = jsonObject.getJSONObject("data").getString("quid");

                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.put("action", "login");
                    msg.put("channel", IZTLibBase.getInstance().getPlatform());// 渠道ID
                    msg.put("accid", openid);
                    // This is a fixed string, not the server account saved to prefs a few lines
                    // above.
                    msg.put("account", "默认账号");// 账号
                    msg.put("token", token);

                    msg.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                    msg.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                    msg.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                    msg.put("mac", ZTDeviceInfo.getInstance().getAppMac());

                    // Success message: errcode 0 plus action, channel, accid, account, token and
                    // the device fields.
                    ZTLib360.this.sendMessage(1, msg); // 登录
                    Log.i("giant", "login send Message:" + msg.getJson_obj().toString());

                } else {
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = -1;

                    // The failure message carries only errcode -1 and no fields.
                    ZTLib360.this.sendMessage(1, msg); // 登录
                }
            }
        });

    }

    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {

            Log.i("giant", "mLoginCallback:" + data);
            // A cancelled login returns without any event, so the listener is not told.
            if (isCancelLogin(data)) {
                return;
            }

            String authorization_code = parseAuthorizationCode(data);
            convertAccount(authorization_code);

        }
    };

    private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {

            // A cancelled switch returns here without sending event 1, as a cancelled login does.
            if (isCancelLogin(data)) {
                return;
            }

            String authorization_code = parseAuthorizationCode(data);
            convertAccount(authorization_code);

        }
    };

    /**
     * error_code 0 maps to errcode 0, and 1, -1 and -2 map to 1. 4009911 and 4010201 map to -1 and
     * add errmsg, and any other code maps to -1. Event 3 is sent after the try whether or not
     * parsing succeeded.
     */
    private IDispatcherCallback mPayCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {

            ZTMessage msg = new ZTMessage();
            try {
                JSONObject jsonRes = new JSONObject(data);
                // If data lacks error_code, getInt throws before errcode is set to -1, so msg
                // keeps ZTMessage's starting errcode.
                int errCode = jsonRes.getInt("error_code");

                msg.errcode = -1;

                switch (errCode) {
                    case 0:
                        msg.errcode = 0;
                        break;
                    case 1:
                    case -1:
                    case -2:
                        msg.errcode = 1;
                        break;
                    case 4009911:
                    case 4010201:
                        // A missing error_msg throws here and is caught, so the message goes out
                        // with errcode -1 and no errmsg.
                        String error_msg = jsonRes.getString("error_msg");
                        msg.put("errmsg", error_msg);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendMessage(3, msg); // 支付

        }
    };

    private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {

            try {
                JSONObject json = new JSONObject(data);
                // which defaults to -1. Only 2 clears the token and runs the base quit, so any
                // other value leaves the app running.
                int which = json.optInt("which", -1);

                Log.i("giant", "" + which);

                switch (which) {
                    case 2:
                        mAccessToken = null;
                        ZTLib360.super.quitQuadaNia();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public String getAdapter() {
        return "qihu1";
    }

}
