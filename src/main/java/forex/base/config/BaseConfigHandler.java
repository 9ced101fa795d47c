/*
 * Base for the handlers that ApplicationConfig calls with the old and new config; subclasses
 * implement checkChanges and run.
 */
package forex.base.config;

import android.content.Context;

import com.cyvovia.game.models.Config;

public abstract class BaseConfigHandler {

    Context mContext = null;

    public BaseConfigHandler( Context ctx ) {
        mContext = ctx;
    }

    abstract void checkChanges( Config oldConfig, Config newConfig );

    abstract void run();
}
