/*
 * Schedules missed-call reminders as timed alarms and decides, when polled, which of them to show.
 * triggerMissCallNotification adds four alarms at once: 15 min, 1 h and 3 h from now, and 9:00 the
 * next day. Each alarm goes into an in-memory list seeded from the stored alarms and is also saved
 * to the database. sendMissCallNotification walks the list in the background, firing due alarms
 * and pruning stale ones, and cancelMissCallNotification clears both the database and the list.
 * The list is the shared state, and code guards it by synchronizing on the list itself.
 */
package me.torrenor.mobilecg.handler;

import android.app.AlarmManager;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.database.entity.CGAlarm;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IMissCallNotificationHandler;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

@EBean(scope = EBean.Scope.Singleton)
public class MissCallNotificationHandler implements
		IMissCallNotificationHandler {
	/**
	 * Offsets in milliseconds; int is wide enough, since the largest is 180*60*1000 = 10,800,000.
	 */
	private static final int MISS_CALL_NOTIFICATION_FIRST_INTERVAL = 15 * 60 * 1000;
	private static final int MISS_CALL_NOTIFICATION_SECOND_INTERVAL = 60 * 60 * 1000;
	private static final int MISS_CALL_NOTIFICATION_THIRD_INTERVAL = 180 * 60 * 1000;
	/**
	 * An alarm can fire only within 10 min after its time; any alarm found later than that is
	 * discarded without notifying.
	 */
	private static final int DEVIATION_TIME_INTERVAL = 10 * 60 * 1000;

	@App
	MainApp app;

	@Bean(DBHandler.class)
	IDBHandler dbHandler;

	@Bean(NotifyUtils.class)
	INotifyUtils notifyUtils;

	@SystemService
	PowerManager powerManager;

	@SystemService
	AlarmManager alarmMgr;

	/**
	 * Loaded from the database after injection. If that load gives null, addMissCallNotification
	 * creates the list.
	 */
	private List<CGAlarm> cgAlarms = null;

	@AfterInject
	void afterInject() {
		cgAlarms = dbHandler.getAllAlarms();
	}

	@Override
	public void triggerMissCallNotification() {
		// Each call reads the clock again, so calling this twice leaves eight alarms, four from
		// each call.
		addMissCallNotification(new CGAlarm(getAlarmTime(1), ""));
		addMissCallNotification(new CGAlarm(getAlarmTime(2), ""));
		addMissCallNotification(new CGAlarm(getAlarmTime(3), ""));
		addMissCallNotification(new CGAlarm(getAlarmTime(4), ""));
	}

	private void addMissCallNotification(CGAlarm cgAlarm) {
		Utils.debug("cgalarm addMissCallNotification");

		if (cgAlarms == null) {
			cgAlarms = new ArrayList<CGAlarm>();
		}

		synchronized (cgAlarms) {
			cgAlarms.add(cgAlarm);
		}

		dbHandler.addOneAlarm(cgAlarm);
	}

	@Background
	@Override
	public void cancelMissCallNotification() {
		Utils.debug("cgalarm cancelMissCallNotification");
		if (dbHandler != null)
			dbHandler.clearAlarms();
		synchronized (cgAlarms) {
			if (cgAlarms != null) {
				cgAlarms.clear();
			}
		}
	}

	@Background
	@Override
	public void sendMissCallNotification() {
		synchronized (cgAlarms) {
			if (cgAlarms != null) {
				for (Iterator<CGAlarm> iterator = cgAlarms.iterator(); iterator
						.hasNext();) {
					CGAlarm cgAlarm = iterator.next();
					Utils.debug("cgalarm sendMissCallNotification valid: "
							+ (cgAlarm.getTime() <= System.currentTimeMillis()));
					Utils.debug("cgalarm sendMissCallNotification condition: "
							+ (Math.abs(cgAlarm.getTime()
									- System.currentTimeMillis())));
					// A due reminder is removed whether or not it notifies; it notifies only when
					// the app was in the background or the screen is on. Reminders more than 10
					// min overdue are also removed. Reminders that are not yet due stay in the
					// list.
					if ((cgAlarm.getTime() <= System.currentTimeMillis())
							&& (Math.abs(cgAlarm.getTime()
									- System.currentTimeMillis()) <= DEVIATION_TIME_INTERVAL)) {
						Utils.debug("cgalarm sendMissCallNotification condition background: "
								+ MainApp.wasInBackground
								+ " poweron: "
								+ powerManager.isScreenOn());
						if (MainApp.wasInBackground || powerManager.isScreenOn()) {
							notifyUtils.sendMissedCallNotification(app);
						}
						iterator.remove();
					} else if ((cgAlarm.getTime() < System.currentTimeMillis())
							&& (Math.abs(cgAlarm.getTime()
									- System.currentTimeMillis()) > DEVIATION_TIME_INTERVAL)) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * 获取定时发提醒时间
	 */
	private long getAlarmTime(int tag) {
		if (tag == 1) {
			return System.currentTimeMillis()
					+ MISS_CALL_NOTIFICATION_FIRST_INTERVAL;
		} else if (tag == 2) {
			return System.currentTimeMillis()
					+ MISS_CALL_NOTIFICATION_SECOND_INTERVAL;
		} else if (tag == 3) {
			return System.currentTimeMillis()
					+ MISS_CALL_NOTIFICATION_THIRD_INTERVAL;
		} else {
			// Any tag other than 1 to 3, here 4, gives 9:00 on the next day.
			return getTimeInterval();
		}
	}

	/**
	 * 获取第二天早上九点的时间
	 */
	private long getTimeInterval() {
		Calendar c = Calendar.getInstance();
		int mCurrentDay = c.get(Calendar.DATE);

		// Calendar rolls DATE past the month end, so day 31 + 1 becomes day 1 of the next month.
		// Seconds and milliseconds keep their current values.
		c.set(Calendar.DATE, mCurrentDay + 1);
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 00);

		// 获取下一天的时间毫秒数
		long nextTime = c.getTimeInMillis();
		return nextTime;
	}
}
