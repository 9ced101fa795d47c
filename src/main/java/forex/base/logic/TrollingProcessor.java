package forex.base.logic;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.forex.games.R;
import com.cyvovia.game.models.EventType;
import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.TradeInfo;

import forex.base.ForexApp;

import java.util.ArrayList;

/**
 * Shows a mocking toast after some losing trades.
 */
public class TrollingProcessor extends BaseProcessor {

  public int              mTrollingId;
  public boolean          mDisplayShort                = true;

  private static ArrayList<Integer> maStartGameTrolling = new ArrayList<Integer>();

  static {
    maStartGameTrolling.add(R.string.trolling_big_balls);
    maStartGameTrolling.add(R.string.trolling_gambler);
    maStartGameTrolling.add(R.string.trolling_risky);
  }

  @Override
  public void gameStarted(TradeInfo tradeInfo) {

    double dbBalance = ForexApp.getBalance();
    double Volume = tradeInfo.getVolume();
  }

  @Override
  public void gameStopped(TradeInfo tradeInfo) {
    // Only a losing SHORT trade with nonzero profit triggers a toast.
    if (tradeInfo.getType() == OrderType.SHORT && !tradeInfo.getWin() &&
        tradeInfo.getProfit() != 0.0d) init(R.string.trolling_short_1, true);
  }

  @Override
  public Object createObject(Context context, EventType type, Bundle bundle) {
    Toast toast = null;
    if (type == EventType.TOAST) {
      toast = Toast.makeText(context, context.getString(mTrollingId),
          mDisplayShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
      // The id is cleared once the toast is built, so each message is used once.
      mTrollingId = 0;
    }
    return toast;
  }

  private void init(int id, boolean bShort) {
    // Ids that are not positive are ignored and no event is sent, nor is a second one while the
    // toast for the last message is still to be built (several trades stopped at once).
    if (id > 0 && mTrollingId == 0) {
      mTrollingId = id;
      mDisplayShort = bShort;
      mEventListener.showEvent(EventType.TOAST, this, null);
    }
  }

}
