/*
 * Each test drives one helper directly instead of going through the main screen. It fixes the Joda
 * clock to check market hours. It builds notification request bundles and hands the alarm's intent
 * to the publisher by hand. It writes closed trades to the shared database and reads the
 * achievements outbox back. It writes raw JSON into the config, promotion and update preferences,
 * and it points the REST client at a socket that never replies. The database, preferences and
 * static ForexApp fields outlive a single test, so each test resets what it depends on first or
 * restores it in a finally block.
 */
package forex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.cyvovia.game.models.Config;
import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.TradeInfo;
import com.forex.games.R;
import com.google.android.gms.common.api.GoogleApiClient;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import forex.base.config.ApplicationConfig;
import forex.base.config.PromotionHandler;
import forex.base.db.DBProvider;
import forex.base.fragment.UpdateDialogFragment;
import forex.base.helper.MarketHelper;
import forex.base.logic.AchievementsProcessor;
import forex.base.models.AccomplishmentsOutbox;
import forex.base.notification.NotificationCreator;
import forex.base.notification.NotificationPublisher;
import forex.base.server.WebRestClient;
import forex.base.server.WebRestResponseHandler;

/** The rules the jobs rest on: market hours, notifications, achievements, stored config, promotion and update checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Robolectric supplies this application, and the static helpers under test are given it as
     * their context.
     */
    private final ForexApp app = (ForexApp) RuntimeEnvironment.getApplication();

    /**
     * Sets the default preference read by the market bundle and the publisher. False makes
     * getMarketBundle ask for a cancel and makes the publisher post nothing. commit() writes
     * synchronously before the next call reads it.
     */
    private void notifyOnMarketOpen(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("market_open_event", on).commit();
    }

    /**
     * Returns null when the bundle carries no action.
     */
    private static String action(Bundle bundle) {
        return bundle.getString(NotificationCreator.KEY_NOTIFICATION_ACTION);
    }

    @Test
    public void marketHoursAndTheMarketBundle() {
        // Wednesday 10:00 UTC: the market closes on Friday at 22:00 and opens on Sunday at 23:00.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 16, 10, 0, DateTimeZone.UTC).getMillis());
        // The finally block puts the Joda clock back to system time so later tests do not run at
        // the fixed instant.
        try {
            assertEquals(new DateTime(2026, 12, 18, 22, 0, DateTimeZone.UTC), MarketHelper.getCloseDate());
            assertEquals(new DateTime(2026, 12, 20, 23, 0, DateTimeZone.UTC), MarketHelper.getOpenDate());
            // From Wednesday 10:00 to Sunday 10:00 is 4 days, and 13 more hours reach 23:00. That
            // is 109 hours times 3 600 000 ms.
            assertEquals((4 * 24 + 13) * 3600000L, MarketHelper.getMlsTillOpen());

            // With the preference still unset, the bundle is type 2 with a send action, delayed by
            // exactly the time until opening.
            Bundle bundle = MarketHelper.getMarketBundle(app);
            assertEquals("2 " + MarketHelper.getMlsTillOpen() + " NOTIFICATION_ACTION_SEND", bundle.getInt(NotificationCreator.KEY_NOTIFICATION_TYPE)
                    + " " + bundle.getLong(NotificationCreator.KEY_NOTIFICATION_DELAY) + " " + action(bundle));
            notifyOnMarketOpen(false);
            assertEquals("NOTIFICATION_ACTION_CANCEL", action(MarketHelper.getMarketBundle(app)));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /**
     * Builds a request in the shape NotificationCreator reads it: a type, a fixed one-minute delay
     * and an action.
     */
    static Bundle request(int type, String action) {
        Bundle bundle = new Bundle();
        bundle.putInt(NotificationCreator.KEY_NOTIFICATION_TYPE, type);
        bundle.putLong(NotificationCreator.KEY_NOTIFICATION_DELAY, 60000);
        bundle.putString(NotificationCreator.KEY_NOTIFICATION_ACTION, action);
        return bundle;
    }

    @Test
    public void creatorIgnoresUnknownRequestsAndThePublisherChecksTheSetting() {
        // The shadow records alarms instead of scheduling them, so the test can see whether
        // create() set any.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Neither the LATER action nor type 0 may leave an alarm behind.
        NotificationCreator.create(request(2, "NOTIFICATION_ACTION_LATER"), app);
        NotificationCreator.create(request(0, "NOTIFICATION_ACTION_SEND"), app);
        assertNull(alarms.getNextScheduledAlarm());

        NotificationCreator.create(request(2, "NOTIFICATION_ACTION_SEND"), app);
        notifyOnMarketOpen(false);   // switched off after the alarm was set
        // Delivers the alarm's saved intent straight to the publisher, as a firing alarm would.
        // The publisher must read the setting at that moment and post no notification with id 2.
        new NotificationPublisher().onReceive(app, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2));
    }

    /**
     * Stores a finished trade, with an end price and end date, carrying the given profit. The
     * processor totals these from the shared database.
     */
    private void closeTrade(double profit) {
        TradeInfo trade = new TradeInfo(OrderType.LONG, new Date(), 1, 1.1, 1);
        trade.mfEndCost = 1.2;
        trade.setProfit(profit);
        trade.setEndDate(new Date());
        new DBProvider(app).createTrade(trade);
    }

    /**
     * Loads a new outbox from local storage each time, so the assertions see what the processor
     * persisted.
     */
    private AccomplishmentsOutbox outbox() {
        AccomplishmentsOutbox outbox = new AccomplishmentsOutbox();
        outbox.loadLocal(app);
        return outbox;
    }

    @Test
    public void profitThresholdsWaitInTheOutboxUntilSignedIn() {
        // With no API client the user counts as signed out, so unlocks and the score must stay
        // queued in the outbox.
        ForexApp.mGoogleApiClient = null;
        // The database is static and shared with other tests. Starting with no trades keeps the
        // totals below exact.
        new DBProvider(app).deleteTrades();
        AchievementsProcessor processor = new AchievementsProcessor(app);
        closeTrade(298.5);
        processor.gameStopped(null);
        AccomplishmentsOutbox outbox = outbox();
        assertTrue(outbox.mBicycle && !outbox.mSmartPhone);
        // A total of 298.5 is kept as 298, so the fraction is dropped.
        assertEquals(298, outbox.mHighScores);

        closeTrade(600.5);   // 899 in all
        processor.gameStopped(null);
        outbox = outbox();
        // The 899 total keeps the bicycle flag and adds the next two flags, but it stays short of
        // the scooter.
        assertTrue(outbox.mBicycle && outbox.mSmartPhone && outbox.mMacBook && !outbox.mScooter);
        assertEquals(899, outbox.mHighScores);

        // Builds and connects a client, then idles the main looper so its connection callbacks run
        // before the next processor looks.
        ForexApp.mGoogleApiClient = new GoogleApiClient.Builder(app).build();
        ForexApp.mGoogleApiClient.connect();
        shadowOf(Looper.getMainLooper()).idle();
        new AchievementsProcessor(app).gameStopped(null);   // as after a restart: the outbox is read back
        outbox = outbox();
        // Sending clears the queued unlock flags, but the high score stays recorded as 899.
        assertFalse(outbox.mBicycle || outbox.mSmartPhone || outbox.mMacBook);
        assertEquals(899, outbox.mHighScores);
        // The sends are checked through the "Games" log tag, where the unlock and submit calls
        // show up on this runtime.
        String sent = ShadowLog.getLogsForTag("Games").toString();
        assertTrue(sent, sent.contains("unlock achievement " + app.getString(R.string.achievement_macbook_air)));
        assertTrue(sent, sent.contains("submit score 899"));
        // Nulls the static client so later tests start signed out.
        ForexApp.mGoogleApiClient = null;
    }

    /**
     * Writes raw JSON under one key of a named preferences file, in the form the app stores after
     * a fetch.
     */
    private void store(String preferences, String key, String json) {
        app.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().putString(key, json).commit();
    }

    @Test
    public void storedConfigDefaultsAndThePromotionVersionCheck() throws Exception {
        // With nothing stored yet, getConfig must return the built-in defaults.
        Config config = ApplicationConfig.getConfig(app);
        assertTrue(config.ApplicationVersion == 0 && config.ChartSize == 50 && config.ShareLink == null);
        assertTrue(config.IsMarketWeekendOpen && config.IsShowPartnerLanding);
        // The stored JSON holds only two keys. chart_size overrides its default, while the missing
        // keys, such as IsShowPartnerLanding, keep theirs.
        store("config", "CONFIG_KEY", "{\"promotion_version\":1,\"chart_size\":20}");
        config = ApplicationConfig.getConfig(app);
        assertTrue(config.ChartSize == 20 && config.IsShowPartnerLanding);

        TestServer.start();
        store("promotion", "PREF_MODEL_KEY", "{\"name\":\"stored\"}");
        new ApplicationConfig(app).run();   // the same promotion version: the stored one stays
        assertEquals("stored", PromotionHandler.getPromotion(app).getName());
        // run() replaced the stored config with the server's, so chart_size is 50 again.
        assertEquals(50, ApplicationConfig.getConfig(app).ChartSize);
        // Raising the served promotion_version above the stored one makes run() fetch and store
        // the server's promotion.
        TestServer.setConfig("promotion_version", "2");
        new ApplicationConfig(app).run();
        assertEquals("Local test promotion", PromotionHandler.getPromotion(app).getName());
    }

    @Test
    public void aServerThatNeverAnswersFailsTheRequest() throws Exception {
        // Holds the key passed to onFailure. It stays 0 if no failure arrives before the join
        // gives up.
        AtomicInteger failure = new AtomicInteger();
        // Port 0 picks any free port, with a backlog of 1. The connection is queued but never
        // accepted or answered.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { // takes the connection, never answers
            // The request runs on its own thread so that join bounds the wait at ten seconds. The
            // client's own failure has to come first.
            Thread request = new Thread(() -> WebRestClient.get("http://127.0.0.1:" + silent.getLocalPort() + "/config", null,
                    new WebRestResponseHandler() {
                        @Override public void onSuccess(int key, JSONObject result) { }
                        @Override public void onFailure(int key, String error) { failure.set(key); }
                    }));
            request.start();
            request.join(10000);
            // The test expects key 99 from onFailure, while 0 means the callback never ran.
            assertEquals(99, failure.get());
        }
    }

    /**
     * Asks for the update dialog, lets the fragment commit run, and reports whether a fragment
     * tagged UPD is now attached.
     */
    private static boolean updateShown(AppCompatActivity activity) throws InterruptedException {
        UpdateDialogFragment.showUpdateIfRequired(activity);
        GameLauncher.runFor(100);
        return activity.getSupportFragmentManager().findFragmentByTag("UPD") != null;
    }

    @Test
    public void updateShowsForANewerVersionUnlessSnoozed() throws Exception {
        // A bare AppCompatActivity hosts the dialog, with no game screen around it.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        store("config", "CONFIG_KEY", "{\"app_version\":1}");   // the installed versionCode
        // A served version equal to the installed one shows nothing, and only a higher one brings
        // the dialog.
        assertFalse(updateShown(activity));
        store("config", "CONFIG_KEY", "{\"app_version\":2}");
        assertTrue(updateShown(activity));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UPD")).getDialog()
                .findViewById(R.id.dialog_close_button).performClick();
        // Closing with the close button stores a reminder time instead of showing the dialog again
        // at once.
        GameLauncher.runFor(100);
        SharedPreferences update = app.getSharedPreferences("update", Context.MODE_PRIVATE);
        long snooze = update.getLong(UpdateDialogFragment.PREF_REMINDER_TIME, 0);
        // The reminder is expected two days ahead (2 × 24 × 3 600 000 ms), with three hours of
        // slack for timing.
        assertEquals(System.currentTimeMillis() + 2 * 24 * 3600000L, snooze, 3 * 3600000L);
        assertFalse(updateShown(activity));
        // Moving the reminder a second into the past ends the snooze, so the dialog shows again.
        update.edit().putLong(UpdateDialogFragment.PREF_REMINDER_TIME, System.currentTimeMillis() - 1000).commit();
        assertTrue(updateShown(activity));
    }
}
