/*
 * Shows closed trades. It inflates the history layout, puts a new HistoryFragment in the content
 * frame and sets the toolbar's text view to the closed-trades title. BaseActivity.onCreate runs
 * first, so the game-over receiver and the balance listener are in place before the layout is
 * built.
 */
package forex.base.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.forex.games.R;

import forex.base.fragment.HistoryFragment;

public class HistoryActivity2
    extends BaseActivity {

    Fragment mFragment;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.history_activity );

        mFragment = new HistoryFragment();

        initializeToolbarAndNavigation();

        getSupportFragmentManager()
                .beginTransaction()
                .replace( R.id.content_frame, mFragment )
                .commit();

        ( (TextView)findViewById( R.id.toolbar_title) ).setText( R.string.closed_trades );
    }

    /**
     * Makes the layout's toolbar the support action bar with an up arrow. mDrawer is never set
     * here, so a press on that arrow reaches BaseActivity.onOptionsItemSelected and calls
     * onBackPressed.
     */
    void initializeToolbarAndNavigation() {
        this.setSupportActionBar( ( Toolbar ) this.findViewById( R.id.toolbar ) );
        this.getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        this.getSupportActionBar().setDisplayShowCustomEnabled( true );
        // The toolbar's own TextView shows the title, so the activity label is hidden.
        this.getSupportActionBar().setDisplayShowTitleEnabled( false );
    }
}
