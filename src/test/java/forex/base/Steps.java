package forex.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import forex.base.activities.MainActivity;
import forex.base.config.ApplicationConfig;

/** Steps the job tests share; static state that earlier tests leave behind is cleared on start. */
public class Steps {

    /** Starts the server, config.json's keys set to the given JSON values, and the game as on a fresh install. */
    public static MainActivity start(String... config) throws Exception {
        TestServer.start();
        for (int i = 0; i < config.length; i += 2)
            TestServer.setConfig(config[i], config[i + 1]);
        setStatic("forex.base.view.WaitingInstrumentViewModel", "mbIsNeedCreateHelpCases", true);
        setStatic("forex.base.view.PlayInstrumentView", "mbIsNeedCreateHelpCases", true);
        setStatic("forex.base.fragment.BannerFragment", "mvBannerView", null);
        ForexApp.mGoogleApiClient = null;
        ForexApp.setMarketClosed(false);
        return GameLauncher.startMainActivity();
    }

    /** Marks both help tours as seen, as HelpCasesManager records them, so they hold no taps. */
    public static void skipHelpTours() {
        RuntimeEnvironment.getApplication().getSharedPreferences("HELP_MANAGER", 0).edit()
                .putBoolean("75f8b76a-eec2-4894-8302-964bf3135e59", true)
                .putBoolean("IS_USER_SEEN_PLAY_CASES", true).commit();
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the game until done holds, at most ms milliseconds; returns done's last answer. */
    public static boolean waitUntil(BooleanSupplier done, long ms) throws InterruptedException {
        for (long passed = 0; passed < ms && !done.getAsBoolean(); passed += 200)
            GameLauncher.runFor(200);
        return done.getAsBoolean();
    }

    /** Waits until the app has stored the server's config. */
    public static void waitForConfig(MainActivity activity) throws InterruptedException {
        if (!waitUntil(() -> ApplicationConfig.getConfig(activity).ApplicationVersion > 0, 30000))
            throw new AssertionError("no config stored");
    }

    /** The view with the given id on the instrument page the pager shows. */
    public static View shown(MainActivity activity, int id) {
        return GameLauncher.shownPage(activity).getView().findViewById(id);
    }

    /** The intent the activity started last since the previous call, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static boolean broadcast(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    public static List<String> texts(Activity activity) {
        return GameLauncher.shownTexts(activity.getWindow().getDecorView());
    }

    /** The analytics hits sent so far, as text. */
    public static String hits() {
        return ((ForexApp) RuntimeEnvironment.getApplication()).getTracker(ForexApp.TrackerName.APP_TRACKER).getHits().toString();
    }
}
