/*
 * A service that turns queued messages and clock-based checks into status-bar notifications.
 * Senders add NotificationMessage items to the shared static list through onStartCommand or
 * sendMessage. A daemon timer posts any due queued message and posts lunch and dinner reminders
 * every 50 seconds. A second, hourly task posts comeback reminders based on the last login time
 * stored in the "lastLogin" preferences. showNotification always shows whatever mmessage holds at
 * that moment, so each path sets mmessage just before calling it.
 */
package com.quadania.loltd;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class CCNotifitionService extends Service {

	/**
	 * Static so every instance and MyBinder caller share one queue; checkPushStatue consumes
	 * entries from it on the timer thread, so every use holds the list's lock.
	 */
	static List<NotificationMessage> mMessageList = Collections.synchronizedList(new ArrayList<NotificationMessage>());
	String mmessage = "";

	private final IBinder binder = new MyBinder();
	/**
	 * Set when the lunch reminder fires so a second tick within 12:00 doesn't repeat it; cleared
	 * once the minute is no longer zero.
	 */
	boolean isshowLuch = false;
	boolean isShowDinner = false;
	/**
	 * Runs both reminder tasks on one thread, so they never overwrite each other's mmessage.
	 */
	private Timer timer;

	public CCNotifitionService(Context context) {
		super();
	}

	public CCNotifitionService() {
		super();
		System.out.println("CCNotifitionService.CCNotifitionService()");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MyBinder extends Binder {
		CCNotifitionService getService() {
			return CCNotifitionService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// A daemon timer thread, so it does not keep the process alive on its own.
		timer = new Timer(true);
		// First tick is immediate, then every 50 s; since 50 s is under a minute, every minute
		// gets at least one tick, so 12:00 and 18:00 cannot be skipped.
		timer.schedule(new TimerTask() {
			public void run() {

				if (checkPushStatue()) {
					showNotification();
				}
				Time time = new Time();
				time.setToNow();
				
				int hour = time.hour;
				
				int min = time.minute;
				//检查午饭钟时间
				if(hour == 12 && min==0 && !isshowLuch)
				{
					isshowLuch = true;
					mmessage = "窈窕动人的琴女妹子邀您一起吃饭，来吗？";
					showNotification();
				}
				//检查晚饭钟时间
				else if(hour == 18 && min==0 && !isShowDinner){
					isShowDinner = true;
					mmessage = "窈窕动人的琴女妹子邀您一起吃饭，来吗？";
					showNotification();
				}
				// Two ticks can land in minute zero; a tick outside it arms both reminders again.
				if(min != 0)
				{
					isshowLuch = false;
					isShowDinner = false;
				}
			}

		}, 0, 50000);

		// Hourly and starting at once, so roughly one tick lands inside the hour each day-window
		// check accepts.
		timer.schedule(new TimerTask() {
			public void run() {
				
				if(isWeekShow())
				{//一周消息
					mmessage = "英雄,符文大陆还有许多怪物和美人等着你,赶快回来吧!";
					showNotification();
				}
				if(isThreeDayShow())
				{//三天消息
					mmessage = "肉山：小样儿你好几天没刷了。大龙：不会是被打怕了吧哈哈";
					showNotification();
				}
			}

		}, 0, 3600*1000);
		
	}
	//1周前消息
	public boolean isWeekShow()
	{
		//lastLogin
		 SharedPreferences sp = getSharedPreferences("lastLogin",MODE_PRIVATE);
		 // Stored in seconds, matching todayTime below; with the default 0 the day count is in the
		 // tens of thousands, so no reminder fires.
		 Long time  = sp.getLong("lastTime", 0);
		 
		 Long todayTime = System.currentTimeMillis()/1000;
		 
		 // Whole days since last login, e.g. 648000 s elapsed / 86400 = 7.
		 int deltaTime = (int) ((todayTime - time)/(24*3600));
		 
		 Time nowtime = new Time();
		 nowtime.setToNow();
		 int hour = nowtime.hour;
		 
		 // True only during the 11 o'clock hour of the eighth day after login.
		 if(deltaTime >= 7 && deltaTime <8 && hour == 11)
		 {
			 return true;
		 }
		 
		 return false;
	}
	//3天前消息
		public boolean isThreeDayShow()
		{
			//lastLogin
			 SharedPreferences sp = getSharedPreferences("lastLogin",MODE_PRIVATE);
			 Long time  = sp.getLong("lastTime", 0);
			 
			 Long todayTime = System.currentTimeMillis()/1000;
			 
			 int deltaTime = (int) ((todayTime - time)/(24*3600));
			 
			 Time nowtime = new Time();
			 nowtime.setToNow();
			 int hour = nowtime.hour;
			 
			 // True only during the 17 o'clock hour of the fourth day after login.
			 if(deltaTime >= 3 && deltaTime <4 && hour == 17)
			 {
				 return true;
			 }
			 
			 return false;
		}

	public void sendMessage(NotificationMessage newMsg) {
		mMessageList.add(newMsg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			NotificationMessage message = (NotificationMessage) intent
					.getSerializableExtra(MainActivity.SER_KEY);
			// A missing extra yields null here; checkPushStatue skips null entries.
			mMessageList.add(message);
		}

		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops both scheduled tasks.
		timer.cancel();
	}

	/**
	 * Polls the queue about every millisecond and posts each message as it becomes due.
	 */
	public class PushThread implements Runnable {
		@Override
		public void run() {
			System.out.println("CCNotifitionService.PushThread.run()"
					+ mMessageList.size());
			while (true) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (checkPushStatue()) {
					showNotification();
				}
			}
		}
	}

	/**
	 * Finds the first entry, in insertion order, whose mark is earlier than the current time in
	 * ms. It copies that entry's text to mmessage and removes it. Only one message goes per call.
	 * E.g. marks [now+5000, now-10] take the second; the first waits for a later tick.
	 */
	public boolean checkPushStatue() {
		boolean isPush = false;
		long currentTime = System.currentTimeMillis();
		synchronized (mMessageList) {
			if (mMessageList.size() > 0) {
				int listSize = mMessageList.size();
				for (int i = 0; i < listSize; i++) {
					NotificationMessage msg = mMessageList.get(i);
					if (msg != null && msg.getMark() < currentTime) {
						mmessage = msg.getMessage();
						// Breaking right after removal keeps the shifted indexes from mattering.
						mMessageList.remove(i);
						isPush = true;					
						break;
					}
				}
			} else {
				isPush = false;
			}
		}
		return isPush;
	}

	public void clearPushMessageList() {
		mMessageList.clear();
	}

	public void showNotification() {
		Notification notification = new Notification(
				RPackage.s_drawableIconID, mmessage,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND;		
		Intent it = new Intent(Intent.ACTION_MAIN);
		// Launcher action plus reset-task flag brings the existing app task forward instead of
		// stacking a new one.
		it.setClassName(this, "com.quadania.loltd.MainActivity");
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pintent = PendingIntent.getActivity(this, 0, it, 0);		
		notification.setLatestEventInfo(this,"", mmessage, pintent);
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The fixed id makes each notification replace the previous one.
		mNotificationManager.notify(RPackage.s_appNameID,
				notification);
	}
}
