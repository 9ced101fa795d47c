/*
 * Shows a one-time prompt when the balance first reaches 2000 at the end of a game. gameStopped
 * records the milestone in the default shared preferences and sets mbIsNeedShow. gameResultHidden
 * later consumes that flag and asks the listener for a dialog fragment, which createObject then
 * supplies.
 */
package forex.base.logic;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.landavex.common.goadvertise.AdvertManager;
import com.cyvovia.game.models.EventType;
import com.cyvovia.game.models.TradeInfo;

import forex.base.ForexApp;
import forex.base.fragment.RateDialogFragment;

public class DoubleBalanceProcessor extends BaseProcessor
{
    private static final String KEY_IS_REACHED_DOUBLE_BALANCE = "KEY_IS_REACHED_DOUBLE_BALANCE";
    private Context mContext = null;

    public DoubleBalanceProcessor(Context context)
    {
        mContext = context;
    }

    @Override
    public void gameStopped(TradeInfo trade)
    {
        // The persisted flag limits this to firing once for the life of the stored preferences,
        // even across restarts.
        if (!isBalanceReached() && ForexApp.getBalance() >= 2000)
        {
            mbIsNeedShow = true;
            setBalanceReached();
        }
    }

    @Override
    public void gameResultHidden(TradeInfo trade)
    {
        if (mbIsNeedShow)
        {
            mbIsNeedShow = false;
            // The bundle only signals which object to build. A null bundle asks for the rate
            // dialog while the rate bonus is not yet assigned; a non-null bundle asks for a promo
            // advert instead.
            if (!isRateBonusAssigned()) mEventListener.showEvent(EventType.DIALOGFRAGMENT, this, null);
            else mEventListener.showEvent(EventType.DIALOGFRAGMENT, this, new Bundle());
        }
    }

    @Override
    public Object createObject(Context context, EventType eventType, Bundle bundle)
    {
        // Turns the bundle choice made in gameResultHidden into the object to show.
        return bundle != null ? AdvertManager.newPromoAdvert(context) : RateDialogFragment.newInstanceIfNeed(context);
    }

    private boolean isRateBonusAssigned()
    {
        // Reads a flag written elsewhere under this literal key, and returns false when the key is
        // absent.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("KEY_IS_RATE_BONUS_ASSIGNED", false);
    }

    private boolean isBalanceReached()
    {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_IS_REACHED_DOUBLE_BALANCE, false);
    }

    private void setBalanceReached()
    {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(KEY_IS_REACHED_DOUBLE_BALANCE, true).commit();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mContext = null;
    }
}
