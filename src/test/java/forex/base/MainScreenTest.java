/*
 * Launches the game on the simulated Android runtime against the shared local server and expects
 * the main screen to show the three instrument tabs and the starting balance.
 */
package forex.base;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import forex.base.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensMainScreenWithTabsAndBalance() throws Exception {
        TestServer.start();
        MainActivity activity = GameLauncher.startMainActivity();
        GameLauncher.runFor(200);

        List<String> texts = GameLauncher.shownTexts(activity.getWindow().getDecorView());
        // Passing the whole text list as the message prints every string on screen when an
        // assertion fails.
        assertTrue(texts.toString(), texts.contains("EUR/USD"));
        assertTrue(texts.toString(), texts.contains("USD/JPY"));
        assertTrue(texts.toString(), texts.contains("UK/OIL"));
        assertTrue(texts.toString(), texts.contains("$ 1 000,00"));
    }
}
