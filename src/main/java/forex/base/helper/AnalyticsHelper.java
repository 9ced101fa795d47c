/*
 * Sends user-behaviour events for the main screen to the analytics tracker. It counts swipes per
 * page position from 0 to 3 and times the first swipe to position 0 after init. When the activity
 * is destroyed it reports the totals, labelled by whether this is a first start. A first start
 * means the stored flag was unset and the trades table held no rows; mainActivityStarted resets
 * the per-session state through init.
 */
package forex.base.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import forex.base.ForexApp;
import forex.base.db.DBProvider;

import java.util.Date;
import java.util.HashMap;

public class AnalyticsHelper
{
    /**
     * When true, mainActivityDestroyd sends nothing; only outside code sets it.
     */
    public boolean IsAnotherActivityWasStarted ;
    Tracker mTracker = null;
    SharedPreferences mPreferences = null;
    static final String IS_FIRST_START = "IS_FIRST_START";
    boolean mbIsFirsStart = true;
    boolean mbIsOpenAccountSeen = false;
    int mcSwipes = 0;
    /**
     * Keys 0 to 3 are seeded with 0 in the constructor so lookups by those positions return a
     * number.
     */
    HashMap<Integer, Integer> mmapViewsCountInstrument = new HashMap<>();
    DBProvider mProvider;

    public AnalyticsHelper(ForexApp forexApp, Context context)
    {
        mTracker = forexApp.getTracker(ForexApp.TrackerName.APP_TRACKER);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mbIsFirsStart = mPreferences.getBoolean(IS_FIRST_START, true);

        mProvider = new DBProvider(context);
        mmapViewsCountInstrument.put(0, 0);
        mmapViewsCountInstrument.put(1, 0);
        mmapViewsCountInstrument.put(2, 0);
        mmapViewsCountInstrument.put(3, 0);

        init();
    }

    private void init()
    {
        mbIsOpenAccountSeen = false;
        mcSwipes = 0;

        // Queries trades only while the flag still says first start, and any stored trade clears
        // it. The preference is then written false, so later instances read false in the
        // constructor and skip the query.
        if (mbIsFirsStart) {
            Cursor trades = mProvider.getTrades();
            mbIsFirsStart = trades.moveToFirst() ? false : true;
            trades.close();
            mPreferences.edit().putBoolean(IS_FIRST_START, false).commit();
        }

        // Start point for the delay measured in mainActivitySwipedInstrument; it is reset each
        // time init runs.
        mOnCreateDate = new Date();
    }

    public void mainActivityStarted()
    {
        init();
    }

    Date mOnCreateDate;

    public void mainActivityDestroyd()
    {
        // Reports "not open" if position 0 was never reached this session, then the swipe counts.
        if(!IsAnotherActivityWasStarted) {

            String s = mbIsFirsStart ? " in first time" : " in second time";

            if (!mbIsOpenAccountSeen) {
                sendTrackerSwipeOpenAccountDelay("not open" + s);

            }
            if (mmapViewsCountInstrument != null) {
                sendTrackerUserBehavior("User swipe to Open Account count", "Count " + String.valueOf(mmapViewsCountInstrument.get(0)) + s);

                // Position 3's count is subtracted from position 2's for the report only. For
                // example, 7 and 3 are reported as "2:4".
                int nSecond = mmapViewsCountInstrument.get(2) - mmapViewsCountInstrument.get(3);

                sendTrackerUserBehavior("User swiped instruments", "1:" + String.valueOf(mmapViewsCountInstrument.get(1)) + " | 2:" + String.valueOf(nSecond) + " | 3:" + String.valueOf(mmapViewsCountInstrument.get(3)));
            }
        }


    }

    /**
     * The position must be one of the seeded keys 0 to 3; any other key yields null, and unboxing
     * it throws NullPointerException.
     */
    public void mainActivitySwipedInstrument(int position)
    {
      mcSwipes++;
        int nCount = mmapViewsCountInstrument.get(position);
        mmapViewsCountInstrument.put(position, ++nCount);

        // Only the first swipe to position 0 per session is timed, in whole seconds against
        // inclusive upper bounds. For example, 5.9 s truncates to 5 and gives "0 - 5s", 10 gives
        // "5 - 10s" and 31 gives "> 30s".
        if(!mbIsOpenAccountSeen) {
            if (position == 0)
            {
                mbIsOpenAccountSeen = true;
                long nInterval = (new Date().getTime() - mOnCreateDate.getTime()) / 1000L;
                String sMessage = "> 30s";
                if (nInterval <= 5L)
                    sMessage = "0 - 5s";
                else if (nInterval <= 10)
                    sMessage = "5 - 10s";
                else if (nInterval <= 30)
                    sMessage = "10 - 30s";

                sendTrackerSwipeOpenAccountDelay(sMessage + (mbIsFirsStart ? " in first time" : " in second time"));
            }
        }

    }

    /**
     * Every event goes in the USER_BEHAVIOR category, with the message as the action and the label
     * as the label.
     */
    public void sendTrackerUserBehavior(String message, String label)
    {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("USER_BEHAVIOR").setAction(message).setLabel(label).build());

    }

    private void sendTrackerSwipeOpenAccountDelay(String message)
    {
        sendTrackerUserBehavior("User first swipe to Open Account delay ", message);
    }

}
