/*
 * Drives the main screen's drawer items and checks the intents they start, the analytics hits they
 * send, the alarms and notifications that the settings switch controls, the sign-in that comes
 * before the achievements and leaderboard screens, the help tour and the session report sent on
 * destroy. Time is advanced with GameLauncher.runFor so that delayed work runs before each assert.
 */
package forex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.forex.games.R;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import forex.base.activities.MainActivity;
import forex.base.activities.MyPreferencesActivity;
import forex.base.db.DBProvider;
import forex.base.helper.MarketHelper;

/** The drawer's jobs (rate, share, settings and the market-open notification, achievements), the help tour, analytics. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void rateOpensTheStorePage() throws Exception {
        MainActivity activity = Steps.start();
        activity.findViewById(R.id.nav_rate).performClick();
        Intent store = Steps.started(activity);
        // Action and data are joined into one string so that a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " http://play.google.com/store/apps/details?id=com.forex.games", store.getAction() + " " + store.getDataString());
        // The hits are passed as the failure message, so a failing run prints every hit sent.
        assertTrue(Steps.hits(), Steps.hits().contains("action=RATE"));
    }

    @Test
    public void shareSendsTheBuiltInLinkThenTheConfiguredOne() throws Exception {
        // Starts with a configured share link; the first share still uses the built-in link
        // because the configuration has not arrived yet.
        MainActivity activity = Steps.start("app_share_link", "\"http://127.0.0.1:8080/share\"");
        String text = activity.getString(R.string.share_app_text) + "\n";
        activity.findViewById(R.id.nav_share).performClick();
        Intent share = Steps.started(activity);
        assertEquals(Intent.ACTION_SEND + " text/plain Forex Game", share.getAction() + " " + share.getType() + " " + share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text + "http://share-link.example/", share.getStringExtra(Intent.EXTRA_TEXT));

        Steps.waitForConfig(activity);
        activity.findViewById(R.id.nav_share).performClick();
        assertEquals(text + "http://127.0.0.1:8080/share", Steps.started(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsSwitchTheMarketOpenNotification() throws Exception {
        MainActivity activity = Steps.start();
        activity.findViewById(R.id.nav_settings).performClick();
        // Opens the settings screen from the intent the drawer item started.
        ListView settings = Robolectric.buildActivity(MyPreferencesActivity.class, Steps.started(activity)).setup().get().getListView();
        AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName());

        // Row 0 is the screen's only preference; tapping it turns the default on setting off,
        // after which the boot broadcast schedules no alarm.
        shadowOf(settings).performItemClick(0);   // on by default: switched off
        activity.sendBroadcast(boot);
        GameLauncher.runFor(100);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // Turning the setting back on stores the value and schedules the alarm at once, without a
        // boot broadcast.
        shadowOf(settings).performItemClick(0);   // on again
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The alarm must fire within 5 s of now plus the time until the market opens.
        assertEquals(SystemClock.elapsedRealtime() + MarketHelper.getMlsTillOpen(), alarm.getTriggerAtMs(), 5000);

        alarmManager.cancel(alarm.operation);   // as a reboot does
        // The boot broadcast schedules the alarm again, and firing it posts the notification under
        // id 2.
        activity.sendBroadcast(boot);
        GameLauncher.runFor(100);
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        GameLauncher.runFor(100);
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(2);
        assertEquals("Market is open", notification.extras.getString(Notification.EXTRA_TITLE));
        // Opening the notification's intent must send the click hit.
        Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        assertTrue(Steps.hits(), Steps.hits().contains("label=Click on Market Closed Notification"));
    }

    @Test
    public void achievementsAndLeaderboardSignInFirst() throws Exception {
        MainActivity activity = Steps.start();   // signed out
        for (String screen : new String[] {"ACHIEVEMENTS", "LEADERBOARD"}) {
            int item = screen.equals("ACHIEVEMENTS") ? R.id.nav_achievements : R.id.nav_leaderboard;
            activity.findViewById(item).performClick();
            // While signed out, the first tap starts no screen; sign-in runs first, and the screen
            // opens after 100 ms.
            assertNull(Steps.started(activity));   // signs in first
            GameLauncher.runFor(100);
            assertEquals("games." + screen, Steps.started(activity).getAction());
            activity.findViewById(item).performClick();   // signed in: at once
            assertEquals("games." + screen, Steps.started(activity).getAction());
            // Signing out again makes the next item start signed out too.
            ForexApp.playDisconnect();
        }
    }

    /** The button of the help case on screen, or null. */
    static Button caseButton(View view) {
        // Searches depth first for a shown Button whose parent is a ShowcaseView.
        if (view instanceof Button && view.getParent() instanceof ShowcaseView && view.isShown())
            return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (caseButton(((ViewGroup) view).getChildAt(i)) != null)
                return caseButton(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /** Taps the shown case's button, which must read text. */
    static void tap(MainActivity activity, String text) throws Exception {
        Button button = caseButton(activity.getWindow().getDecorView());
        assertEquals(text, button.getText().toString());
        button.performClick();
        // Gives the next case time to appear before the following lookup.
        GameLauncher.runFor(300);
    }

    @Test
    public void helpToursShowOnceAfterSplashAndOnFirstTrade() throws Exception {
        MainActivity activity = Steps.start();
        GameLauncher.runFor(4000);
        // No case is up after 4 s; by 5.5 s the welcome case is showing.
        assertNull(caseButton(activity.getWindow().getDecorView()));
        GameLauncher.runFor(1500);
        Steps.shown(activity, R.id.inst_wait_long_action).performClick();   // held while a case shows
        GameLauncher.runFor(300);
        // No instrument was opened while the case was up.
        assertTrue(new DBProvider(activity).getOpenInstrumentsInfo().isEmpty());
        tap(activity, "Next");   // welcome
        tap(activity, "Next");   // Long/Short buttons
        tap(activity, "Got it"); // interval item
        assertNull(caseButton(activity.getWindow().getDecorView()));

        Steps.shown(activity, R.id.inst_wait_long_action).performClick();
        GameLauncher.runFor(300);
        // With the tour over, the same tap opens a trade, which starts the second tour.
        assertEquals(1, new DBProvider(activity).getOpenInstrumentsInfo().size());
        tap(activity, "Next");   // profit
        tap(activity, "OK");     // stop button
        assertNull(caseButton(activity.getWindow().getDecorView()));

        // A new main screen shows no tour after 5.5 s, so both tours show only once.
        activity = GameLauncher.startMainActivity();
        GameLauncher.runFor(5500);
        assertNull(caseButton(activity.getWindow().getDecorView()));
    }

    @Test
    public void closingTheMainScreenSendsTheSessionReport() throws Exception {
        MainActivity activity = Steps.start();
        GameLauncher.runFor(5500);
        // Destroying the screen sends the session report, whose labels are checked below.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);

        String hits = Steps.hits();
        assertTrue(hits, hits.contains("label=not open in first time") && hits.contains("label=Count 0 in first time"));
        assertTrue(hits, hits.contains("label=1:0 | 2:0 | 3:0"));
    }
}
