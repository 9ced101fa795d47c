// Stand-in for Google Play Games' Games entry points: the screens are plain Intents and unlocks and
// scores are only logged. Not the real library.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final class GamesOptions {
        public final boolean showConnectingPopup;

        GamesOptions(boolean showConnectingPopup) {
            this.showConnectingPopup = showConnectingPopup;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private boolean mShowConnectingPopup = true;

            public Builder setShowConnectingPopup(boolean show) {
                mShowConnectingPopup = show;
                return this;
            }

            public GamesOptions build() {
                return new GamesOptions(mShowConnectingPopup);
            }
        }
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
            Log.i("Games", "unlock achievement " + id);
        }
    }

    public static final class Leaderboards {
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                    .putExtra("leaderboardId", leaderboardId);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i("Games", "submit score " + score + " to leaderboard " + leaderboardId);
        }
    }
}
