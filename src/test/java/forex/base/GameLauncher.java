package forex.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import forex.base.activities.MainActivity;

/**
 * Runs the game in its host, Robolectric: `mvn test -Dtest=GameLauncher -Dseconds=60`, with the
 * server stand-in running. It does the host's part only: hands bindService the real MainService's
 * binder, starts the manifest's launcher activity and follows it to the MainActivity it opens,
 * then runs the main looper in real time, prints the screen's texts every five seconds and writes
 * target/game-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

    public static MainActivity startMainActivity() throws Exception {
        return mainActivity().get();
    }

    /** The same start, giving the controller that drives the activity's lifecycle. */
    public static ActivityController<MainActivity> mainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent serviceIntent = new Intent(app, MainService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class),
                Robolectric.setupService(MainService.class).onBind(serviceIntent));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Runs the main looper for the given time, keeping its clock with the real one. */
    public static void runFor(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> shownTexts(View root) {
        List<String> result = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE)
            return result;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0)
            result.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                result.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
        return result;
    }

    @Test
    public void run() throws Exception {
        long seconds = Long.getLong("seconds", 30);
        MainActivity activity = startMainActivity();
        View screen = activity.getWindow().getDecorView();
        for (long second = 5; second <= seconds; second += 5) {
            runFor(5000);
            Fragment page = shownPage(activity);
            long id = page == null ? -1 : page.getArguments().getLong("INSTRUMENT_ID");
            System.out.println("[" + second + " s] balance " + ForexApp.getBalance()
                    + (ForexApp.isHaveValues(id) ? ", latest price " + ForexApp.Values.get(id).get(0).getValue() : "")
                    + "\n  screen: " + shownTexts(screen));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/game-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    /** The instrument page the pager shows, or null. */
    public static Fragment shownPage(MainActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments())
            if (page != null && page.getUserVisibleHint() && page.getArguments() != null)
                return page;
        return null;
    }
}
