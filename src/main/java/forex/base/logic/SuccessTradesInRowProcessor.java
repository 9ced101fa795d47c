/*
 * Counts consecutive winning trades with positive profit and mirrors the count into default shared
 * preferences under one key. Once three are reached, it flags a dialog for when the result is
 * hidden. gameResultHidden consumes the flag and asks the listener for a fragment event. With a
 * null bundle, createObject returns the rate dialog if it is needed; with a non-null bundle it
 * returns a promo advert. Which one is used depends on a preference flag read directly by key, and
 * starting a new game resets the streak.
 */
package forex.base.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.landavex.common.goadvertise.AdvertManager;
import com.cyvovia.game.models.EventType;
import com.cyvovia.game.models.TradeInfo;

import forex.base.fragment.RateDialogFragment;

public class SuccessTradesInRowProcessor extends BaseProcessor {

  private final int    RATE_SUCCESS_TRADES               = 3;
  private Context      mContext                          = null;
  private int          mnPositiveTradeCount              = 0;
  private SharedPreferences mPreferences = null;
  
  private static final String KEY_SUCCESS_TRADE_COUNT = "KEY_SUCCESS_TRADE_COUNT";

  public SuccessTradesInRowProcessor(Context context) {
    mContext = context;    
    mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
  }

  @Override
  public void gameStopped(TradeInfo tradeInfo) {
    // A trade counts only if it is marked won and its profit is above zero; any other result
    // resets the streak to 0.
    mnPositiveTradeCount = (tradeInfo.mbIsWin && tradeInfo.getProfit() > 0) ?
        mnPositiveTradeCount + 1 : 0;
    setSuccessTrades(mnPositiveTradeCount);
    // The threshold is checked against the value just stored. For example, wins 1, 2 and 3 reach
    // 3, which sets the flag and resets both the field and the preference to 0, so the next streak
    // starts fresh.
    if (getSuccessTrades() >= RATE_SUCCESS_TRADES) {
      mbIsNeedShow = true;
      mnPositiveTradeCount = 0;
      setSuccessTrades(mnPositiveTradeCount);
    }
  }

  @Override
  public void gameResultHidden(TradeInfo trade) {
    if (mbIsNeedShow) {
      mbIsNeedShow = false;
      if (mEventListener != null) {
        // The empty Bundle carries no data; it being non-null is the only signal createObject
        // checks.
        if (!isRateBonusAssigned())
           mEventListener.showEvent(EventType.DIALOGFRAGMENT, this, null);
        else
           mEventListener.showEvent(EventType.DIALOGFRAGMENT, this, new Bundle());
      }
    }
  }

  @Override
  public void newGameStarted() {
    mnPositiveTradeCount = 0;
    setSuccessTrades(mnPositiveTradeCount);
  }

  private long getSuccessTrades() {
    return mPreferences.getInt(KEY_SUCCESS_TRADE_COUNT, 0);
  }
  
  private void setSuccessTrades(int trades) {
    // commit writes synchronously, so the value is stored before the read that follows in
    // gameStopped.
    mPreferences.edit().putInt(KEY_SUCCESS_TRADE_COUNT, trades).commit();
  }
  
  private boolean isRateBonusAssigned() {
    return mPreferences.getBoolean("KEY_IS_RATE_BONUS_ASSIGNED", false);
  }

  @Override
  public Object createObject(Context context, EventType type, Bundle bundle) {
    Object object = null;
    // A bundle means the rate bonus is already assigned, so show a promo instead
    if (bundle != null)
      object = AdvertManager.newPromoAdvert(context);
    else {
      object = RateDialogFragment.newInstanceIfNeed(context);
    }
    return object;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mContext = null;
  }
}
