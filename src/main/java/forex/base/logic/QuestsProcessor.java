/*
 * Connects game events with the quest manager. Construction registers this object as the manager's
 * callback target, which is how questComplete arrives here. gameStarted and gameResultHidden
 * report progress outward as broadcast intents that carry the current balance and the trade; the
 * second also carries the count of closed trades read from the database. When a quest completes,
 * each money award is added to the app balance.
 */
package forex.base.logic;

import android.content.Context;
import android.content.Intent;

import com.com.stockmarket.quests.QuestManager;
import com.cyvovia.game.models.TradeInfo;
import com.cyvovia.quests.models.AwardBase;
import com.cyvovia.quests.models.IQuestCallbacks;
import com.cyvovia.quests.models.MoneyAward;
import com.cyvovia.quests.models.QuestModel;

import forex.base.ForexApp;
import forex.base.db.DBProvider;

import java.util.ArrayList;

public class QuestsProcessor extends BaseProcessor implements IQuestCallbacks {

  Context      mContext;
  QuestManager mQuestManager;
  DBProvider   mProvider;

  public QuestsProcessor(Context context) {
    mContext = context;
    mQuestManager = QuestManager.getInstance(context);
    mProvider = new DBProvider(context);
    // Assigning the public Callbacks field is what routes questComplete to this object; any later
    // assignment of that field redirects it.
    mQuestManager.Callbacks = this;
  }

  @Override
  public void gameStarted(TradeInfo trade) {
    Intent intent = new Intent("com.example.quests.ACTION_GAME_OVER");
    intent.putExtra("com.example.quests.BALANCE", ForexApp.getBalance());
    intent.putExtra("com.example.quests.TRADE", trade);
    mContext.sendBroadcast(intent);
  };

  @Override
  public void gameResultHidden(TradeInfo trade) {

    Intent intent = new Intent("com.example.quests.ACTION_MARKET_CLOSED");
    intent.putExtra("com.example.quests.BALANCE", ForexApp.getBalance());
    intent.putExtra("com.example.quests.TRADE", trade);
    // The closed-trade count is queried at the moment the result is hidden, so it covers the
    // trades closed up to this point.
    intent.putExtra("com.example.quests.COUNT_CLOSED_TRADES", mProvider.getCountClosedTrades());
    mContext.sendBroadcast(intent);
  }

  @Override
  public void questComplete(QuestModel quest) {
    presentAwards(quest.Awards);

    showDialogQuestComplete(quest);
  }

  /**
   * Only MoneyAward entries change state; other award types are skipped. Bonuses add in order: a
   * balance of 1000 with awards of 50 and 25 ends at 1075.
   */
  void presentAwards(ArrayList<AwardBase> awards) {
    for (AwardBase award : awards) {
      if (award instanceof MoneyAward) {
        MoneyAward moneyAward = (MoneyAward) award;
        ForexApp.setBalance(ForexApp.getBalance() + moneyAward.Bonus);
      }
    }
  }

  private void showDialogQuestComplete(QuestModel quest) {
  }

}
