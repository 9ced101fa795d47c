/*
 * Base activity that reacts to a game-over broadcast and to changes in the application's balance.
 * onCreate registers the receiver and adds the activity as a balance listener on ForexApp, and
 * onDestroy undoes both, so the two must stay paired. When the game-over action arrives,
 * stopInstruments reads the open instruments from DBProvider and stops the game for each one.
 * Balance changes are posted to a Handler, which rewrites the balance menu item's title when one
 * is set. onResume marks this activity as ForexApp's current activity.
 */
package forex.base.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.forex.games.R;
import com.google.android.gms.analytics.Tracker;
import com.cyvovia.game.models.InstrumentInfo;

import forex.base.ForexApp;
import forex.base.db.DBProvider;
import forex.base.logic.GamePlanner;
import forex.base.logic.IBalanceListener;
import forex.base.logic.ProcessorsListener;
import forex.base.models.InstrumentFragmentInfo;

public class BaseActivity extends AppCompatActivity implements IBalanceListener {

    protected static final String TAG = "FenmeTec";

    static AlertDialog.Builder mActiveDialog = null;

    DrawerLayout mDrawer;

    protected Toolbar mToolbar;

    DBProvider mDBProvider = new DBProvider(this);

    GamePlanner mGamePlanner = null;

    ForexApp mForexApp = null;

    Tracker mTracker = null;

    protected static final int MSG_MARKET_IS_OPEN = 1;
    public static final int MSG_MARKET_IS_CLOSED = 1;

    MenuItem mBalanceItem = null;

    ProcessorsListener mProcessorsListener = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Registered in onCreate and unregistered in onDestroy; the filter only admits the
        // game-over action, which onReceive checks again.
        registerReceiver( mReceiver, new IntentFilter( "com.cyvovia.games.ACTION_GAME_OVER" ) );

        mForexApp = ( ForexApp ) getApplication();
        ForexApp.addBalanceListener( this );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver( mReceiver );
        // Pairs with the registration in onCreate.
        ForexApp.removeBalanceListener( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        ForexApp.setCurrentActivity( this );
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private final Handler mHandler = new Handler();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if( intent.getAction().equals( "com.cyvovia.games.ACTION_GAME_OVER" ) ) {
                stopInstruments();
            }
        }
    };

    public void stopInstruments() {
        // get instruments and close open trades
        for ( InstrumentInfo instrumentInfo : mDBProvider.getOpenInstrumentsInfo() ) {
            // Each open instrument gets a fresh InstrumentFragmentInfo bound to this activity, and
            // stopGame is called on it at once; an empty result stops nothing.
            new InstrumentFragmentInfo( instrumentInfo,this ).stopGame();
        }
    }

    @Override
    public void balanceChanged( final double dPrevBalance ) {
        // The title update is posted to mHandler rather than done inline, so it runs on the thread
        // that created the activity. dPrevBalance is not used, because the title always shows the
        // current ForexApp.getBalance().
        mHandler.post( new Runnable() {
            @Override
            public void run() {
                // While no balance menu item has been assigned, the update is skipped.
                if ( mBalanceItem != null ) {
                    mBalanceItem.setTitle(
                            String.format(
                                    getResources().getString( R.string.balance_format ),
                                    ForexApp.getBalance()
                            )
                    );
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bSuperCallResult = true;

        switch ( item.getItemId() ) {
            // The home (up) button acts as back when no drawer is set; with a drawer it goes to
            // the default handling.
            case android.R.id.home:
                if( mDrawer == null ) {
                    onBackPressed();
                } else {
                    bSuperCallResult = super.onOptionsItemSelected( item );
                }
                break;
            default:
                bSuperCallResult = super.onOptionsItemSelected( item );
                break;
        }

        return bSuperCallResult;
    }
}
