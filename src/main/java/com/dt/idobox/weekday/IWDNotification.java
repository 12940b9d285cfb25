/*
 * Builds and posts a persistent notification showing a seven-day strip centred on today, with the
 * week day, solar date and lunar date in each column; tapping it opens ZhwnlActivity.
 * showWeekDayNoti is the entry point: it checks isShowLogic, fills the shared static RemoteViews
 * through setDateTime and setOnclick, then posts under a fixed id, or cancels that id when the
 * check fails. The static NotificationManager is only assigned inside showWeekDayNoti, so
 * closeWeekDay and cancelWeekDay expect it to have run first.
 */
package com.dt.idobox.weekday;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dt.idobox.R;
import com.dt.idobox.global.Constants;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.utils.CalendarUtils;

import java.util.Date;

public class IWDNotification extends AppWidgetProvider {

	public static NotificationManager mWeekDayNotiManager;
	/**
	 * A fixed notification id, so every post replaces the previous one and cancel removes it.
	 */
	private static final int NOTIFI_FLAG = 1000;
	public static final String ZHOULI = "zhouli";
	private static RemoteViews remoteView;
	/**
	 * Three parallel arrays of seven view ids each: index 0 is three days ago, index 3 is today
	 * and index 6 is three days ahead.
	 */
	private static int[] WEEK_NAME_IDS = new int[] { R.id.week_1_name, R.id.week_2_name, R.id.week_3_name, R.id.week_4_name, R.id.week_5_name, R.id.week_6_name,
			R.id.week_7_name };
	private static int[] DAY_NAME_IDS = new int[] { R.id.day_1_name, R.id.day_2_name, R.id.day_3_name, R.id.day_4_name, R.id.day_5_name, R.id.day_6_name,
			R.id.day_7_name };
	private static int[] CDAY_NAME_IDS = new int[] { R.id.cday_1_name, R.id.cday_2_name, R.id.cday_3_name, R.id.cday_4_name, R.id.cday_5_name,
			R.id.cday_6_name, R.id.cday_7_name };
	private static CalendarUtils sCalendarUtils;

	public static void showWeekDayNoti(Context context) {
		try {
			mWeekDayNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (isShowLogic(context)) {
				remoteView = new RemoteViews(context.getPackageName(), R.layout.ido_customize_weekdate_layout);
				// setDateTime and setOnclick both write into remoteView, so it must be created
				// just before them.
				setDateTime(context);// 设置显示日期
				setOnclick(context);// 设置点击意图
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				if (android.os.Build.VERSION.SDK_INT >= 14) {
					// The custom content view is applied only on API 14 and above; below that the
					// notification carries just the small icon.
					builder.setContent(remoteView);
				}
				builder.setAutoCancel(true);
				builder.setOngoing(true);

				builder.setSmallIcon(R.drawable.ido_noti_cal);
				Notification notification = builder.build();
				// This overwrites whatever flags the builder set. Ongoing plus no-clear keeps the
				// notification from being swiped away, while auto-cancel removes it once tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR; // 点击自动清除, 显示在ongoing里面且不可手动清除.
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					notification.priority = Notification.PRIORITY_DEFAULT;
				}
				mWeekDayNotiManager.notify(NOTIFI_FLAG, notification);
			} else {
				setWeekDaySwitch(false);
				cancelWeekDay(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isShowLogic(Context context) {
		// Shown only when all three global flags agree.
		if (Constants.isHaveWeekDayNotifi && !Constants.isGPVersion && Constants.POSTION == 1) {
			return true;
		} else {
			return false;
		}

	}

	public static void setWeekDaySwitch(boolean isOpen) {
	}

	public static void setOnclick(Context context) {
		Intent intent = new Intent(context, ZhwnlActivity.class);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.remoteview, pi);
	}

	public static void setDateTime(Context context) {

		long timePre;
		// i runs from -3 to 3 in steps of one day (86,400,000 ms), so i = -3 fills column 0 and i
		// = 0 fills column 3. The largest offset, 3 × 86,400,000, still fits in an int.
		for (int i = -3; i < 4; i++) {
			timePre = System.currentTimeMillis() + i * 60 * 60 * 24 * 1000;
			Date date = new Date(timePre);
			sCalendarUtils = new CalendarUtils(date);

			// The static CalendarUtils helpers take seconds, hence the division by 1000; the lunar
			// day comes from the instance built from the same Date.
			remoteView.setTextViewText(WEEK_NAME_IDS[i + 3], CalendarUtils.getWeekTime(timePre / 1000));// 星期
			remoteView.setTextViewText(DAY_NAME_IDS[i + 3], CalendarUtils.getDayTime(timePre / 1000));// 阳历
			remoteView.setTextViewText(CDAY_NAME_IDS[i + 3], sCalendarUtils.getChinaDayString());// 农历
			// Only today's column gets the highlight colour, on all three of its texts.
			if (i == 0) {
				remoteView.setTextColor(WEEK_NAME_IDS[i + 3], Color.parseColor("#ff2b1b"));
				remoteView.setTextColor(DAY_NAME_IDS[i + 3], Color.parseColor("#ff2b1b"));
				remoteView.setTextColor(CDAY_NAME_IDS[i + 3], Color.parseColor("#ff2b1b"));
			}
		}
	}

	public static void refresh(Context context) {
		showWeekDayNoti(context);
	}

	/**
	 * The notification is not rebuilt here; when isLogic is true, the update is left to the
	 * broadcast sent through INotifiMgr.
	 */
	public static void openWeekDay(Context context, boolean isLogic) {
		IWDNotification.setWeekDaySwitch(true);
		if (isLogic) {
			INotifiMgr.updateNotifiBroadcast(context);
		}
	}

	/**
	 * Cancels first, then calls showWeekDayNoti, which posts again if isShowLogic still holds.
	 */
	public static void closeWeekDay(Context context) {
		IWDNotification.setWeekDaySwitch(false);
		mWeekDayNotiManager.cancel(NOTIFI_FLAG);
		showWeekDayNoti(context);
	}

	public static void cancelWeekDay(Context context) {
		mWeekDayNotiManager.cancel(NOTIFI_FLAG);
	}
	
	
}
