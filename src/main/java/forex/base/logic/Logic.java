/*
 * Holds string constants: broadcast action names, one of which GameOverProcessor sends when the
 * game ends, and the key names under which server addresses are looked up.
 */
package forex.base.logic;

public class Logic
{
    public static final String MAIN_SERVICE_READY       = "com.cyvovia.games.MAIN_SERVICE_READY";
    public static final String ACTION_TRY_NEW_SESSION   = "forex.game.ACTION_TRY_NEW_SESSION";
    public static final String ACTION_START_NEW_SESSION = "com.cyvovia.games.ACTION_START_NEW_SESSION";
    public static final String ACTION_GAME_OVER         = "com.cyvovia.games.ACTION_GAME_OVER";
    public static final String ACTION_MARKET_CLOSED     = "com.cyvovia.games.ACTION_MARKET_CLOSED";

    // Server properties
    public class Keys
    {
        public static final String SERVER_API_URL    = "SERVER_API";
        public static final String SERVER_QUOTES_URL = "SERVER_QUOTES";
    }
}
