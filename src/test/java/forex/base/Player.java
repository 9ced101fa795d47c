package forex.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.com.stockmarket.quests.QuestManager;
import com.forex.games.R;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import forex.base.activities.MainActivity;

/** Plays a new game on the main screen as a user who has seen the help tours. */
class Player {
    final ForexApp app = (ForexApp) RuntimeEnvironment.getApplication();
    MainActivity activity;
    long instrument;
    Fragment page;

    Player() throws Exception {
        TestServer.start();
        // Processors and quests are static and keep an earlier test's app: drop them. The new game
        // clears the trades of the (static) database.
        if (ForexApp.getGameListener() != null)
            ForexApp.getGameListener().onDestroy();
        Field quests = QuestManager.class.getDeclaredField("mInstance");
        quests.setAccessible(true);
        quests.set(null, null);
        ForexApp.startNewGame(app);
        Steps.skipHelpTours();
        start();
    }

    /** Opens the game (again, as after leaving it) and waits for the shown page's quotes. */
    void start() throws Exception {
        activity = GameLauncher.startMainActivity();
        page = GameLauncher.shownPage(activity);
        instrument = page.getArguments().getLong("INSTRUMENT_ID");
        Steps.waitUntil(() -> ForexApp.isHaveValues(instrument), 10000);
    }

    /** Opens a trade on the shown page, lets the service report the quote moved by priceMove, closes it. */
    void trade(boolean isShort, double priceMove) throws Exception {
        View view = page.getView();
        view.findViewById(isShort ? R.id.inst_wait_short_action : R.id.inst_wait_long_action).performClick();
        activity.sendBroadcast(new Intent(MainService.ACTION_UPDATE_INSTRUMENT).putExtra(MainService.INSTRUMENT_ID, instrument)
                .putExtra(MainService.LAST_PRICE, ForexApp.getLastValue(instrument).getValue() + priceMove));
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.install_app_btn).performClick();
        GameLauncher.runFor(100);
    }

    /** The shown dialog fragment of that type, waiting up to a second, or null. */
    <T extends DialogFragment> T dialog(Class<T> type) throws Exception {
        for (int i = 0; i < 20; i++) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                    return type.cast(f);
            GameLauncher.runFor(50);
        }
        return null;
    }

    /** Taps the view of that id on the shown dialog fragment of that type. */
    void tap(Class<? extends DialogFragment> type, int id) throws Exception {
        dialog(type).getView().findViewById(id).performClick();
        GameLauncher.runFor(100);
    }
}
