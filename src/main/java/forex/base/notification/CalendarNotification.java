/*
 * Builds the calendar-event notification. It reads the event name from the bundle, appends a
 * footer string, and stores a builder whose tap opens MainActivity, ready for the base class to
 * post or schedule.
 */
package forex.base.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.forex.games.R;

import forex.base.activities.MainActivity;

import java.util.HashMap;

public class CalendarNotification extends BaseNotification {
	/**
	 * Maps a currency code to a country name and holds a single entry, for USD.
	 */
	public static final HashMap<String, String> maCountries;
	static {
		maCountries = new HashMap<String, String>();
		maCountries.put("USD", "United States");
	}
	
	@Override
	public void create() {
		// Runs first so the NotificationManager is set before the builder is used.
		super.create();

		PendingIntent contentIntent = PendingIntent.getActivity(
			this.getContext(),
			0,
			new Intent(this.getContext(), MainActivity.class),
			0
			);
		
		// setBundle must have been called beforehand; the text is the event name, a comma, then
		// the footer string.
		String msg = this.mBundle
			.getString("PROPERTY_CALENDAR_EVENT_NAME")+","+
			this.getContext().getString(R.string.notification_calendar_footer);
		String sTitle = this.getContext().getString(R.string.notification_calendar_title);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getContext())
			.setSmallIcon(R.drawable.ic_stat_activity_icon)
			.setContentTitle(sTitle)
			.setAutoCancel(true)
			.setStyle(
				new NotificationCompat.BigTextStyle().bigText(msg)
				)
			.setContentText(msg);
		
		builder.setContentIntent(contentIntent);
		this.setBuilder(builder);
	}
}
