/*
 * Pager adapter with an optional banner page followed by one InstrumentFragment per instrument,
 * read from DBProvider once at construction. When isShowAdvert is true the banner is page 0 and
 * instrument i is page i+1. When it is false, pages map straight to instruments. getItem and
 * getPageTitle both mirror the position through getPosition first and then apply the same banner
 * offset, so a page and its title agree.
 */
package forex.base.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.forex.games.R;
import com.cyvovia.game.models.InstrumentInfo;

import forex.base.db.DBProvider;
import forex.base.fragment.BannerFragment;
import forex.base.fragment.InstrumentFragment;
import forex.base.helper.DeviceHelper;

import java.util.ArrayList;

public class InstrumentsPagerAdapter extends FragmentPagerAdapter {

    ArrayList< InstrumentInfo > maInstruments = new ArrayList<>();

    Context mContext = null;

    FragmentManager mFragmentManager = null;

    boolean mIsShowAdvert = true;

    public InstrumentsPagerAdapter( Context context,  FragmentManager fm, boolean isShowAdvert) {
        super( fm );
        DBProvider dbProvider = new DBProvider( context );

        mIsShowAdvert = isShowAdvert;

        maInstruments = dbProvider.getInstruments();
        mContext = context;
        mFragmentManager = fm;
    }

    // необходим для корректной верстки UI при RTL
    private int getPosition(int position) {
        int nPosition = position;
        if ( DeviceHelper.isRTL() ) {
            // With 3 instruments and the banner shown, getCount is 4, so RTL position 0 becomes 3
            // (the last instrument) and position 3 becomes 0 (the banner).
            nPosition = getCount() - position - 1;
        }

        return nPosition;
    }

    @Override
    public Fragment getItem( int position ) {
        position = getPosition( position );

        int nAdvertPosition = 0;

        if ( !mIsShowAdvert ) {
            // -1 never equals a real position, so no page becomes the banner.
            nAdvertPosition = -1;
        }

        Fragment fragment = null;

        if ( position == nAdvertPosition ) {

            fragment = new BannerFragment();

        } else {

            fragment = new InstrumentFragment();

            // Supply index input as an argument.
            Bundle args = new Bundle();
            // The banner offset is taken off before indexing: page 2 with the banner shown reads
            // maInstruments[1]. The fragment receives only the instrument id, under INSTRUMENT_ID.
            args.putLong( "INSTRUMENT_ID", maInstruments.get( position - ( mIsShowAdvert ? 1 : 0 ) ).getId() );
            fragment.setArguments( args );
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The banner adds one page, so the page count is always at least 1 when it is shown, even
        // with no instruments.
        return maInstruments.size() + ( mIsShowAdvert ? 1 : 0 );
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position ) {
        Object object = super.instantiateItem( container, position );
        mFragmentManager.getFragments();

        return object;
    }

    @Override
    public CharSequence getPageTitle(  int position ) {
        // The same mirroring as getItem, so a title names its own page in RTL.
        position = getPosition( position );

        int nAdvertPosition = 0;

        if ( !mIsShowAdvert ) {
            nAdvertPosition = -1;
        }

        String sPageTitle = "";

        if( position == nAdvertPosition ) {
            sPageTitle = mContext.getString( R.string.open_account );
        } else {
            // Underscores in the stored title become slashes, so EUR_USD shows as EUR/USD.
            sPageTitle = maInstruments.get( position - ( mIsShowAdvert ? 1 : 0 ) ).getTitle().replace( '_', '/' );
        }

        return sPageTitle;
    }
}
