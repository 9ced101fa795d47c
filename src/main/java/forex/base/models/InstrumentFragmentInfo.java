/*
 * Extends instrument data with the state of one trade game: the selected interval, the open trade
 * and an active flag. The activity constructor loads any open trade for this instrument from the
 * database, and the instrument is active exactly when one exists. startGame opens a trade at the
 * latest known price and records it, and stopGame closes it and passes it to the application.
 * stopGame needs a trade and the activity constructor's database provider.
 */
package forex.base.models;

import android.app.Activity;
import android.util.Log;

import com.cyvovia.game.models.InstrumentInfo;
import com.cyvovia.game.models.IntervalInfo;
import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.TradeInfo;

import forex.base.ForexApp;
import forex.base.db.DBProvider;

import java.util.Date;

public class InstrumentFragmentInfo extends InstrumentInfo {

  private IntervalInfo mIntervalInfo;
  /**
   * Текущий открытый трейд.
   */
  private TradeInfo    mTrade    = null;

  /**
   * Признак активности в данный момент.
   */
  private boolean      mbIsActive;

  private Activity     mContext  = null;

  private DBProvider   mDbProvider = null;

  /**
   * Кофициент цены инструмента
   */
  public double        PipsFactor= 1;

  /**
   * This constructor sets no activity or database provider, so startGame and stopGame rely on the
   * other constructor.
   */
  public InstrumentFragmentInfo(long id, String title, String uri, long digits) {
    super(id, title, uri, digits);
  }

  public InstrumentFragmentInfo(InstrumentInfo instrumentInfo, Activity context) {
    super(instrumentInfo.getId(), instrumentInfo.getTitle(), instrumentInfo.getUri(),
        instrumentInfo.getDigits());
    mContext = context;
    mDbProvider = new DBProvider(mContext);
    mTrade = mDbProvider.getOpenTrade(this.getId());
    mbIsActive = (mTrade != null);
  }

  public void setInterval(IntervalInfo intervalInfo) {
    mIntervalInfo = intervalInfo;
  }

  public IntervalInfo getInterval() {
    return mIntervalInfo;
  }

  public boolean getIsActive() {
    return mbIsActive;
  }

  public void setIsActive(boolean bIsActive) {
    mbIsActive = bIsActive;
  }

  public TradeInfo getTrade() {
    return mTrade;
  }

  public boolean startGame(OrderType orderType, Date dateTime, double volume) {
    boolean bResult = false;
    // Without a latest value for this instrument, no trade starts, false is returned and the state
    // is unchanged.
    if (ForexApp.isHaveValues(getId()) && ForexApp.getLastValue(getId()) != null) {
      double dbValue = ForexApp.getLastValue(getId()).getValue();

      // Начальное значение
      mTrade = new TradeInfo(orderType, dateTime, getId(), dbValue, volume, getDigits());

      // Конечное значение, не задан на этом этапе
      mTrade.setEndPrice(dbValue);

      // Открыть транзакцию игры
      long id = mDbProvider.createTrade(mTrade);
      // The database id is stored and the instrument marked active only for a positive insert id.
      // Otherwise a warning is logged, but the trade is still reported to the app and true is
      // returned.
      if (id > 0) {
        mTrade.mnId = id;
        this.setIsActive(true);
      } else {
        Log.w("FenmeTec", "Не возможно создать в базе трейд");
      }

      // приложение
      ForexApp.gameStarted(mTrade);

      bResult = true;
    }
    return bResult;
  }

  public void stopGame() {
    this.setIsActive(false);
    // The end date is the time of the call. The balance snapshot is taken before gameStopped
    // notifies the application.
    mTrade.setEndDate(new Date());
    mTrade.setBalance(ForexApp.getBalance());
    mDbProvider.closeTrade(mTrade);
    ((ForexApp) mContext.getApplication()).gameStopped(mTrade);
  }

}
