/*
 * Runnable that fetches the app config from the server, lets the config handlers react, and stores
 * the result. run loads the saved config, calls Server.getConfig until it returns a config, then
 * passes the old and new configs to a PromotionHandler and an UpdateHandler through checkChanges.
 * Last, it saves the new config as JSON in SharedPreferences. getConfig reads that JSON back and
 * falls back to an empty Config, so it never returns null.
 */
package forex.base.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.cyvovia.game.models.Config;

import forex.base.ForexApp;
import forex.base.server.Server;

import java.util.ArrayList;

public class ApplicationConfig
            implements Runnable {

    private static final String PREF_CONFIG_KEY = "CONFIG_KEY";

    private ArrayList< BaseConfigHandler > maHandlers = new ArrayList<>();

    private Context mContext = null;

    private Server mServer = null;

    public ApplicationConfig( Context ctx ) {
        mContext = ctx;

        mServer = new Server( mContext );
    }

    @Override
    public void run() {
        Config oldConfig = getConfig( mContext );
        Config newConfig = null;

        int     connectAttempts = 1;
        int     sleepTime = 1;

        // Retries with no limit until the server returns a config or the thread is interrupted.
        while ( newConfig == null ) {
            Log.d( ForexApp.getTag(), "attempt " + connectAttempts + " to get config from the server" );

            newConfig = mServer.getConfig().Result;

            if ( newConfig == null ) {
                // Attempts 1 to 3 wait 1 ms and later attempts 10 ms before the next call, since
                // Thread.sleep counts in milliseconds.
                sleepTime = connectAttempts <= 3 ? 1 : 10;
                try {
                    Thread.sleep( sleepTime );
                } catch ( InterruptedException e ) {
                    // An interrupt, as when the service shuts its pool down, ends the retries.
                    e.printStackTrace();
                    return;
                }

                connectAttempts++;
            }
        }

        // Handlers are created only once a config has arrived. initHandlers adds nothing if the
        // list is already filled, so repeated runs of the same object reuse the same two handlers.
        initHandlers();

        if ( !maHandlers.isEmpty() ) {
            for ( BaseConfigHandler handler : maHandlers ) {
                // Each handler compares the two configs itself; PromotionHandler, for example,
                // refetches when the promotion version rises.
                handler.checkChanges( oldConfig, newConfig );
            }
        }

        // The config is saved only after the handlers, so while they run getConfig still returns
        // the old config.
        saveConfig( newConfig );
    }

    private void saveConfig( Config config ) {
        Gson gson = new GsonBuilder().create();
        String  sModel = gson.toJson( config );

        mContext.getApplicationContext()
                .getSharedPreferences( "config", Context.MODE_PRIVATE )
                .edit()
                .putString( PREF_CONFIG_KEY, sModel )
                .commit();
    }

    public static Config getConfig( Context ctx ) {
        Config      result = null;

        String sModel = ctx.getApplicationContext()
                                .getSharedPreferences( "config", Context.MODE_PRIVATE )
                                .getString( PREF_CONFIG_KEY, null );

        // A missing or empty entry, as before the first save, skips parsing and leads to the empty
        // Config below.
        if ( !TextUtils.isEmpty( sModel ) ) {
            Gson gson = new GsonBuilder().create();
            result = gson.fromJson( new JsonParser().parse( sModel ), Config.class );
        }

        if ( result == null ) {
            result = new Config();
        }

        return result;
    }

    private void initHandlers() {
        if ( maHandlers.isEmpty() ) {
            maHandlers.add(
                    new PromotionHandler( mContext )
            );

            maHandlers.add(
                    new UpdateHandler( mContext )
            );

        }
    }
}
