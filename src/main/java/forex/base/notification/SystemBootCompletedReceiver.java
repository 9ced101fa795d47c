/*
 * Re-arms the market notification, since system alarms do not survive a reboot. When
 * MarketHelper.isNotify is true, its bundle goes to NotificationCreator.create; the intent itself
 * is not read.
 */
package forex.base.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import forex.base.helper.MarketHelper;

public class SystemBootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (MarketHelper.isNotify(context)) {
			NotificationCreator.create(MarketHelper.getMarketBundle(context),
					context);
		}
	}

}
