/*
 * Decides when to offer the rate dialog after a game stops. The balance must be between 1 and 500
 * inclusive, the rate bonus must not be assigned yet, and the current time must be past the
 * dialog's last-show time. After a losing or zero-profit trade the dialog is shown at once. After
 * a profitable trade the inherited flag is set, and the dialog waits for gameResultHidden.
 */
package forex.base.logic;

import android.content.Context;
import android.os.Bundle;

import com.cyvovia.game.models.EventType;
import com.cyvovia.game.models.TradeInfo;

import forex.base.ForexApp;
import forex.base.fragment.RateDialogFragment;

import java.util.Calendar;

public class RateBonusProcessor extends BaseProcessor {

  private Context    mContext        = null;
  private final long RATE_LOW_BALANCE = 500;

  public RateBonusProcessor(Context context) {
    mContext = context;
  }

  @Override
  public void gameStopped(TradeInfo tradeInfo) {
    // The cast truncates: a balance of 0.5 becomes 0 and is excluded, while 500.9 becomes 500 and
    // qualifies.
    final long nBalance = (long) ForexApp.getBalance();
    if (nBalance >= 1 && nBalance <= RATE_LOW_BALANCE &&
        !RateDialogFragment.isRateBonusAssigned(mContext) &&
        Calendar.getInstance().getTimeInMillis() > RateDialogFragment.getLastShowTime(mContext)) {
      if (tradeInfo.getProfit() > 0) mbIsNeedShow = true;
      else {
        mbIsNeedShow = false;
        showRateScreen();
      }
    }
  }

  @Override
  public void gameResultHidden(TradeInfo trade) {
    if (mbIsNeedShow) {
      mbIsNeedShow = false;
      showRateScreen();
    }
  }

  private void showRateScreen() {
    // With no listener attached nothing is shown, and the flag has already been cleared by the
    // caller.
    if (mEventListener != null)
      mEventListener.showEvent(EventType.DIALOGFRAGMENT, this, null);
  }

  @Override
  public Object createObject(Context context, EventType type, Bundle bundle) {
    return RateDialogFragment.newInstance();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mContext = null;
  }

}
