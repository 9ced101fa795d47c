// Stand-in for Google Play Games' Games entry points: the screens are plain Intents and unlocks and
// scores are only logged. Not the real library.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Api API = new Api();
    public static final String SCOPE_GAMES = "games";

    /** No popup is ever shown here, so the options hold nothing. */
    public static final class GamesOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setShowConnectingPopup(boolean show) {
                return this;
            }

            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("games.ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
            Log.i("Games", "unlock achievement " + id);
        }
    }

    public static final class Leaderboards {
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("games.LEADERBOARD");
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i("Games", "submit score " + score + " to leaderboard " + leaderboardId);
        }
    }
}
