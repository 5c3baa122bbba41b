/*
 * Drives the game activity under Robolectric, with ShadowPlatform logging each native call and a
 * local AccountServer, started once per class, answering the SDK's requests. launch() builds the
 * activity, runs six seconds of looper time so the splash gives way to the game view, points the
 * SDK at the server and clears the log, so platformCalls() then lists only later calls in order.
 * The tests cover the splash and init sequence, back key and alerts, login success and failure,
 * pay, logout, zone and role data, the web view overlay, video, URL opening, the wake lock and a
 * second platform's setup.
 */
package com.quadania.loltd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quadania.Idle;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTUserInfo;
import com.quadania.server.AccountServer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlatform.class, ShadowGameActivity.class})
public class MainActivityTest {
    // Only the key-up half of a back press; the last test also sends a key-down.
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
    // Shared by all tests and stopped after the last one.
    private static AccountServer server;
    // The static user info the SDK uses, so its values persist between tests unless reset.
    private final ZTUserInfo userInfo = IZTLibBase.getUserInfo();

    @BeforeClass
    public static void startServer() throws IOException {
        server = new AccountServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetGame() {
        // The activity's static flags and the login marker outlive each test, so each is reset to
        // a first start with no login.
        MainActivity.m_isFirstEnterGame = true;
        MainActivity.m_isInitSDKOK = false;
        MainActivity.m_isLogining = false;
        MainActivity.m_canSendLoginOKToSDK = false;
        // Selects the platform whose setup reports id 20 in setPlatformParam.
        PlatformConsts.platform = PlatformConsts.PlatformEnum.INT_GIANT_FRAMWORK;
        // Removing accid makes IZTLibBase.isLogined false.
        userInfo.set("accid", null);
    }

    /** Launches the game past its splash, with the SDK pointed at the account server. */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six seconds of looper time take the game past its splash, as the first test checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Set after startup so this is the address in force when a test logs in, whatever the
        // bundled settings held.
        IZTLibBase.getUserInfo().set("config.domain.account", server.getUrl());
        // Clearing the log leaves only calls made by the test itself.
        ShadowLog.clear();
        return activity;
    }

    static List<String> platformCalls() {
        List<String> calls = new ArrayList<String>();
        // ShadowPlatform logs each native call under its tag as name[arguments].
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ShadowPlatform.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static String lastCall() {
        List<String> calls = platformCalls();
        // An empty string when nothing was called keeps the startsWith and equals checks from
        // throwing.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    private static ViewGroup overlay(MainActivity activity) {
        // Child 1 of the content view is the LinearLayout over the game view that holds the web
        // and video views.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    private static void login() throws InterruptedException {
        MainActivity.openPlatformLoginView("1", "逐鹿中原");
        // Both loginPlatformOK and loginPlatformFail begin with "login", so the wait ends on
        // either result.
        Idle.until(() -> lastCall().startsWith("login"));
    }

    @Test
    public void firstLaunchShowsSplashThenBuildsGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The first service started is the notification service.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(CCNotifitionService.class.getName(), service.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        View splash = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFF1E3A5F, ((ColorDrawable) splash.getBackground()).getColor());
        shadowOf(getMainLooper()).idle();
        // One pass of the looper completes SDK init, yet nothing reaches the native side while the
        // splash shows.
        assertTrue(MainActivity.m_isInitSDKOK);
        assertTrue(platformCalls().isEmpty());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // After the splash the game view is child 0 and the overlay child 1; the first native call
        // passes the four system strings Installation reads, the second the platform flags.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(content.getChildAt(1) instanceof LinearLayout);
        assertEquals("setSystemInfo[" + System.getProperty("os.version") + ", " + Build.DISPLAY + ", "
                + Build.MODEL + ", " + Build.VERSION.RELEASE + "]", platformCalls().get(0));
        assertEquals("setPlatformParam[20, true, false, true]", platformCalls().get(1));

        // A recreated activity skips the splash.
        ShadowLog.clear();
        // m_isFirstEnterGame is now false, so the platform calls arrive during setup without any
        // idling.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("setPlatformParam[20, true, false, true]", platformCalls().get(1));
    }

