/*
 * Robolectric tests check the pieces the trading jobs rest on: TradeInfo's profit, pips, win and
 * parcel round trip, DBHelper's migrations, DBProvider's interval titles, trade queries and cursor
 * handling, an InstrumentRunnable pass that gets no quotes, the stored game-over flag, the max-lot
 * steps and money formatting. Several tests use the app's default database and ForexApp's static
 * state, so they put back what they change: tradeQueriesTellOpenFromClosedTrades deletes trades
 * before and after, and aQuotePassThatGetsNoQuotesKeepsTheSeries restores the url in a finally
 * block.
 */
package forex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.cyvovia.game.models.InstrumentValue;
import com.cyvovia.game.models.IntervalInfo;
import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.TradeInfo;
import com.forex.games.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import forex.base.db.DBHelper;
import forex.base.db.DBProvider;
import forex.base.db.HistorySelectMetaData;
import forex.base.helper.StringHelper;
import net.fenmetec.views.BalanceView;

/** The rules the trading jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TradingRulesTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * The fifth constructor argument is 2 in every trade here, and the tests' numbers fit profit =
     * pips × 2, with pips = price difference × digits, negated for SHORT.
     */
    static TradeInfo trade(OrderType type, long instrumentId, double start, double end, long digits) {
        TradeInfo trade = new TradeInfo(type, new Date(), instrumentId, start, 2, digits);
        trade.setEndPrice(end);
        return trade;
    }

    @Test
    public void profitPipsAndWinFollowTheDirection() {
        TradeInfo rise = new TradeInfo(OrderType.LONG, new Date(), 1, 1.1, 2, 10000);
        assertEquals(0, rise.getProfit(), 0); // no end price yet
        rise.setEndPrice(1.105);
        // (1.105 - 1.1) × 10000 = 50 pips, and 50 × 2 = 100.
        assertEquals(100, rise.getProfit(), 1e-9);
        assertEquals(50, rise.getPips(), 1e-9);
        assertTrue(rise.getWin());
        rise.setEndPrice(0); // ignored
        assertEquals(100, rise.getProfit(), 1e-9);

        TradeInfo shortRise = trade(OrderType.SHORT, 1, 1.1, 1.105, 10000);
        assertEquals(-100, shortRise.getProfit(), 1e-9);
        assertEquals(-50, shortRise.getPips(), 1e-9);
        assertFalse(shortRise.getWin());
        assertTrue(trade(OrderType.SHORT, 1, 1.105, 1.1, 10000).getWin());
        assertFalse(trade(OrderType.LONG, 1, 1.105, 1.1, 10000).getWin());

        for (OrderType type : OrderType.values()) { // equal prices: nothing won
            TradeInfo flat = trade(type, 1, 1.1, 1.1, 10000);
            assertEquals(0, flat.getProfit(), 0);
            assertFalse(flat.getWin());
        }
    }

    static String rows(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        // Each row becomes its first two columns joined by ':', plus a third when the query
        // selects one.
        while (cursor.moveToNext())
            rows.add(cursor.getString(0) + ":" + cursor.getString(1) + (cursor.getColumnCount() > 2 ? ":" + cursor.getString(2) : ""));
        return rows.toString();
    }

    @Test
    public void migrationsEndWithThreeInstrumentsAndFiveIntervals() {
        // An in-memory database, so the migrations run on an empty schema apart from the app's
        // own.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DBHelper helper = new DBHelper(app);
        helper.onUpgrade(db, 0, 1); // an install of the first version,
        helper.onUpgrade(db, 1, 4); // upgraded
        // The ii_digit values are the multipliers the jobs apply to price differences: 100000 for
        // EUR_USD and 1000 for USD_JPY.
        assertEquals("[EUR_USD:EUR_USD:100000, USD_JPY:USD_JPY:1000, UK_OIL:UKOil:100]",
                rows(db.rawQuery("SELECT ii_title, ii_url, ii_digit FROM instrumentinfos ORDER BY _id", null)));
        assertEquals("[5s:5000, 15s:15000, 1m:60000, 1h:3600000, 1d:86400000]",
                rows(db.rawQuery("SELECT i_title, i_period FROM intervals ORDER BY i_counter", null)));
    }

    @Test
    public void intervalTitlesUseTheLargestWholeUnit() {
        DBProvider provider = new DBProvider(app);
        List<String> titles = new ArrayList<>();
        // Each period is floored to the largest unit it holds at least once: 59999 ms gives 59
        // sec, 90000 gives 1 min, 86399999 gives 23 hours, and 999 gives 0 sec because seconds are
        // the smallest unit.
        for (long period : new long[] {999, 59999, 60000, 90000, 3599999, 3600000, 86399999, 86400000, 172800000})
            titles.add(provider.titleForInterval(new IntervalInfo(0, period, "", 1)));
        assertEquals("[0 sec, 59 sec, 1 min, 1 min, 59 min, 1 hours, 23 hours, 1 days, 2 days]", titles.toString());
    }

    @Test
    public void tradeQueriesTellOpenFromClosedTrades() {
        DBProvider provider = new DBProvider(app);
        // Trades left in the shared database by other tests would change the lists and sums, so
        // they are deleted first and again at the end.
        provider.deleteTrades();
        long openId = provider.createTrade(trade(OrderType.LONG, 1, 1.1, 1.1005, 100000));
        long[][] closed = {{2, 2000, 6}, {3, 3000, 1}, {2, 1000, 3}}; // instrument, end time, end price
        for (long[] c : closed) {
            // Shorts from 2 with digits 1: ends of 6, 1 and 3 give (2 - end) × 2 = -8, 2 and -2;
            // the end date closes each one, while the first trade has none and stays open.
            TradeInfo trade = trade(OrderType.SHORT, c[0], 2, c[2], 1);
            trade.setEndDate(new Date(c[1]));
            provider.createTrade(trade);
        }

        TradeInfo open = provider.getOpenTrade(1);
        assertEquals(openId, open.getId());
        assertEquals(100, open.getProfit(), 1e-6);
        // Instrument 2 only has closed trades.
        assertNull(provider.getOpenTrade(2));
        assertEquals(1, provider.getOpenInstrumentsInfo().size());
        assertEquals("EUR/USD", provider.getOpenInstrumentsInfo().get(0).getTitle());

        Cursor history = provider.getTrades();
        List<String> listed = new ArrayList<>();
        while (history.moveToNext()) {
            TradeInfo trade = HistorySelectMetaData.getTradeFromCursor(history);
            listed.add(trade.getTitle() + " " + trade.getProfit() + " " + trade.getEnd_date().getTime());
        }
        // History is ordered by end time, newest first; the summary adds only closed trades, -8 +
        // 2 - 2 = -8, and the count of 3 leaves out the open one.
        assertEquals("[UK/OIL 2.0 3000, USD/JPY -8.0 2000, USD/JPY -2.0 1000]", listed.toString());
        assertEquals(-8, provider.getSummaryProfit(), 1e-9);
        assertEquals(3, provider.getCountClosedTrades());
        provider.deleteTrades();
    }

    @Test
    public void lookupsCloseTheirCursors() {
        DBProvider provider = new DBProvider(app);
        // Errors are reset first so only the lookups below count; the filter keeps those naming a
        // Cursor.
        ShadowCloseGuard.reset();
        provider.getSummaryProfit();
        provider.getLastPrice(1);
        provider.getInstrumentValues(1, provider.getIntervalInfo(2), System.currentTimeMillis(), 0, 5);
        provider.getOpenTrade(1);
        provider.getCountClosedTrades();
        provider.getIntervals();
        provider.getInstruments();
        assertEquals(0, ShadowCloseGuard.getErrors().stream().filter(e -> String.valueOf(e).contains("Cursor")).count());
    }

    @Test
    public void aQuotePassThatGetsNoQuotesKeepsTheSeries() {
        SQLiteDatabase db = DBProvider.getHelper(app).getWritableDatabase();
        db.execSQL("UPDATE instrumentinfos SET ii_url='NONE' WHERE _id=1"); // a symbol no server knows
        try {
            ArrayList<InstrumentValue> series = new ArrayList<>();
            series.add(new InstrumentValue(1.1));
            ForexApp.Values.put(1L, series);
            // One pass runs on the test thread; with no quotes for the symbol, the stored
            // one-quote series stays as it was.
            new InstrumentRunnable(1, app, (ForexApp) app).run();
            assertEquals(series, ForexApp.Values.get(1L));
        } finally {
            // Restores the url the migrations set, as other tests poll this instrument.
            db.execSQL("UPDATE instrumentinfos SET ii_url='EUR_USD' WHERE _id=1");
        }
    }

    @Test
    public void aParcelledTradeKeepsItsTypeAndDates() {
        TradeInfo trade = trade(OrderType.LONG, 1, 1.1, 1.105, 10000);
        Parcel parcel = Parcel.obtain();
        // Two trades go into one parcel in turn, the first before an end date is set, and are read
        // back in that order after rewinding.
        trade.writeToParcel(parcel, 0);
        trade.setEndDate(new Date(5000));
        trade.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TradeInfo open = TradeInfo.CREATOR.createFromParcel(parcel), closed = TradeInfo.CREATOR.createFromParcel(parcel);
        assertEquals(OrderType.LONG, open.getType());
        assertEquals(trade.getStart_date(), open.getStart_date());
        assertNull(open.getEnd_date());
        assertEquals(new Date(5000), closed.getEnd_date());
        closed.setEndPrice(1.11); // recalculated as the long trade it is
        // (1.11 - 1.1) × 10000 = 100 pips, and 100 × 2 = 200.
        assertEquals(200, closed.getProfit(), 1e-9);
    }

    @Test
    public void gameOverOutlivesARestartUntilANewGame() {
        ForexApp.startNewGame(app);
        // The flag is written straight into the KEY_BALANCE preferences that onCreate reads, as an
        // ended game leaves it.
        app.getSharedPreferences("KEY_BALANCE", Context.MODE_PRIVATE).edit().putBoolean("KEY_IS_GAME_OVER", true).commit();
        ((ForexApp) app).onCreate(); // a new process reads what the ended game stored
        assertTrue(ForexApp.getIsGameOver());
        // startNewGame must clear the stored flag too, since the next onCreate reads false.
        ForexApp.startNewGame(app);
        ((ForexApp) app).onCreate();
        assertFalse(ForexApp.getIsGameOver());
    }

    @Test
    public void maxLotIsTheLargestLotTheBalanceCoversFiveHundredTimes() {
        // Each pair fits lot × 500 ≤ balance for the largest lot listed: 2 × 500 = 1000 fits 1000
        // and 2499, but 5 × 500 = 2500 needs a balance of 2500, and 300 gives 0.5 because 1 × 500
        // is too much.
        double[][] cases = {{1000, 2}, {2499, 2}, {2500, 5}, {60000, 100}, {300, 0.5}, {100, 0.1}, {10, 0.1}};
        for (double[] c : cases) { // below 50 no lot fits and the last one stays
            ForexApp.setBalance(c[0]);
            ForexApp.checkLotChanged();
            assertEquals("balance " + c[0], c[1], ForexApp.getCurrentMaxLot(), 0);
        }
        ForexApp.startNewGame(app);
        assertEquals(1000, ForexApp.getBalance(), 0);
        // A new game sets the max lot to 1, though checkLotChanged gives 2 for the same balance of
        // 1000.
        assertEquals(1, ForexApp.getCurrentMaxLot(), 0);
    }

    @Test
    public void moneyGroupsThousandsWithSpacesAndShowsCents() {
        assertEquals("$ 1 229,85", StringHelper.currencyString(1229.85));
        assertEquals("$ 0,50", StringHelper.currencyString(0.5));
        assertEquals("-$ 102,00", StringHelper.currencyString(-102.0));
        BalanceView view = new BalanceView(app);
        for (double balance : new double[] {0.5, 1234567.5}) {
            view.setBalance(balance);
            // The main looper is idled before reading, so anything setBalance queued there has
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(StringHelper.currencyString(balance),
                    ((TextView) view.findViewById(R.id.balance_value)).getText().toString());
        }
        assertEquals("$ 1 234 567,50", ((TextView) view.findViewById(R.id.balance_value)).getText().toString());
    }
}
