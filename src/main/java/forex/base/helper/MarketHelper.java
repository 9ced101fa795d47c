/*
 * Answers market-hours questions: whether the market counts as closed, and the weekly UTC open and
 * close instants with the time left until each. Opening is Sunday 23:00 UTC and closing Friday
 * 22:00 UTC, both taken within the current ISO week. getMarketBundle packages the time until
 * opening with a send or cancel action for a market-open notification, chosen by a user
 * preference.
 */
package forex.base.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import forex.base.ForexApp;
import forex.base.config.ApplicationConfig;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

public class MarketHelper
{

    public static final int MARKET_OPEN_TIME = 23;
    public static final int MARKET_CLOSE_TIME = 22;
    public static final int MARKET_OPEN_DAY = DateTimeConstants.SUNDAY;
    public static final int MARKET_CLOSE_DAY = DateTimeConstants.FRIDAY;


    /**
     * Treats the market as open when there is no config or weekends are configured open; otherwise
     * it uses the app-wide closed flag.
     */
    public static boolean marketIsClosed(Context context)
    {
        if (ApplicationConfig.getConfig(context) == null || ApplicationConfig.getConfig(context).IsMarketWeekendOpen)
        {
            return false;
        }
        else
        {
            return ForexApp.getMarketClosed();
        }
    }


    /**
     * Becomes negative once this week's opening has passed; for example, Sunday 23:30 UTC gives
     * -1,800,000.
     */
    public static long getMlsTillOpen()
    {//return ml seconds
        DateTime utcDate = new DateTime(DateTimeZone.UTC);

        DateTime nextOpen = getOpenDate();

        return new Duration(utcDate, nextOpen).getMillis();
    }

    /**
     * Saturday 10:00 UTC gives -43,200,000, because Friday 22:00 was twelve hours earlier in the
     * same week.
     */
    public static long getMlsTillClose()
    {//return ml seconds
        DateTime utcDate = new DateTime(DateTimeZone.UTC);

        DateTime nextClose = getCloseDate();

        return new Duration(utcDate, nextClose).getMillis();
    }


    /**
     * withDayOfWeek stays inside the current Monday-to-Sunday week, so from Wednesday 23:00 UTC
     * this returns the Sunday four days later, 345,600,000 ms away.
     */
    public static DateTime getOpenDate()
    {
        DateTime utcDate = new DateTime(DateTimeZone.UTC);

        return utcDate.withDayOfWeek(MARKET_OPEN_DAY).withTime(MARKET_OPEN_TIME, 0, 0, 0);
    }

    public static DateTime getCloseDate()
    {
        DateTime utcDate = new DateTime(DateTimeZone.UTC);

        return utcDate.withDayOfWeek(MARKET_CLOSE_DAY).withTime(MARKET_CLOSE_TIME, 0, 0, 0);
    }

    public static boolean isBestTradingTime()
    {
        return false;
    }


    public static Bundle getMarketBundle(Context context)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_NOTIFICATION_TYPE", 2);
        bundle.putLong("KEY_NOTIFICATION_DELAY", MarketHelper.getMlsTillOpen());
        bundle.putString("KEY_NOTIFICATION_ACTION", MarketHelper.isNotify(context) ? "NOTIFICATION_ACTION_SEND" : "NOTIFICATION_ACTION_CANCEL");
        return bundle;
    }

    /**
     * Reads the market_open_event setting, defaulting to true when it is unset.
     */
    public static boolean isNotify(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("market_open_event", true);
}
}
