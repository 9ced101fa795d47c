/*
 * Turns a bundle of options into a scheduled or cancelled notification. The type picks one of two
 * shared notification objects. That object is given the bundle, the context and an id equal to the
 * type, and is built with create(). It is then scheduled with the bundle's delay or cancelled,
 * according to the action string.
 */
package forex.base.notification;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public class NotificationCreator{
	public static final String KEY_NOTIFICATION_TYPE = "KEY_NOTIFICATION_TYPE";
	public static final String KEY_NOTIFICATION_DELAY = "KEY_NOTIFICATION_DELAY";
	public static final String KEY_NOTIFICATION_ACTION = "KEY_NOTIFICATION_ACTION";
	public static final String NOTIFICATION_ACTION_SEND = "NOTIFICATION_ACTION_SEND";
	public static final String NOTIFICATION_ACTION_CANCEL = "NOTIFICATION_ACTION_CANCEL";
	public static final String EVENT_MARKET_OPEN_KEY = "EVENT_MARKET_OPEN_KEY";
	public static final String EVENT_MAJOR_FOREX_KEY = "EVENT_MAJOR_FOREX_KEY";
	/**
	 * Type 1 is the calendar notification and type 2 is market-open; the instances are shared, so
	 * each call overwrites their bundle, context and id.
	 */
	private static HashMap<Integer, BaseNotification> mNotificationTypes = new HashMap<Integer, BaseNotification>();
	static {
		mNotificationTypes.put(1, new CalendarNotification());
		mNotificationTypes.put(2, new MarketOpenNotification());
	}
	
	public static void create(Bundle bundle, Context context) {
		if (bundle != null) {
			// Missing keys read as 0 or null. A type of 0 or no action makes the call do nothing,
			// and a missing delay schedules with 0 milliseconds.
			int nType = bundle.getInt(KEY_NOTIFICATION_TYPE);
			long nDelay = bundle.getLong(KEY_NOTIFICATION_DELAY);
			String sAction = bundle.getString(KEY_NOTIFICATION_ACTION);
			if (nType!=0 && sAction!=null) {
				Log.d("FenmeTec", "create notification");
				// nType must be 1 or 2; any other value gives null here.
				BaseNotification notification = mNotificationTypes.get(nType);
				notification.setBundle(bundle);
				notification.setContext(context);
				notification.setNotificationId(nType);
				notification.create();
				// Any other action string still builds the notification but neither schedules nor
				// cancels it.
				switch(sAction) {
					case NOTIFICATION_ACTION_SEND:
						Log.d("FenmeTec", "NotificationCreator: schedule notification with delay time = "+nDelay);
						notification.schedule(nDelay);
						break;
					case NOTIFICATION_ACTION_CANCEL:
						Log.d("FenmeTec", "cancel notification");
						notification.cancel();
						break;
				}
			}
		}
	}
}
