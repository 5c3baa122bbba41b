/*
 * Tests the notification service's queue and its timed reminders under Robolectric's controllable
 * clock. Messages either come through MainActivity.pushMessage or go straight into the static
 * queue; reminders depend on the local hour and on the lastLogin preference's lastTime in seconds,
 * and at() picks clock values in a chosen hour after a given number of whole days. Each test
 * resets the static queue and first-entry flag first.
 */
package com.quadania.loltd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.quadania.Idle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlatform.class, ShadowGameActivity.class})
public class CCNotifitionServiceTest {
    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetQueue() {
        // mMessageList and m_isFirstEnterGame are static, so values left by an earlier test would
        // otherwise carry over.
        CCNotifitionService.mMessageList.clear();
        MainActivity.m_isFirstEnterGame = true;
    }

    /** The first local hour:00 at least days after from, so that whole days elapsed is days. */
    private static long at(long from, int days, int hour) {
        Calendar time = Calendar.getInstance();
        // Rounding down to the hour and adding one hour makes the start strictly later than from
        // plus days; e.g. from 10:30 with days 3 and hour 17 starts at 11:00 three days on and
        // then steps to 17:00 that day.
        time.setTimeInMillis((from + days * DAY) / HOUR * HOUR + HOUR);
        while (time.get(Calendar.HOUR_OF_DAY) != hour) {
            time.setTimeInMillis(time.getTimeInMillis() + HOUR);
        }
        return time.getTimeInMillis();
    }

    private static void setClock(long millis) {
        // The assert stops a test whose clock could not be set to the wanted time.
        assertTrue(SystemClock.setCurrentTimeMillis(millis));
    }

    private void setLastTime(long seconds) {
        // Stored in seconds, matching what the activity writes, as the three-day test checks.
        app.getSharedPreferences("lastLogin", Context.MODE_PRIVATE).edit().putLong("lastTime", seconds).commit();
    }

    /** Creates the service; its timer checks the queue and the reminders at once. */
    private Notification awaitNotification(ServiceController<CCNotifitionService> service) throws InterruptedException {
        service.create();
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The work comes back from another thread, so Idle.until keeps draining the main looper
        // until the manager holds a notification.
        Idle.until(() -> manager.size() > 0);
        Notification notification = manager.getAllNotifications().get(0);
        // Every posted notification must carry the app's drawable icon.
        assertEquals(RPackage.s_drawableIconID, notification.icon);
        return notification;
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing content text into "null", so the assert fails instead of
        // throwing.
        return String.valueOf(shadowOf(notification).getContentText());
    }

    @Test
    public void pushedMessageIsPostedOnceDue() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the service intent the activity started at launch, so the next one is the push's.
        shadowOf(app).getNextStartedService();
        MainActivity.pushMessage("体力已满，快回来战斗吧", 1, 9);
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<CCNotifitionService> service = Robolectric.buildService(CCNotifitionService.class, intent);
        service.startCommand(0, 1);
        // The queued message's mark is 1000 for these arguments; moving the clock to 2000 puts it
        // past due.
        assertEquals(1000, CCNotifitionService.mMessageList.get(0).getMark());
        setClock(2000);
        assertEquals("体力已满，快回来战斗吧", text(awaitNotification(service)));
    }

    @Test
    public void messageNotYetDueStaysQueued() {
        // Not created, so no timer takes the message before the checks below.
        CCNotifitionService service = Robolectric.buildService(CCNotifitionService.class).get();
        NotificationMessage later = new NotificationMessage();
        later.setMark(ShadowSystemClock.currentTimeMillis() + 60000);
        CCNotifitionService.mMessageList.add(later);
        // While the mark is ahead of the clock, checkPushStatue reports false and leaves the
        // message queued; once the clock passes it by a second, it reports true and empties the
        // queue.
        assertFalse(service.checkPushStatue());
        assertEquals(1, CCNotifitionService.mMessageList.size());
        setClock(ShadowSystemClock.currentTimeMillis() + 61000);
        assertTrue(service.checkPushStatue());
        assertTrue(CCNotifitionService.mMessageList.isEmpty());
    }

    @Test
    public void mealReminderAtNoon() throws InterruptedException {
        // The next whole local noon after the current time selects the meal reminder.
        setClock(at(ShadowSystemClock.currentTimeMillis(), 0, 12));
        assertEquals("窈窕动人的琴女妹子邀您一起吃饭，来吗？",
                text(awaitNotification(Robolectric.buildService(CCNotifitionService.class))));
    }

    @Test
    public void threeDayReminderCountsFromTheLastResume() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        long last = app.getSharedPreferences("lastLogin", Context.MODE_PRIVATE).getLong("lastTime", -1);
        // Starting the activity stores the current time in seconds as lastTime.
        assertEquals(ShadowSystemClock.currentTimeMillis() / 1000, last);
        // 17:00 local, at least three whole days after that, selects the three-day reminder.
        setClock(at(last * 1000, 3, 17));
        assertEquals("肉山：小样儿你好几天没刷了。大龙：不会是被打怕了吧哈哈",
                text(awaitNotification(Robolectric.buildService(CCNotifitionService.class))));
    }

    @Test
    public void remindersKeepToTheirDayWindows() {
        // setupService creates the service, but the checks below call the two predicates directly.
        CCNotifitionService service = Robolectric.setupService(CCNotifitionService.class);
        long last = ShadowSystemClock.currentTimeMillis() / 1000;
        setLastTime(last);
        setClock(at(last * 1000, 3, 17));
        // Three days on at 17:00 is inside the three-day window but not the week one; seven days
        // on at 11:00 is inside the week window; seven days on at 17:00 is outside the three-day
        // one.
        assertTrue(service.isThreeDayShow());
        assertFalse(service.isWeekShow());
        setClock(at(last * 1000, 7, 11));
        assertTrue(service.isWeekShow());
        setClock(at(last * 1000, 7, 17));
        assertFalse(service.isThreeDayShow());
    }
}
