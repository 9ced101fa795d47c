/*
 * Each test starts the game through Steps.start against the shared local server, often after
 * changing config.json values. It then advances the simulated runtime with waitUntil and runFor
 * until the job has reacted. Finally it checks the texts on screen, the intents started or the
 * broadcasts sent. The fixed Joda clock and the static market-closed flag outlive a test, so the
 * @After hook restores both. Views are reached through the pager's shown instrument page and
 * dialogs through their fragment tags.
 */
package forex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.forex.games.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import forex.base.activities.MainActivity;
import forex.base.config.ApplicationConfig;
import forex.base.config.PromotionHandler;
import forex.base.fragment.BannerFragment;

/** The jobs that rest on the server's /config and /promo: config, update, promotion, market closed. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * JUnit runs this after every test, even a failed one, so a fixed clock or a closed market
     * cannot leak into the next test.
     */
    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
        ForexApp.setMarketClosed(false);
    }

    @Test
    public void configIsFetchedUntilServedAndDrivesChartSizeAndPartnerPage() throws Exception {
        // A served value that is not JSON leaves the config unreadable, so the app keeps its
        // defaults and the partner page shows.
        MainActivity activity = Steps.start("app_version", "not-json");
        assertTrue(Steps.texts(activity).contains("Open account"));
        // Seeing the third attempt in the log proves that failed fetches are retried.
        assertTrue(Steps.waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("attempt 3 to get config")), 10000));
        // Nothing usable has been stored yet, so the version is still the default 0.
        assertEquals(0, ApplicationConfig.getConfig(activity).ApplicationVersion);

        TestServer.setConfig("chart_size", "20");
        TestServer.setConfig("is_show_partner_landing", "false");
        TestServer.setConfig("app_version", "1");
        // Once config.json is valid again, a later retry stores it, and waitForConfig waits for a
        // version above 0.
        Steps.waitForConfig(activity);
        // Instrument 1's history then holds exactly the served chart_size of 20 values.
        assertTrue(Steps.waitUntil(() -> ForexApp.isHaveValues(1) && ForexApp.Values.get(1L).size() == 20, 7000));

        // A new activity reads the stored config. With the partner landing off, the pager holds 3
        // pages and the "Open account" text is gone.
        activity = GameLauncher.startMainActivity();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertFalse(Steps.texts(activity).contains("Open account"));
    }

    @Test
    public void updateDialogOpensTheStorePage() throws Exception {
        // Served version 2 is above the installed one, so once the config is stored a new activity
        // offers an update.
        Steps.waitForConfig(Steps.start("app_version", "2"));
        MainActivity activity = GameLauncher.startMainActivity();
        // Runs 5.5 s of game time before the dialog is looked up by its UPD tag.
        GameLauncher.runFor(5500);
        DialogFragment update = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UPD");
        View dialog = update.getDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("A new version is available.", "Update now", "Later"), GameLauncher.shownTexts(dialog));

        // "Update now" must start a view intent for the app's store page. Steps.started consumes
        // the last started intent.
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.forex.games", Steps.started(activity).getDataString());
    }

    @Test
    public void promotionIsFetchedAndItsLandingShownWhenOnline() throws Exception {
        // Starts with the shadow reporting no active network.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity activity = Steps.start();
        // The fetch is seen through its ACTION_UPDATE_PROMOTE broadcast, allowing up to 20 s of
        // game time.
        assertTrue(Steps.waitUntil(() -> Steps.broadcast(PromotionHandler.ACTION_UPDATE_PROMOTE), 20000));
        assertEquals("Local test promotion", PromotionHandler.getPromotion(activity).getName());
        // Both promotion images must sit in the image loader's disk cache under their server
        // addresses.
        for (String image : new String[] {"banner.png", "icon.png"})
            assertTrue(ImageLoader.getInstance().getDiskCache().get("http://127.0.0.1:8080/" + image).exists());

        // The partner page is the BannerFragment among the attached fragments, and its first child
        // is the WebView.
        ViewGroup partner = (ViewGroup) activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof BannerFragment).findFirst().get().getView();
        WebView web = (WebView) partner.getChildAt(0);
        // While offline nothing is loaded, and the page shows only the no-connection text.
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList("No internet connection"), GameLauncher.shownTexts(partner));

        // Going online and sending the connectivity broadcast must load the landing page.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameLauncher.runFor(100);
        String landing = "http://127.0.0.1:8080/landing.html";
        assertEquals(landing, shadowOf(web).getLastLoadedUrl());

        // The load fails (the network dropped): the page loads again once the network is back, then no more.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", landing);
        client.onPageFinished(web, landing);
        // Collects the titles the chrome client receives. The single expected entry means the two
        // later connectivity broadcasts must not add a load.
        List<String> loads = new ArrayList<>();
        web.setWebChromeClient(new WebChromeClient() {
            @Override public void onReceivedTitle(WebView view, String title) { loads.add(title); }
        });
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            GameLauncher.runFor(100);
        }
        assertEquals(Arrays.asList(landing), loads);

        // A tap that opens nothing, later the page's own redirect: the redirect stays in the page.
        long now = SystemClock.uptimeMillis();
        // A down/up pair 50 ms apart at (5, 5) acts as a tap that opens nothing.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // A dynamic proxy fakes the request: getUrl returns the redirect target and every other
        // call returns false.
        WebResourceRequest redirect = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("http://127.0.0.1:8080/next.html") : false);
        // Returning false keeps the redirect in the WebView, and no outside activity may be
        // started.
        assertFalse(client.shouldOverrideUrlLoading(web, redirect));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void closedMarketShowsCountdownAndPromotionAndHolidayHint() throws Exception {
        // Friday 21:59 UTC: the market closes in a minute and opens on Sunday at 23:00.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 18, 21, 59, DateTimeZone.UTC).getMillis());
        // The served config closes the market on weekends and reports it closed, but these take
        // effect only once the config is stored.
        MainActivity activity = Steps.start("is_market_open_weekend", "false", "market_closed", "true");
        // Until the config arrives the weekend market is open: the closed market only shows the hint.
        assertTrue(Steps.waitUntil(() -> Steps.shown(activity, R.id.inst_holiday_hint).isShown(), 5000));
        // Tapping the hint opens a dialog added with an empty tag, hence the lookup by "".
        Steps.shown(activity, R.id.inst_holiday_hint).performClick();
        GameLauncher.runFor(100);
        DialogFragment holiday = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        // The dialog text has two lines: the holiday description, then any one of the
        // splash-screen quotes.
        String[] text = ((TextView) holiday.getDialog().findViewById(R.id.dalog_tmp_text)).getText().toString().split("\n");
        assertEquals(activity.getString(R.string.holiday_hint_descrpton), text[0]);
        assertTrue(text[1], Arrays.asList(activity.getResources().getStringArray(R.array.splash_screen_quotes)).contains(text[1]));

        Steps.waitForConfig(activity);
        ForexApp.setMarketClosed(false); // as on a new start, the closed market is learnt from a quote
        MainActivity closed = GameLauncher.startMainActivity();
        // The market-closed view lives on the shown instrument page and becomes visible once the
        // market is learnt to be closed.
        View market = Steps.shown(closed, R.id.instrument_market_closed_view);
        assertTrue(Steps.waitUntil(market::isShown, 5000));
        // One second of game time lets the countdown draw. Its first seven texts are the heading
        // and the day, hour and minute counters, counted from the fixed Friday clock to Sunday
        // 23:00.
        GameLauncher.runFor(1000);
        assertEquals(Arrays.asList("Market is closed. It opens in:", "02", "days", "01", "hours", "00", "min"),
                GameLauncher.shownTexts(market).subList(0, 7));
        assertEquals("Placeholder banner served by the local GameServer stand-in.",
                ((TextView) market.findViewById(R.id.install_app_btn)).getText().toString());
        // The banner image loads asynchronously, hence the wait for a drawable.
        ImageView banner = (ImageView) market.findViewById(R.id.banner_image);
        assertTrue(Steps.waitUntil(() -> banner.getDrawable() != null, 3000));

        market.findViewById(R.id.install_app_btn).performClick();
        assertEquals("http://127.0.0.1:8080/landing.html", Steps.started(closed).getDataString());
        // With the stored promotion cleared, a banner tap starts nothing at once and opens the
        // landing only after the fetch completes.
        closed.getSharedPreferences("promotion", Context.MODE_PRIVATE).edit().clear().commit();
        banner.performClick();   // fetches the promotion first
        assertNull(Steps.started(closed));
        // Peeking does not consume the intent, so the next Steps.started call still returns it.
        assertTrue(Steps.waitUntil(() -> shadowOf(closed).peekNextStartedActivity() != null, 10000));
        assertEquals("http://127.0.0.1:8080/landing.html", Steps.started(closed).getDataString());

        // A promotion without links: the button opens the built-in link.
        closed.getSharedPreferences("promotion", Context.MODE_PRIVATE).edit().putString("PREF_MODEL_KEY", "{\"name\":\"No links\"}").commit();
        market.findViewById(R.id.install_app_btn).performClick();
        // Only the action is checked for the built-in link.
        assertEquals(Intent.ACTION_VIEW, Steps.started(closed).getAction());

        // Leaving this screen stops its countdown and its market-closed message; the first screen's stays.
        shadowOf(closed.getApplication()).clearBroadcastIntents();
        // Reads the seconds counter after the destroy, so any later tick would change the text.
        TextView seconds = (TextView) market.findViewById(R.id.activity_timer_seconds_count);
        // Destroys only this second activity, and the first MainActivity started earlier stays
        // alive.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(closed);
        String left = seconds.getText().toString();
        // 61 seconds of looper time would tick the countdown at least once had it kept running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(left, seconds.getText().toString());
        // The count of 1 is the first screen's broadcast alone, and a second would come from the
        // destroyed screen.
        assertEquals(1, shadowOf(closed.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.cyvovia.games.ACTION_MARKET_CLOSED".equals(i.getAction())).count());
        // A new activity started while the market is closed hides the rate entry in the
        // navigation.
        assertEquals(View.GONE, GameLauncher.startMainActivity().findViewById(R.id.nav_rate).getVisibility());
    }
}
