/*
 * Exercises screens and helpers that come from libraries: the About dialog's text and link, the
 * share image drawn from a trade's profit, the advert dialogs' texts, buttons and survival of
 * screen recreation, and the calendar notification that its alarm posts. start brings up the test
 * server before the main screen, so tests that load banners or configuration can reach it.
 */
package forex.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.cyvovia.game.models.Banner;
import com.cyvovia.game.models.OrderType;
import com.cyvovia.game.models.Promotion;
import com.cyvovia.game.models.TradeInfo;
import com.cyvovia.gamse.share.ShareHelper;
import com.forex.games.R;
import com.google.gson.Gson;
import com.landavex.common.goadvertise.AdvertAppDialogFragment;
import com.landavex.common.goadvertise.IQAdvertDialogFragment;
import com.landavex.common.goadvertise.model.BannerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileReader;
import java.util.Arrays;
import java.util.Date;

import forex.base.activities.MainActivity;
import forex.base.dialogs.AboutDialog;
import forex.base.notification.NotificationCreator;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    static MainActivity start() throws Exception {
        TestServer.start();
        return GameLauncher.startMainActivity();
    }

    @Test
    public void aboutDialogShowsLegalTextAndVersionWithLinks() throws Exception {
        MainActivity activity = start();
        AboutDialog about = new AboutDialog(activity, (ForexApp) activity.getApplication());
        about.show();
        assertEquals(Arrays.asList("Forex Game, version 1.0\nforex-game.example", activity.getString(R.string.about_legal_text)),
                GameLauncher.shownTexts(about.getWindow().getDecorView()));
        TextView info = about.findViewById(R.id.about_info_text);
        assertTrue(info.getMovementMethod() instanceof LinkMovementMethod);
        // The first link span points at the site named in the text, so that text was made into a
        // link.
        assertEquals("http://forex-game.example/", ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class)[0].getURL());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws for real; a sandbox of its own, so no server here
    public void shareImageShowsTheTradesProfit() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TradeInfo ten = new TradeInfo(OrderType.LONG, new Date(), 1, 1.0, 1, 100), other = new TradeInfo(OrderType.LONG, new Date(), 1, 1.0, 1, 100);
        ten.setEndPrice(1.1);
        other.setEndPrice(1.2);
        // Images drawn for trades with different profits differ, so the profit is part of the
        // image.
        assertFalse(ShareHelper.shareProfit(activity, ten).sameAs(ShareHelper.shareProfit(activity, other)));
        // A long trade opened at 1.0 and ended at 1.1 with these arguments has a profit of 10.
        assertEquals(10, ten.getProfit(), 1e-6);
    }

    @Test
    public void advertAppDialogShowsItsBannerAndItsButtonsDismissIt() throws Exception {
        MainActivity activity = start();
        // Each button gets a new dialog, so each one is shown to dismiss on its own.
        for (int button : new int[] {R.id.full_app_install, R.id.full_app_close}) {
            AdvertAppDialogFragment advert = AdvertAppDialogFragment.newInstance(new BannerModel("http://127.0.0.1:8080/banner.png",
                    "http://127.0.0.1:8080/landing.html", "Banner name", "Banner description"));
            advert.show(activity.getSupportFragmentManager(), "ADVERT");
            GameLauncher.runFor(100);
            assertEquals(Arrays.asList("Banner name", "Banner description"), GameLauncher.shownTexts(advert.getView()));
            advert.getView().findViewById(button).performClick();
            GameLauncher.runFor(100);
            // The dialog counts as dismissed when it is gone or no longer showing.
            assertTrue(advert.getDialog() == null || !advert.getDialog().isShowing());
        }
    }

    @Test
    public void advertDialogsKeepTheirBannerWhenTheScreenIsRecreated() throws Exception {
        TestServer.start();
        ActivityController<MainActivity> screen = GameLauncher.mainActivity();
        Banner banner = new Gson().fromJson(new FileReader("stubs/server/promo.json"), Promotion.class).getBanner();
        IQAdvertDialogFragment.newInstance(banner).show(screen.get().getSupportFragmentManager(), "IQ");
        AdvertAppDialogFragment.newInstance(new BannerModel("http://127.0.0.1:8080/banner.png", "http://127.0.0.1:8080/landing.html",
                "Banner name", "Banner description")).show(screen.get().getSupportFragmentManager(), "APP");
        GameLauncher.runFor(100);
        // Recreating the screen rebuilds both dialog fragments, which must still show their
        // banners' texts.
        screen.recreate();   // as on a rotation
        GameLauncher.runFor(100);
        FragmentManager dialogs = screen.get().getSupportFragmentManager();
        assertEquals(Arrays.asList("Local test banner", "Placeholder banner served by the local GameServer stand-in.", "Install"),
                GameLauncher.shownTexts(dialogs.findFragmentByTag("IQ").getView()));
        assertEquals(Arrays.asList("Banner name", "Banner description"), GameLauncher.shownTexts(dialogs.findFragmentByTag("APP").getView()));
    }

    @Test
    public void calendarNotificationIsPostedWhenItsAlarmFires() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = RulesTest.request(1, NotificationCreator.NOTIFICATION_ACTION_SEND);
        bundle.putString("PROPERTY_CALENDAR_EVENT_NAME", "US Non-Farm Payrolls");
        NotificationCreator.create(bundle, app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The calendar alarm is set one minute ahead, within 1 s.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime, 1000);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted before the alarm fires.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        alarm.operation.send();
        GameLauncher.runFor(100);
        // The content text is the event name, a comma and the calendar footer.
        assertEquals("US Non-Farm Payrolls," + app.getString(R.string.notification_calendar_footer),
                shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
    }
}
