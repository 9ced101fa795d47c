/*
 * Splash screen that opens MainActivity as soon as it is created. It also holds a service path:
 * doBindMainService binds MainService through the application context. On connection,
 * startInstruments sends the service a start request for every instrument stored in DBProvider and
 * then opens MainActivity. mIsBound records the binding, so onDestroy only unbinds after a bind.
 */
package forex.base.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.support.v7.app.AppCompatActivity;

import com.cyvovia.game.models.InstrumentInfo;

import forex.base.MainService;
import forex.base.db.DBProvider;
import forex.base.view.SplashScreenView;

public class SplashActivity extends AppCompatActivity {

    private static final long SHOW_SPLASH_SCREEN_TIME = 3000;

    private SplashScreenView mvmSplashScreenView = null;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Intent intent   = new Intent();
        intent.setClass( this, MainActivity.class );
        startActivity( intent );
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected( ComponentName className, IBinder binder ) {
            // The binder from MainService is passed on and wrapped in a Messenger, which carries
            // the start requests.
            startInstruments( binder );
        }

        @Override
        public void onServiceDisconnected( ComponentName className ) {
            //nothing
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        doUnbindMainService();
    }

    void startInstruments ( IBinder binder ) {

        Messenger messanger = new Messenger( binder );

        DBProvider dbProvider = new DBProvider( this );

        // One start request goes out per stored instrument, keyed by its id. An empty table sends
        // none, and MainActivity still opens.
        for ( InstrumentInfo instrumentInfo : dbProvider.getInstruments() ) {
            MainService.startInstrument(
                    messanger,
                    instrumentInfo.getId()
            );
        }

        Intent intent   = new Intent();
        intent.setClass( SplashActivity.this, MainActivity.class );
        startActivity( intent );
    }

    private boolean mIsBound = false;

    void doBindMainService() {
        // The binding is made on the application context, so doUnbindMainService must unbind
        // through the same context.
        this.getApplicationContext()
                .bindService(
                        new Intent( this, MainService.class ),
                        mConnection,
                        Context.BIND_AUTO_CREATE
                );
        // set service mIsBound flag
        mIsBound = true;
    }

    void doUnbindMainService() {
        // Unbinding a connection that was never bound throws IllegalArgumentException, so the flag
        // guards the call.
        if ( mIsBound ) {
            // if service has bound
            this.getApplicationContext().unbindService( mConnection );
            // set service mIsBound flag
            mIsBound = false;
        }
    }
}
