/*
 * After each stopped game, reads the total profit from the database and, when it is positive,
 * turns it into game achievements and a leaderboard score. Earned flags and the best score are
 * kept in an AccomplishmentsOutbox, which the constructor loads from local storage.
 * checkForAchievements and updateLeaderboards set those values, and pushAccomplishments sends what
 * it can to Google Play Games and saves the outbox back. Flags earned while signed out stay
 * pending and go out after a later stopped game once the user is signed in.
 */
package forex.base.logic;

import android.content.Context;
import android.widget.Toast;

import com.forex.games.R;
import com.google.android.gms.games.Games;
import com.cyvovia.game.models.TradeInfo;

import forex.base.ForexApp;
import forex.base.db.DBProvider;
import forex.base.models.AccomplishmentsOutbox;

public class AchievementsProcessor extends BaseProcessor
{
	private AccomplishmentsOutbox mOutbox = null;
    private Context mContext = null;
    private DBProvider mDBProvider =null;
	
	public AchievementsProcessor(Context context)
	{
        mOutbox = new AccomplishmentsOutbox();
        mOutbox.loadLocal(context);
        mContext = context;
        mDBProvider = new DBProvider(mContext);
	}

    @Override
    public void gameStopped(TradeInfo tradeInfo)
    {
        // Uses the stored total across all trades, not this trade's profit, and a zero or negative
        // total changes nothing.
        double dTotalProfit = mDBProvider.getSummaryProfit();
        if (dTotalProfit > 0)
        {
            checkForAchievements(dTotalProfit);
            updateLeaderboards(dTotalProfit);
            pushAccomplishments();
        }
    }

    // Marks the achievements whose profit thresholds have been reached.
    void checkForAchievements(double currentScore)
    {
        // Each flag is sticky: once set it stays set even if the total later falls. A total of
        // 1000 sets the bicycle, smartphone and MacBook flags.
        mOutbox.mBicycle = mOutbox.mBicycle || currentScore >= 1;
        mOutbox.mSmartPhone = mOutbox.mSmartPhone || currentScore >= 299;
        mOutbox.mMacBook = mOutbox.mMacBook || currentScore >= 899;
        mOutbox.mScooter = mOutbox.mScooter || currentScore >= 1500;
        mOutbox.mMiami = mOutbox.mMiami || currentScore >= 3000;
        mOutbox.mCabriolet = mOutbox.mCabriolet || currentScore >= 6000;
        mOutbox.mGold = mOutbox.mGold || currentScore >= 38494;
        mOutbox.mYacht = mOutbox.mYacht || currentScore >= 60000;
    }

    void updateLeaderboards(double dScore)
    {
        // Keeps the highest total seen, truncated to int: 1500.9 is stored as 1500, and only a
        // higher later total replaces it.
        if (dScore > mOutbox.mHighScores) mOutbox.mHighScores = (int)dScore;
    }

    void pushAccomplishments() {
        // Unlock pending achievements and submit the score if signed in; flags stay set until unlocked
        if (ForexApp.isSignedIn())
        {

            // Because && short-circuits, unlockAchievement runs only for flags that are still set.
            // A successful call clears the flag so that achievement is not sent again.
            mOutbox.mSmartPhone = mOutbox.mSmartPhone && !unlockAchievement(R.string.achievement_smartphone, "Get iPhone");
            mOutbox.mBicycle = mOutbox.mBicycle && !unlockAchievement(R.string.achievement_bicycle, "Get bicycle");
            mOutbox.mScooter = mOutbox.mScooter && !unlockAchievement(R.string.achievement_scooter, "");
            mOutbox.mMiami = mOutbox.mMiami && !unlockAchievement(R.string.achievement_holliday_in_miami, "");
            mOutbox.mMacBook = mOutbox.mMacBook && !unlockAchievement(R.string.achievement_macbook_air, "");
            mOutbox.mCabriolet = mOutbox.mCabriolet && !unlockAchievement(R.string.achievement_cabriolet, "");
            mOutbox.mGold = mOutbox.mGold && !unlockAchievement(R.string.achievement_gold, "");
            mOutbox.mYacht = mOutbox.mYacht && !unlockAchievement(R.string.achievement_yacht, "");


            // Submits the stored best score rather than the current total, and skips the
            // submission until a positive score exists.
            if (mOutbox.mHighScores > 0)
            {
                Games.Leaderboards.submitScore(ForexApp.getApiClient(null), mContext.getString(R.string.leaderboard_best_traders), mOutbox.mHighScores);
            }
        }
        // Saves whether or not the user is signed in, so pending flags and the best score survive
        // restarts.
        mOutbox.saveLocal(mContext);
    }

    void achievementToast(String achievement) {
        // Only show a toast if not signed in. If signed in, the standard Google Play
        // toasts will appear, so we don't need to show our own.
        if (!ForexApp.isSignedIn()) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.achievement) + ": " + achievement,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the sign-in state read after the unlock call, and pushAccomplishments treats that as
     * success.
     */
    boolean unlockAchievement(int achievementId, String fallbackString) {
        if (ForexApp.isSignedIn()) {
            Games.Achievements.unlock(ForexApp.getApiClient(null), mContext.getString(achievementId));
        }
        return ForexApp.isSignedIn();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the context and database provider. GamePlanner clears its processor list right
        // after onDestroy, so a destroyed processor receives no further events.
        mContext = null;
        mDBProvider = null;
    }
}
