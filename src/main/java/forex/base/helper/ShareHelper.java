/*
 * Shares a trade's profit as plain text through an ACTION_SEND intent and counts how many shares
 * were made. shareTrade formats the profit with StringHelper, takes a link from the app config or
 * a built-in default, and launches the intent. Only when a Tracker was supplied does it raise a
 * share counter and report the new value as an analytics event. The counter lives in this
 * activity's private preferences.
 */
package forex.base.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.forex.games.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cyvovia.game.models.Config;
import com.cyvovia.game.models.TradeInfo;

import forex.base.config.ApplicationConfig;

public class ShareHelper
{
    private static final String SHARE_TRADE_COUNT = "SHARE_TRADE_COUNT";
    Tracker mTracker = null;
    Activity mActivty;
    SharedPreferences mPreferences;

    public ShareHelper(Activity activty, Tracker tracker)
    {
        mActivty = activty;
        mTracker = tracker;
        // getPreferences returns a file private to this activity, so the share count is kept per
        // activity, not app-wide.
        mPreferences = mActivty.getPreferences(Context.MODE_PRIVATE);
    }
    public void shareTrade(TradeInfo tradeInfo)
    {
        Intent shareIntent = new Intent();
        String sProfit = null;
        String sText = null;
        String sLink = "";

        Config config = ApplicationConfig.getConfig(mActivty);
        sProfit = StringHelper.currencyString(tradeInfo.getProfit());
        // Falls back to the default link when there is no config or when its ShareLink is null or
        // empty.
        if ( (config != null) && (!TextUtils.isEmpty(config.ShareLink) ) )
        {
            sLink = config.ShareLink;
        }
        else
        {
            sLink = "http://share-link.example/";
        }
        // The string resource is a format pattern, and its placeholder receives the formatted
        // profit.
        sText = String.format(mActivty.getResources().getString(R.string.history_item_share_text), sProfit);

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Forex Game");
        shareIntent.putExtra(Intent.EXTRA_TEXT, sText + "\n" + sLink);
        mActivty.startActivity(shareIntent);

        if (mTracker != null)
        {
            // The count is raised and committed before the event is built, so the event reports
            // the new total, for example 3 after the third tracked share. When no tracker was
            // given, counting is skipped entirely.
            int nCount = getShareTradeCount();
            setShareTradeCount(++nCount);
            mTracker.send(new HitBuilders.EventBuilder().setCategory("USER_BEHAVIOR").setLabel("Share trade").setAction("Share number: " + getShareTradeCount()).build());
        }
    }

    private int getShareTradeCount()
    {
        return mPreferences.getInt(SHARE_TRADE_COUNT, 0);
    }

    private void setShareTradeCount(int nCount)
    {
        // commit writes synchronously, so the new value is stored before the read that follows.
        mPreferences.edit().putInt(SHARE_TRADE_COUNT, nCount).commit();
    }
}
