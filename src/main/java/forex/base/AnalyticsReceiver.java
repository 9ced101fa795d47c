/*
 * Sends one fixed PROMOTION analytics event through the application's APP_TRACKER for every
 * broadcast it receives, without reading the intent. The application context must be a ForexApp,
 * or the cast throws.
 */
package forex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

public class AnalyticsReceiver extends BroadcastReceiver
{

    public static final String ACTION_TRACKER_EVENT = "forex.game.ACTION_TRACKER_EVENT";
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ((ForexApp) context.getApplicationContext()).getTracker(ForexApp.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder().setCategory("PROMOTION").setAction("IQ_OPEN_BANNER").setLabel("Click on GoAdvert Banner").build());
    }
}
