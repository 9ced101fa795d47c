package forex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvovia.game.models.InstrumentValue;
import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.TradeInfo;
import com.forex.games.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import forex.base.activities.HistoryActivity2;
import forex.base.activities.MainActivity;
import forex.base.config.ApplicationConfig;
import forex.base.db.DBProvider;
import forex.base.db.HistorySelectMetaData;
import forex.base.fragment.InstrumentFragment;
import forex.base.helper.StringHelper;
import forex.base.logic.GamePlanner;

/** The trading jobs, played from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradingJobsTest {

    static final long EUR_USD = 1, USD_JPY = 2, UK_OIL = 3;
    Application app = RuntimeEnvironment.getApplication();
    DBProvider db;
    MainActivity activity;

    @Before
    public void freshGame() throws Exception {
        Steps.skipHelpTours();
        ForexApp.Values.clear();
        ForexApp.startNewGame(app);
        db = new DBProvider(app);
        TestServer.start();
    }

    @After
    public void leaveAFreshGame() {
        ForexApp.startNewGame(app);
    }

    void start() throws Exception {
        activity = GameLauncher.startMainActivity();
        runUntil(() -> ForexApp.isHaveValues(EUR_USD) && ForexApp.isHaveValues(USD_JPY));
        GameLauncher.runFor(2000); // the passes the start requests overlap end
    }

    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        Steps.waitUntil(condition, 20000);
        GameLauncher.runFor(200);
        assertTrue(condition.getAsBoolean());
    }

    View page(long instrumentId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof InstrumentFragment && f.getArguments().getLong("INSTRUMENT_ID") == instrumentId)
                return f.getView();
        return null;
    }

    List<String> texts(View view) {
        return GameLauncher.shownTexts(view);
    }

    /** Waits for the instrument's next quote pass to end. */
    void nextPass(long instrumentId) throws InterruptedException {
        int passes = updates(instrumentId).size();
        runUntil(() -> updates(instrumentId).size() > passes);
    }

    /** After a pass, taps Long or Short with the latest quote moved by offset; returns the start price. */
    double trade(long instrumentId, double offset, int button) throws InterruptedException {
        nextPass(instrumentId);
        ArrayList<InstrumentValue> values = ForexApp.Values.get(instrumentId);
        double start = values.get(0).getValue() + offset;
        values.add(0, new InstrumentValue(start));
        page(instrumentId).findViewById(button).performClick();
        return start;
    }

    /** Waits for the quote pass that gives the open trade an end price other than its start. */
    TradeInfo priced(long instrumentId) throws InterruptedException {
        runUntil(() -> db.getOpenTrade(instrumentId) != null
                && db.getOpenTrade(instrumentId).getEnd_cost() != db.getOpenTrade(instrumentId).startCost());
        return db.getOpenTrade(instrumentId);
    }

    List<Intent> updates(long instrumentId) {
        List<Intent> result = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (MainService.ACTION_UPDATE_INSTRUMENT.equals(intent.getAction())
                    && intent.getLongExtra(MainService.INSTRUMENT_ID, -1) == instrumentId)
                result.add(intent);
        return result;
    }

    Intent lastUpdate(long instrumentId) {
        List<Intent> updates = updates(instrumentId);
        return updates.isEmpty() ? null : updates.get(updates.size() - 1);
    }

    /** From now on the game's events also go through a planner that lists the stopped trades. */
    List<TradeInfo> stops() {
        List<TradeInfo> stops = new ArrayList<>();
        ForexApp.removeBalanceListener(ForexApp.getGameListener());
        new GamePlanner((ForexApp) app) {
            @Override public void stopped(TradeInfo trade) {
                stops.add(trade);
                super.stopped(trade);
            }
        };
        ForexApp.setCurrentActivity(activity);
        return stops;
    }

    static List<String> lines(View chart) {
        List<String> result = new ArrayList<>();
        for (LimitLine line : ((LineChart) chart).getAxisRight().getLimitLines())
            result.add(line.getLabel() + "@" + line.getLimit());
        return result;
    }

    static int icon(View trade) {
        return shadowOf(((ImageView) trade.findViewById(R.id.item_history_trade_type)).getDrawable()).getCreatedFromResId();
    }

    static int quoteCount(Intent update) {
        return update == null ? -1 : update.getParcelableArrayListExtra(MainService.VALUES).size();
    }

    @Test
    public void quotesFillTheChartOfEachInstrument() throws Exception {
        TestServer.setConfig("chart_size", "20");
        start();
        runUntil(() -> quoteCount(lastUpdate(EUR_USD)) == 20 && quoteCount(lastUpdate(USD_JPY)) == 20
                && quoteCount(lastUpdate(UK_OIL)) == 20);
        assertEquals(15000, lastUpdate(EUR_USD).getLongExtra(MainService.INTERVAL, 0));

        ArrayList<InstrumentValue> quotes = lastUpdate(EUR_USD).getParcelableArrayListExtra(MainService.VALUES);
        float latest = (float) quotes.get(19).getValue();
        LineChart chart = (LineChart) page(EUR_USD).findViewById(R.id.inst_wait_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(latest, chart.getData().getDataSetByIndex(0).getValues().get(19).getY(), 0);
        assertTrue(lines(chart).toString(), lines(chart).contains("Current price@" + latest));
        assertEquals("$ 1 000,00", ((TextView) page(EUR_USD).findViewById(R.id.balance_value)).getText().toString());
    }

    @Test
    public void chosenIntervalRestartsThePoll() throws Exception {
        start();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        View chart = page(EUR_USD).findViewById(R.id.inst_wait_chart);

        toolbar.getMenu().performIdentifierAction(R.id.menu_item_interval, 0);
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            titles.add(items.getAdapter().getItem(i).toString());
        assertEquals("[5 sec, 15 sec, 1 min, 1 hours, 1 days]", titles.toString());
        shadowOf(items).performItemClick(1); // the current one
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("CURRENT_INTERVAL_ID1"));

        toolbar.getMenu().performIdentifierAction(R.id.menu_item_interval, 0);
        items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(0);
        assertEquals(View.GONE, chart.getVisibility());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getLong("CURRENT_INTERVAL_ID1", -1));
        runUntil(() -> lastUpdate(EUR_USD).getLongExtra(MainService.INTERVAL, 0) == 5000);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertTrue(texts(toolbar).contains("5 sec"));
        assertEquals(15000, lastUpdate(USD_JPY).getLongExtra(MainService.INTERVAL, 0));
    }

    @Test
    public void longOpensATradeOnceQuotesArrived() throws Exception {
        start();
        nextPass(EUR_USD);
        View page = page(EUR_USD);
        ArrayList<InstrumentValue> quotes = ForexApp.Values.remove(EUR_USD); // as before the first quote
        page.findViewById(R.id.inst_wait_long_action).performClick();
        assertEquals("Loading data, please wait", ShadowToast.getTextOfLatestToast());
        assertNull(db.getOpenTrade(EUR_USD));
        ForexApp.Values.put(EUR_USD, quotes);

        page.findViewById(R.id.inst_wait_long_action).performClick();
        TradeInfo trade = db.getOpenTrade(EUR_USD);
        assertEquals(OrderType.LONG, trade.getType());
        assertEquals(quotes.get(0).getValue(), trade.startCost(), 0);
        GameLauncher.runFor(100);
        assertEquals(View.GONE, page.findViewById(R.id.instrument_wait_view).getVisibility());
        List<String> shown = texts(page.findViewById(R.id.instrument_play_view));
        assertTrue(shown.toString(), shown.contains("EUR/USD") && shown.contains("$ 0,00"));
        assertEquals(R.drawable.ic_up_indicator, icon(page));
        assertTrue(lines(page.findViewById(R.id.instrument_play_chart)).contains("Start price@" + trade.startCost().floatValue()));
    }

    @Test
    public void runningTradeMovesTheBalance() throws Exception {
        start();
        trade(EUR_USD, 0.001, R.id.inst_wait_long_action);
        TradeInfo trade = priced(EUR_USD);
        double profit = (trade.getEnd_cost() - trade.startCost()) * 100000;
        assertTrue(profit < 0);
        assertEquals(1000 + profit, ForexApp.getBalance(), 1e-6);
        assertTrue(texts(page(EUR_USD)).contains(StringHelper.currencyString(profit)));
        assertEquals(StringHelper.currencyString(1000 + profit),
                ((TextView) page(EUR_USD).findViewById(R.id.instrument_play_view).findViewById(R.id.balance_value)).getText().toString());
        assertTrue(texts(activity.findViewById(R.id.toolbar)).contains(String.format("$ %1$,.2f", 1000 + profit)));
    }

    @Test
    public void stopShowsTheResult() throws Exception {
        TestServer.setConfig("result_trade_dialog_show_period", "2");
        start();
        runUntil(() -> ApplicationConfig.getConfig(app).ShareLink != null); // the served config is in use
        double won = trade(EUR_USD, -0.001, R.id.inst_wait_long_action);
        double lost = trade(USD_JPY, 0.1, R.id.inst_wait_long_action);
        priced(EUR_USD);
        double loss = (priced(USD_JPY).getEnd_cost() - lost) * 1000;

        page(USD_JPY).findViewById(R.id.install_app_btn).performClick();
        assertEquals(String.format("You lose $ %1$,.2f", -loss), ShadowToast.getTextOfLatestToast());
        GameLauncher.runFor(100);
        page(EUR_USD).findViewById(R.id.install_app_btn).performClick();
        GameLauncher.runFor(100);
        Cursor history = db.getTrades();
        history.moveToFirst();
        TradeInfo closed = HistorySelectMetaData.getTradeFromCursor(history);
        assertTrue(closed.getWin() && closed.getEnd_date() != null && closed.getProfit() > 0);
        assertEquals(ForexApp.getBalance(), closed.getBalance(), 1e-6);
        assertEquals((closed.getEnd_cost() - won) * 100000, closed.getProfit(), 1e-6);
        Fragment result = activity.getSupportFragmentManager().findFragmentByTag("TDF");
        List<String> shown = texts(result.getView());
        String profit = StringHelper.currencyString(closed.getProfit());
        assertTrue(shown.toString(), shown.contains("You won") && shown.contains("EUR/USD") && shown.contains(profit));
        assertTrue(lines(result.getView().findViewById(R.id.trade_chart)).containsAll(Arrays.asList(
                "Current price@" + (float) closed.getEnd_cost(), "Start price@" + (float) won)));
        result.getView().findViewById(R.id.dialog_ok_btn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I made " + profit + " in Forex Game!\nhttp://127.0.0.1:8080/landing.html",
                share.getStringExtra(Intent.EXTRA_TEXT));

        won = trade(EUR_USD, -0.001, R.id.inst_wait_long_action);
        priced(EUR_USD);
        page(EUR_USD).findViewById(R.id.install_app_btn).performClick();
        GameLauncher.runFor(1000);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("TDF"));
        GameLauncher.runFor(1500);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TDF"));
    }

    @Test
    public void historyListsClosedTradesNewestFirst() throws Exception {
        start();
        trade(EUR_USD, -0.001, R.id.inst_wait_long_action);
        trade(USD_JPY, -0.2, R.id.inst_wait_short_action);
        priced(EUR_USD);
        priced(USD_JPY);
        page(USD_JPY).findViewById(R.id.install_app_btn).performClick();
        GameLauncher.runFor(100);
        page(EUR_USD).findViewById(R.id.install_app_btn).performClick();

        activity.findViewById(R.id.nav_history).performClick();
        HistoryActivity2 history = Robolectric.buildActivity(HistoryActivity2.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        GameLauncher.runFor(100);
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.history_recycle);
        assertEquals(2, rows.getChildCount());
        List<String> first = texts(rows.getChildAt(0)), second = texts(rows.getChildAt(1));
        assertEquals("EUR/USD", first.get(0));
        assertEquals("USD/JPY", second.get(0));
        TextView lossView = (TextView) rows.getChildAt(1).findViewById(R.id.trade_profit);
        assertEquals(app.getResources().getColor(R.color.loss_profit), lossView.getCurrentTextColor());
        assertEquals(R.drawable.ic_down_indicator, icon(rows.getChildAt(1)));
        assertEquals("Trades: 2", ((TextView) history.findViewById(R.id.footerSummary)).getText().toString());
        assertEquals(StringHelper.currencyString(ForexApp.getBalance() - 1000),
                ((TextView) history.findViewById(R.id.footerSummaryProfit)).getText().toString());

        rows.getChildAt(1).findViewById(R.id.share_action).performClick();
        assertTrue(shadowOf(history).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("I made " + lossView.getText() + " in Forex Game!"));
    }

    @Test
    public void newGameResetsAfterConfirming() throws Exception {
        start();
        List<TradeInfo> stops = stops();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        int eurUsd = pager.getCurrentItem();
        pager.setCurrentItem(eurUsd + 2);
        trade(UK_OIL, -1, R.id.inst_wait_short_action);
        pager.setCurrentItem(eurUsd);
        GameLauncher.runFor(100);
        assertNull(page(UK_OIL)); // detached, as the pager keeps one page each side
        trade(EUR_USD, -0.001, R.id.inst_wait_short_action);
        priced(EUR_USD);
        priced(UK_OIL);
        ForexApp.setBalance(1234);
        activity.findViewById(R.id.nav_new_session).performClick();
        double balance = ForexApp.getBalance();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameLauncher.runFor(100);
        assertEquals(balance, ForexApp.getBalance(), 0);
        assertNotNull(db.getOpenTrade(EUR_USD));

        activity.findViewById(R.id.nav_new_session).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Start a new game?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameLauncher.runFor(100);
        assertTrue(ShadowToast.showedToast("A new game has started"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.trolling_short_1)));
        assertEquals(2, stops.size());
        assertEquals(1000, ForexApp.getBalance(), 0);
        assertEquals(0, db.getTrades().getCount());
        assertEquals(View.VISIBLE, page(EUR_USD).findViewById(R.id.instrument_wait_view).getVisibility());
        pager.setCurrentItem(eurUsd + 2);
        GameLauncher.runFor(100);
        assertEquals(View.VISIBLE, page(UK_OIL).findViewById(R.id.instrument_wait_view).getVisibility());
    }

    @Test
    public void balanceBelowOneEndsTheGame() throws Exception {
        start();
        List<TradeInfo> stops = stops();
        trade(EUR_USD, -0.02, R.id.inst_wait_short_action);
        runUntil(() -> ForexApp.getBalance() < 1 && db.getOpenTrade(EUR_USD) == null);
        GameLauncher.runFor(5500);
        int gameOverDialogs = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && "Game over".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
                gameOverDialogs++;
        assertEquals(1, gameOverDialogs);
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            broadcast |= "com.cyvovia.games.ACTION_GAME_OVER".equals(intent.getAction());
        assertTrue(broadcast);
        assertEquals(1, db.getTrades().getCount());
        assertEquals(1, stops.size());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.trolling_short_1)));

        assertEquals("[Game over, Start a new game?]", texts(page(EUR_USD)).toString());
        page(EUR_USD).findViewById(R.id.gameover_newgamebutton).performClick();
        GameLauncher.runFor(100);
        assertEquals("Start a new game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
