/*
 * List adapter over the activity's action-bar tabs, with instrument titles loaded from DBProvider
 * at construction. Count and items come straight from the action bar. notifyDataSetChanged first
 * notifies observers and then renames every tab with getPageTitle. Tab 0 is the banner and tab n
 * shows instrument n-1, so the tab count must not exceed the number of instruments plus one.
 */
package forex.base.adapters;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvovia.game.models.InstrumentInfo;

import forex.base.db.DBProvider;

import java.util.ArrayList;

public class TabsAdapter extends BaseAdapter {

    private final ArrayList< InstrumentInfo > maInstruments;

    private final Activity mActivity;

    public TabsAdapter( Activity activity ) {

        DBProvider dbProvider = new DBProvider( activity );

        mActivity = activity;

        maInstruments = dbProvider.getInstruments();
    }

    @Override
    public int getCount() {
        return mActivity.getActionBar().getTabCount();
    }

    @Override
    public ActionBar.Tab getItem( int position ) {
        return mActivity.getActionBar().getTabAt( position );
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();

        for ( int nIndex = 0; nIndex < getCount(); nIndex++ ) {
            getItem( nIndex ).setText( getPageTitle( nIndex ) );
        }
    }

    public CharSequence getPageTitle(  int position ) {
        String sPageTitle = "";

        if ( position == 0 ) {
            // This branch only runs for position 0, so the banner tab is always titled Banner_0.
            sPageTitle = "Banner_" + position;
        } else {
            // The offset of one skips the banner tab, and underscores become slashes as in the
            // pager titles.
            sPageTitle = maInstruments.get( position - 1 ).getTitle().replace( "_", "/" );
        }

        return sPageTitle;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        return null;
    }
}
