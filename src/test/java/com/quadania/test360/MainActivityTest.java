/*
 * Drives MainActivity under Robolectric against an AccountServer on a loopback port, started once
 * for the class and stopped after it. Before each test the activity is built afresh with no
 * signed-in accid. Tests then click its buttons or send keys and check toasts and the last log
 * lines tagged "ZTSDK" and "Matrix". Much of the work lands on the main looper, so the tests idle
 * it before reading results.
 */
package com.quadania.test360;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.Button;

import com.quadania.Idle;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.server.AccountServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static AccountServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new AccountServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() {
        // Clearing accid first means no sign-in from an earlier test carries into this launch.
        IZTLibBase.getUserInfo().set("accid", null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the tasks that setup posted to the main looper before the test starts.
        shadowOf(getMainLooper()).idle();
        // Set only after setup and the idle, so that the SDK's convert requests go to this class's
        // local server.
        IZTLibBase.getUserInfo().set("config.domain.account", server.getUrl());
    }

    private Button button(String name) {
        // Finds the button by resource name at run time; for example "pay" looks up the id
        // quadania_test_btn_pay in the activity's package.
        return activity.findViewById(activity.getResources().getIdentifier(
                "quadania_test_btn_" + name, "id", activity.getPackageName()));
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives "" when the tag has no entries, so the startsWith and contains checks fail without
        // a null pointer.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    private void login() throws InterruptedException {
        button("login").performClick();
        // Waits for the first "event 1," line whatever its errcode; tests that need a successful
        // sign-in check errcode 0 themselves.
        Idle.until(() -> lastLog("ZTSDK").startsWith("event 1,"));
    }

    @Test
    public void screenShowsSevenButtonsWithWords() {
        for (String name : new String[] {"login", "pay", "switchaccount", "antiaddictionquery", "toolbar",
                "center", "quit"}) {
            assertFalse(name, button(name).getText().toString().isEmpty());
        }
    }

    @Test
    public void loginToastsTheAccount() throws InterruptedException {
        login();
        shadowOf(getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        // Both values come from the SDK's user info after sign-in, so each assertion checks that
        // the toast's JSON carries that exact pair.
        assertTrue(toast, toast.contains("\"accid\":\"" + IZTLibBase.getUserInfo().get("accid") + "\""));
        assertTrue(toast, toast.contains("\"token\":\"" + IZTLibBase.getUserInfo().get("token") + "\""));
    }

    @Test
    public void payAsksToLogInFirst() {
        button("pay").performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // launch cleared accid and no login ran, so pay must stop at the toast without sending a
        // request to Matrix.
        assertTrue(ShadowLog.getLogsForTag("Matrix").isEmpty());
    }

    @Test
    public void payRequestIsAnsweredUnpaid() throws InterruptedException {
        login();
        button("pay").performClick();
        String request = lastLog("Matrix");
        assertTrue(request, request.contains("function_code=1025"));
        // The request is the intent's extras as printed by Bundle, with pairs separated by commas.
        // The trailing comma keeps "amount=1000" from passing as "amount=100".
        assertTrue(request, request.contains("amount=100,"));
        assertTrue(request, request.contains("product_name=testProduct,"));
        assertTrue(request, request.contains("notify_uri=http://localhost:8080/service/notify/qihu/5004,"));
        assertTrue(request, request.contains("app_order_id=" + IZTLibBase.getInstance().getPayInfo().getOrderId()));
        // The Matrix stub posts its unpaid answer to the main looper, so the event 3 line only
        // appears after this idle.
        shadowOf(getMainLooper()).idle();
        assertEquals("event 3, errcode 1: {}", lastLog("ZTSDK"));
    }

    @Test
    public void switchAccountLogsInAgainThroughTheSwitchScreen() throws InterruptedException {
        login();
        String firstAccid = IZTLibBase.getUserInfo().get("accid");
        button("switchaccount").performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(lastLog("Matrix").contains("function_code=258"));
        Idle.until(() -> lastLog("ZTSDK").startsWith("event 1, errcode 0"));
        // Matrix hands switch account a new random access_token, so this test expects the accid
        // after the second sign-in to differ from the first.
        assertFalse(firstAccid.equals(IZTLibBase.getUserInfo().get("accid")));
    }

    @Test
    public void quitButtonAndBackKeyFinishTheScreen() {
        button("quit").performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The quit click finished the first activity, so a fresh one is launched for the back-key
        // half.
        launch();
        // The back key must be consumed (true), and its exit result, event 4, is logged only after
        // the looper idles.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(getMainLooper()).idle();
        assertEquals("event 4, errcode 0: {}", lastLog("ZTSDK"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyDropsTheInstance() {
        controller.pause().stop().destroy();
        // Destroying the activity is expected to leave IZTLibBase with no instance.
        assertNull(IZTLibBase.getInstance());
    }
}
