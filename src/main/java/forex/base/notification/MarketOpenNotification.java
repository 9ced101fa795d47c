/*
 * Builds the market-open notification with a fixed title and message. Tapping it opens
 * MainActivity through a synthesized back stack, with the market-open type carried as an extra on
 * the launch intent.
 */
package forex.base.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.forex.games.R;

import forex.base.activities.MainActivity;

public class MarketOpenNotification extends BaseNotification {

	@Override
	public void create() {
		super.create();
		
		Intent resultIntent = new Intent(this.mContext, MainActivity.class);
		// NEW_TASK lets the activity start from outside an activity context; SINGLE_TOP reuses an
		// instance already at the top instead of stacking another.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		resultIntent.putExtra(
				NotificationCreator.KEY_NOTIFICATION_TYPE,
				NotificationCreator.EVENT_MARKET_OPEN_KEY
				);
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.mContext);
		// Adds the parents declared for MainActivity, so Back from the opened screen follows that
		// hierarchy.
		stackBuilder.addParentStack(MainActivity.class); // add back stack 
		stackBuilder.addNextIntent(resultIntent);
		
		// pending intent
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		String msg = this.getContext().getString(R.string.market_open_notification_message);
		String sTitle = this.getContext().getString(R.string.market_open_notification_title);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getContext())
			.setSmallIcon(R.drawable.ic_notify)
			.setContentTitle(sTitle)
			.setAutoCancel(true)
			.setStyle(
				new NotificationCompat.BigTextStyle().bigText(msg)
				)
			.setContentText(msg);
		
		// Tapping runs the stack built above, and auto-cancel then removes the notification.
		builder.setContentIntent(resultPendingIntent);
		this.setBuilder(builder);
	}

}
