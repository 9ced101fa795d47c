/*
 * Broadcast receiver whose onReceive only takes and releases its own monitor, reading neither
 * context nor intent.
 */
package forex.base.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStateReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        synchronized (this) {
        }
    }

}