    @Test
    public void backKeyIsIgnoredUntilInitThenQuitsThroughTheQuitScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back is refused both before and just after the init pass, with no Matrix log; only after
        // the splash does it lead to doExitGame.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, BACK));
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, BACK));
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Matrix").isEmpty());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, BACK);
        shadowOf(getMainLooper()).idle();
        assertEquals("doExitGame[]", lastCall());
    }

    @Test
    public void systemAlertConfirmExitsThroughTheQuitScreen() {
        launch();
        MainActivity.showSystemAlert("网络异常");
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常", shadowOf(dialog).getTitle());
        // Confirming the alert logs a Matrix entry with function_code=2050 and then exits through
        // doExitGame.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Matrix").get(0).msg.contains("function_code=2050"));
        assertEquals("doExitGame[]", lastCall());
    }

    @Test
    public void loginHandsTheServersAccountToTheGame() throws InterruptedException {
        launch();
        login();
        // The loginPlatformOK arguments run account, accid, mac, action, mobile, token, so the
        // action is "login", the model fills the mobile slot and the token is the one stored in
        // the user info.
        assertFalse(MainActivity.m_isLogining);
        String call = lastCall();
        assertTrue(call, call.startsWith("loginPlatformOK[默认账号, " + userInfo.get("accid") + ", "));
        assertTrue(call, call.contains(", login, " + Build.MODEL + ", " + userInfo.get("token") + ", "));
    }

    @Test
    public void recreatedGameLogsInThroughTheNewActivity() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // recreate replaces the activity; the login's dialog must belong to the new one, which
        // controller.get() now returns.
        controller.recreate();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        userInfo.set("config.domain.account", server.getUrl());
        login();
        assertTrue(lastCall(), lastCall().startsWith("loginPlatformOK["));
        Context owner = ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
        assertSame(controller.get(), owner);
    }

    @Test
    public void refusedConvertFailsTheLogin() throws Exception {
        launch();
        // A stopped server leaves the convert request unanswered, so the game gets
        // loginPlatformFail and no accid is stored.
        AccountServer down = new AccountServer();
        down.stop();
        userInfo.set("config.domain.account", down.getUrl());
        login();
        assertEquals("loginPlatformFail[]", lastCall());
        assertNull(userInfo.get("accid"));
    }

    @Test
    public void payOpensOnlyWhenLoggedIn() throws InterruptedException {
        launch();
        // Before login, pay does nothing at all: no Matrix log and no native call.
        MainActivity.openPlatformPayView(60, "钻石", "extra");
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Matrix").isEmpty());
        assertTrue(platformCalls().isEmpty());

        login();
        MainActivity.openPlatformPayView(60, "钻石", "extra");
        shadowOf(getMainLooper()).idle();
        assertEquals("openPayViewOK[]", lastCall());
    }

    @Test
    public void logoutIsIgnoredWhileLoginIsPending() {
        launch();
        // While a login is pending, switching accounts is ignored; otherwise the game first gets
        // auto-login 0 and then logoutGame.
        MainActivity.m_isLogining = true;
        MainActivity.switchAccountQuadaNia();
        shadowOf(getMainLooper()).idle();
        assertTrue(platformCalls().isEmpty());

        MainActivity.m_isLogining = false;
        MainActivity.switchAccountQuadaNia();
        shadowOf(getMainLooper()).idle();
        assertEquals("[nativeSendCanAutoLoginParam[0], logoutGame[]]", platformCalls().toString());
    }

    @Test
    public void zoneAndRolesReachTheSdkAndLoginOkOncePerLoginView() throws InterruptedException {
        launch();
        MainActivity.setSDKZoneID("3");
        assertEquals("3", userInfo.get("zone_id"));
        MainActivity.createRoleQuadaNia("r1", "亚索", "1", "3", "逐鹿中原");
        assertEquals("r1", userInfo.get("role_id"));
        MainActivity.roleLevelUpQuadaNia("r1", "亚索", "3", "逐鹿中原", 5);
        assertEquals("5", userInfo.get("role_level"));
        // loginGameOK before any login view is ignored, so the role stays r1.
        MainActivity.loginGameOK("r2", "盖伦", "1", "3", "逐鹿中原");
        assertEquals("r1", userInfo.get("role_id"));

        login();
        // After a login view only the first loginGameOK is applied, so r3 is dropped.
        MainActivity.loginGameOK("r2", "盖伦", "1", "3", "逐鹿中原");
        MainActivity.loginGameOK("r3", "提莫", "1", "3", "逐鹿中原");
        assertEquals("r2", userInfo.get("role_id"));
    }

    @Test
    public void webViewShowsHidesGoesBackAndIsDestroyed() {
        MainActivity activity = launch();
        MainActivity.createAndroidWebView();
        MainActivity.showAndroidWebView(10, 20, 300, 200, "http://localhost/news");
        shadowOf(getMainLooper()).idle();
        WebView web = (WebView) overlay(activity).getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
        // The x and y given to showAndroidWebView become the left and top margins, and the width
        // is used as given.
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://localhost/news", shadowOf(web).getLastLoadedUrl());

        // The client loads links in the same view and reports that it handled them.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/page2"));
        assertEquals("http://localhost/page2", shadowOf(web).getLastLoadedUrl());
        activity.setWebViewUrl("http://localhost/other");
        // After setWebViewUrl, going back loads the first page again.
        MainActivity.goBackAndroidWebView();
        shadowOf(getMainLooper()).idle();
        assertEquals("http://localhost/news", shadowOf(web).getLastLoadedUrl());

        MainActivity.hideAndroidWebView();
        shadowOf(getMainLooper()).idle();
        // Hiding uses GONE, so the view also takes no layout space.
        assertEquals(View.GONE, web.getVisibility());
        MainActivity.destoryAndroidWebView();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void videoPlaysOverTheGameAndLeavesWhenDone() {
        // Every media source reports a 1000 ms length, so the two seconds of idling below run past
        // its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = launch();
        MainActivity.playVideo("video/missing.mp4", 7);
        shadowOf(getMainLooper()).idle();
        // An asset that cannot be opened adds no view to the overlay.
        assertEquals(0, overlay(activity).getChildCount());

        MainActivity.playVideo("video/clip.mp4", 7);
        shadowOf(getMainLooper()).idle();
        VideoView video = activity.findViewById(7);
        assertSame(overlay(activity), video.getParent());
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
        // The callbacks are fired by hand so the player is built on this holder and starts.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Completion releases the player and removes the view from the overlay.
        assertNull(video.getParent());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        MainActivity activity = launch();
        MainActivity.openURL("http://localhost/forum");
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/forum", intent.getDataString());
    }

    @Test
    public void wakeLockIsReleasedOnPauseAndTakenOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        // Pause releases the wake lock and resume takes it again.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void yijieBuildTakesItsPlatformFromTheChannelTable() {
        // Skipping the first-entry path means no splash, so init and the platform calls happen
        // during setup.
        PlatformConsts.platform = PlatformConsts.PlatformEnum.INT_YIJIE;
        MainActivity.m_isFirstEnterGame = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.m_isInitSDKOK);
        // This platform reports id 23 instead of 20.
        assertEquals("setPlatformParam[23, true, false, true]", platformCalls().get(1));
        // A full down-and-up back press opens the platform's exit screen and leaves the activity
        // running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(BACK);
        assertEquals("openExitGameUI[]", lastCall());
        assertFalse(activity.isFinishing());
    }
}
