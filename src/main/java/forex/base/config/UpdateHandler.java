/*
 * Config handler whose checkChanges and run have empty bodies, so ApplicationConfig's call to it
 * does nothing.
 */
package forex.base.config;

import android.content.Context;

import com.cyvovia.game.models.Config;

@ConfigPropertyHandler
public class UpdateHandler
            extends BaseConfigHandler {

    public UpdateHandler( Context ctx ) {
        super( ctx );
    }

    @Override
    void checkChanges( Config oldConfig, Config newConfig ) {

    }

    @Override
    void run() {

    }
}
