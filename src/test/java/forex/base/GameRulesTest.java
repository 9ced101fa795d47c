/*
 * Checks the game's reward and prompt rules by reporting closed trades to the application directly
 * or by playing through a Player, then asserting on dialogs, balance, toasts and stored
 * preferences. The rules covered are the rate offer, with its one-time bonus of 500, its balance
 * limit and its two-day snooze; the promo advert after winning streaks, with its one-hour snooze;
 * the troll toast; and the quest awards after 1, 5 and 15 closed trades. A won trade triggers its
 * offers only once its result dialog is hidden. A lost trade reported by close triggers them when
 * it is stopped.
 */
package forex.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.Promotion;
import com.cyvovia.game.models.TradeInfo;
import com.forex.games.R;
import com.google.gson.Gson;
import com.landavex.common.goadvertise.AdvertManager;
import com.landavex.common.goadvertise.IQAdvertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeMap;

import forex.base.db.DBProvider;
import forex.base.fragment.RateDialogFragment;
import forex.base.fragment.ResultTradeDialogFragment;

/**
 * Robolectric gives each test a fresh application and fresh preferences, but static fields such as
 * the balance and the advert list keep their values between tests, which is why one test clears
 * the advert list first.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    static ForexApp app() {
        return (ForexApp) RuntimeEnvironment.getApplication();
    }

    /**
     * A long trade that ends at 1.1 to win or at 0.9 to lose.
     */
    static TradeInfo trade(boolean win) {
        TradeInfo trade = new TradeInfo(OrderType.LONG, new Date(), 1, 1.0, 1, 100);
        trade.setEndPrice(win ? 1.1 : 0.9);
        return trade;
    }

    /** Reports a closed trade as the game does: stopped, then for a won one its result dialog hidden. */
    static void close(boolean win) {
        TradeInfo trade = trade(win);
        app().gameStopped(trade);
        if (win)
            app().gameResultHidden(trade);
    }

    @Test
    public void lowBalanceWinOffersRateAfterResultAndRateGivesBonusOnce() throws Exception {
        Player p = new Player();
        ForexApp.setBalance(300);
        p.trade(false, 0.001);
        // No offer is made while the trade's result dialog is still up; it appears only after that
        // dialog is closed.
        assertNull(p.dialog(RateDialogFragment.class));
        p.tap(ResultTradeDialogFragment.class, R.id.dialog_close_button);
        assertTrue(GameLauncher.shownTexts(p.dialog(RateDialogFragment.class).getView()).contains(p.app.getString(R.string.rate)));
        double balance = ForexApp.getBalance();
        long tapped = System.nanoTime();
        p.tap(RateDialogFragment.class, R.id.dialog_ok_btn);
        assertTrue(System.nanoTime() - tapped < 2000000000L); // the tap does not hold the screen while the bonus waits
        assertEquals(ForexApp.getStoreInfo().getStoreUrl(), shadowOf(p.activity).getNextStartedActivity().getDataString());
        // Three seconds of looper time let the delayed bonus land, so the balance is 500 above the
        // value read just before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(balance + 500, ForexApp.getBalance(), 0.001);
        assertNull(p.dialog(RateDialogFragment.class));
        // The bonus is given once: another qualifying trade at balance 300 no longer offers the
        // rate dialog.
        ForexApp.setBalance(300);
        p.trade(true, 0.001);
        assertNull(p.dialog(RateDialogFragment.class));
    }

    @Test
    public void afterRateBonusThreeWinsInRowShowPromoAdvert() throws Exception {
        AdvertManager.maAdverts.clear(); // a first run: no promotion yet
        Player p = new Player();
        // Marking the rate bonus as taken lets the three-win streak lead to the promo rather than
        // to the rate offer.
        PreferenceManager.getDefaultSharedPreferences(p.app).edit().putBoolean(RateDialogFragment.KEY_IS_RATE_BONUS_ASSIGNED, true).commit();
        assertTrue(Steps.waitUntil(() -> !AdvertManager.maAdverts.isEmpty(), 30000)); // handed on after its images load
        for (int i = 0; i < 3; i++) {
            p.trade(false, 0.001);
            p.tap(ResultTradeDialogFragment.class, R.id.dialog_close_button);
        }
        IQAdvertDialogFragment advert = p.dialog(IQAdvertDialogFragment.class);
        ImageView image = advert.getView().findViewById(R.id.full_app_advert_background), icon = advert.getView().findViewById(R.id.full_app_icon);
        // Waits up to five seconds for both images; the asserts below check that they arrived.
        Steps.waitUntil(() -> image.getDrawable() != null && icon.getDrawable() != null, 5000);
        assertNotNull(image.getDrawable());
        assertNotNull(icon.getDrawable());
        assertEquals(Arrays.asList("Local test banner", "Placeholder banner served by the local GameServer stand-in.", "Install"),
                GameLauncher.shownTexts(advert.getView()));
        p.tap(IQAdvertDialogFragment.class, R.id.full_app_install);
        assertEquals("http://127.0.0.1:8080/landing.html", shadowOf(p.activity).getNextStartedActivity().getDataString());
        assertTrue(app().getTracker(ForexApp.TrackerName.APP_TRACKER).getHits().toString().contains("IQ_OPEN_BANNER"));
        assertNull(p.dialog(IQAdvertDialogFragment.class));
    }

    @Test
    public void losingShortTradeTrolls() throws Exception {
        Player p = new Player();
        String troll = p.app.getString(R.string.trolling_short_1);
        // Judging by the asserts, the first trade does not show the troll toast and the second one
        // does.
        p.trade(false, -0.001);
        assertFalse(ShadowToast.showedToast(troll));
        p.trade(true, 0.001);
        assertTrue(ShadowToast.showedToast(troll));
    }

    @Test
    public void firstClosedTradeCompletesFirstQuest() throws Exception {
        Player p = new Player();
        p.trade(false, 0.001);
        double balance = ForexApp.getBalance();
        p.tap(ResultTradeDialogFragment.class, R.id.dialog_close_button);
        // The first quest's award of 15 is paid when the result dialog is closed.
        assertEquals(balance + 15, ForexApp.getBalance(), 0.001);
    }

    @Test
    public void rateOfferNeedsBalanceUpTo500AndLaterSnoozesTwoDays() throws Exception {
        Player p = new Player();
        // A balance of 501 gets no offer, while 500.9 gets one.
        ForexApp.setBalance(501);
        close(false);
        assertNull(p.dialog(RateDialogFragment.class));
        ForexApp.setBalance(500.9);
        close(false);
        p.tap(RateDialogFragment.class, R.id.dialog_close_button);
        // Closing the offer stores a reminder time two days ahead, within a minute; until then
        // neither further losses nor newInstanceIfNeed produce an offer.
        assertEquals(System.currentTimeMillis() + 2 * 86400000L, RateDialogFragment.getLastShowTime(p.app), 60000);
        assertNull(p.dialog(RateDialogFragment.class));
        close(false);
        assertNull(p.dialog(RateDialogFragment.class));
        assertNull(RateDialogFragment.newInstanceIfNeed(p.app));

        // Clearing the reminder brings the offer back, but for a won trade only once its result is
        // hidden.
        PreferenceManager.getDefaultSharedPreferences(p.app).edit().putLong(RateDialogFragment.KEY_RATE_BONUS_REMINDER_TIME, 0).commit();
        TradeInfo won = trade(true);
        app().gameStopped(won);
        assertNull(p.dialog(RateDialogFragment.class));
        app().gameResultHidden(won);
        assertNotNull(p.dialog(RateDialogFragment.class));
    }

    @Test
    public void threeWinsInRowOrFirstDoubleBalanceOfferRateElseSnoozedPromo() throws Exception {
        Player p = new Player();
        // Loads the promo banner from the stub file so that the promo advert has something to
        // show.
        AdvertManager.setAdverts(new ArrayList<>(Arrays.asList(new Gson().fromJson(new FileReader("stubs/server/promo.json"), Promotion.class).getBanner())));
        close(true);
        close(false);
        close(true);
        close(true);
        // Win, loss, win, win gives a streak of only two, so there is no offer yet; the next win
        // makes three and brings the rate offer.
        assertNull(p.dialog(RateDialogFragment.class));
        close(true);
        p.tap(RateDialogFragment.class, R.id.dialog_close_button);
        PreferenceManager.getDefaultSharedPreferences(p.app).edit().putBoolean(RateDialogFragment.KEY_IS_RATE_BONUS_ASSIGNED, true).commit();

        // With the rate bonus taken, reaching a balance of 2000 shows the promo on the next win.
        ForexApp.setBalance(2000);
        close(true);
        p.tap(IQAdvertDialogFragment.class, R.id.full_app_close);
        assertNull(p.dialog(IQAdvertDialogFragment.class));
        close(true);
        close(true);
        assertNull(p.dialog(IQAdvertDialogFragment.class)); // three in a row, but the promo is snoozed for an hour

        // Clearing the promo snooze alone does not show it again; by the third win after the reset
        // it shows.
        PreferenceManager.getDefaultSharedPreferences(p.app).edit().putLong(AdvertManager.KEY_PREF_PROMO_REMINDER_TIME, 0).commit();
        close(true);
        assertNull(p.dialog(IQAdvertDialogFragment.class)); // 2000 was reached before
        close(true);
        close(true);
        assertNotNull(p.dialog(IQAdvertDialogFragment.class));
    }

    /**
     * Every trade is written to the database and closed there, so the closed-trade count grows by
     * one per loop, and only balance changes are recorded against that count.
     */
    @Test
    public void questsCompleteInTurnAfter1And5And15ClosedTrades() throws Exception {
        new Player();
        DBProvider db = new DBProvider(app());
        TreeMap<Integer, Double> awards = new TreeMap<>();
        for (int closed = 1; closed <= 16; closed++) {
            TradeInfo trade = trade(true);
            trade.mnId = db.createTrade(trade);
            trade.setEndDate(new Date());
            db.closeTrade(trade);
            double balance = ForexApp.getBalance();
            app().gameStopped(trade);
            app().gameResultHidden(trade);
            // Lets work posted to the main looper, such as the award, run before the balance is
            // read again.
            GameLauncher.runFor(50);
            if (ForexApp.getBalance() != balance)
                awards.put(closed, ForexApp.getBalance() - balance);
        }
        // The expected result means awards of 15, 30 and 45 at the 1st, 5th and 15th closed
        // trades, and nothing on the other counts, including the 16th.
        assertEquals("{1=15.0, 5=30.0, 15=45.0}", awards.toString());
    }
}
