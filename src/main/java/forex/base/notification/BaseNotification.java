/*
 * Holds the shared state and delivery steps for app notifications. A subclass's create() calls
 * this create() to fetch the NotificationManager and then stores a built-up
 * NotificationCompat.Builder with setBuilder. After that, send() posts at once, schedule() arms an
 * alarm that later hands the notification to NotificationPublisher, and cancel() removes that
 * alarm. The context must be set before create(), and the builder before schedule() or cancel().
 */
package forex.base.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

public class BaseNotification implements INotification {
	/**
	 * Used both as the id given to NotificationManager and as the key NotificationPublisher uses
	 * to find the preference that can silence this notification.
	 */
	protected int mNotificationId;
	protected Bundle mBundle = null;
	protected NotificationManager mNotificationManager = null;
	private NotificationCompat.Builder mBuilder = null;
	protected Context mContext = null;

	public int getNotificationId() {
		return this.mNotificationId;
	}

	public void setNotificationId(int notificationId) {
		this.mNotificationId = notificationId;
	}

	public void setBundle(Bundle bundle) {
		this.mBundle = bundle;
	}

	public Bundle getBundle() {
		return this.mBundle;
	}

	public Context getContext() {
		return this.mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public void setBuilder(NotificationCompat.Builder builder) {
		this.mBuilder = builder;
	}

	@Override
	public void create() {
		mNotificationManager = (NotificationManager) getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void send() {
		// Without a builder nothing is posted; a subclass's create() is what supplies one.
		if (this.mBuilder != null) {
			mNotificationManager.notify(this.mNotificationId, mBuilder.build());
		}
	}

	@Override
	public void schedule(long delay) {
		PendingIntent pendingIntent = this.createIntent();
		// The elapsed-realtime clock ignores wall-clock changes; a delay of 5000 fires about five
		// seconds from now and wakes the device if it is asleep.
		long futureInMillis = SystemClock.elapsedRealtime()+delay;
		AlarmManager alarmManager = this.getAlarmManager();
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis,
				pendingIntent);
	}

	@Override
	public void cancel() {
		PendingIntent pendingIntent = this.createIntent();
		AlarmManager alarmManager = this.getAlarmManager();
		// This works because createIntent rebuilds a PendingIntent that matches the scheduled one:
		// matching uses the target class and request code 0, not the extras.
		pendingIntent.cancel();
		alarmManager.cancel(pendingIntent);
	}

	public AlarmManager getAlarmManager() {
		return (AlarmManager) this.mContext
				.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Calls build() on the builder, so create() must have run first.
	 */
	public PendingIntent createIntent() {
		Intent notificationIntent = new Intent(this.mContext,
				NotificationPublisher.class);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID,
				this.mNotificationId);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION,
				this.mBuilder.build());
		
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
		// newest id and notification are the ones delivered.
		return PendingIntent.getBroadcast(this.mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
