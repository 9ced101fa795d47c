/*
 * Receives the alarm broadcast armed by BaseNotification.schedule and posts the notification it
 * carries, unless the user's preference for that notification id is switched off. The check
 * happens at delivery time, so a preference changed after scheduling still applies.
 */
package forex.base.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import forex.base.view.MarketClosedView;

import java.util.HashMap;

public class NotificationPublisher extends BroadcastReceiver {
	public static String NOTIFICATION_ID = "notification-id";
	public static String NOTIFICATION = "notification";
	/**
	 * Id 1 (calendar) is gated by EVENT_MAJOR_FOREX_KEY and id 2 (market open) by
	 * MarketClosedView.KEY_NOTIFY_ME_CHECKED.
	 */
	private static HashMap<Integer, String> mPreferenceKeys = new HashMap<Integer, String>();
	static {
		mPreferenceKeys.put(1,
				NotificationCreator.EVENT_MAJOR_FOREX_KEY);
		mPreferenceKeys.put(2,
				MarketClosedView.KEY_NOTIFY_ME_CHECKED);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		int id = intent.getIntExtra(NOTIFICATION_ID, 0);
		
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
		boolean bIsNotificationEnabled = 
			SP.getBoolean(mPreferenceKeys.get(id), true);
		if (bIsNotificationEnabled) {
			Log.d("FenmeTec", "NotificationPublisher: "+mPreferenceKeys.get(id)+ " is enabled");
			// fire notification intent
			notificationManager.notify(id, notification);
		} else {
			Log.d("FenmeTec", "NotificationPublisher: "+mPreferenceKeys.get(id)+" is disabled");
		}

	}
}
