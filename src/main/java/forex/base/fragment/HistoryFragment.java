/*
 * Lists past trades from DBProvider in a RecyclerView. A footer shows the trade count and the
 * summed profit. mbIsInside picks the layout. When it is false, the fragment hides the activity's
 * toolbar and uses its own, linked to the navigation drawer, on resume, then puts the activity's
 * toolbar back on pause. The adapter's cursor is opened once in getAdapter and closed in
 * onDestroy. Share requests from the adapter arrive through onSharedTrade and go to ShareHelper.
 */
package forex.base.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forex.games.R;
import com.google.android.gms.analytics.Tracker;
import com.cyvovia.game.models.TradeInfo;

import forex.base.ForexApp;
import forex.base.adapters.HistoryCallbacks;
import forex.base.adapters.HistoryRecyclerViewAdapter;
import forex.base.db.DBProvider;
import forex.base.helper.FragmentHelper;
import forex.base.helper.ScreenShotHelper;
import forex.base.helper.ShareHelper;
import forex.base.helper.StringHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class HistoryFragment extends Fragment implements HistoryCallbacks
{

	// ----------------------------------------------------------------------------------------------------
	// region "static parameters"
	// ----------------------------------------------------------------------------------------------------
	HistoryRecyclerViewAdapter    mAdapter = null;
	RecyclerView                  mRecycleView;
	View                          mviewRoot;
	/**
	 * Defaults to true, which selects the inside layout and leaves the activity's toolbar alone.
	 */
	boolean                       mbIsInside = true;
	DBProvider      mDBProvider = null;

	// ----------------------------------------------------------------------------------------------------
	// region "life cycle"
	// ----------------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Created here because onCreateView and getAdapter read mDBProvider.
		mDBProvider = new DBProvider(getContext());
	}


	@SuppressLint("StringFormatInvalid")
	@Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The creator builds the view tree and fills the list and footer in one pass.
		return FragmentHelper.createView(mviewRoot,new FragmentHelper.FragmentViewCreator() {
			@Override public View create(){
				mviewRoot = inflater.inflate(getRootLayout(),container,
						false);
				mRecycleView = (RecyclerView) mviewRoot.findViewById(R.id.history_recycle);
				mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
				mRecycleView.setAdapter(getAdapter());

				TextView footSummary = (TextView) mviewRoot.findViewById(R.id.footerSummary);
				TextView footerSummaryProfit = (TextView) mviewRoot.findViewById(R.id.footerSummaryProfit);
				Double dSumProfit = mDBProvider.getSummaryProfit();

				// Turns the literal "77" in the string resource into the %1s placeholder. Every
				// "77" is replaced, not only the first. With 1234 trades under a US locale, the
				// count appears as "1,234".
				String sFormat = HistoryFragment.this.getString(R.string.footSummary).replace("77","%1s");
				NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
				String sSummary = String.format(sFormat,format.format(getAdapter().getCursor().getCount()));

				footSummary.setText(sSummary);
				// In screenshot mode a random profit is shown instead of the database sum.
				footerSummaryProfit.setText(StringHelper.currencyString(ForexApp.isScreenShotsMode ? ScreenShotHelper.getRandomProfit() :  dSumProfit));

				return mviewRoot;
			};
		});

	}

	@Override
	public void onDestroy()
	{
		// The adapter's trades cursor lives as long as the fragment.
		if (mAdapter != null)
			mAdapter.getCursor().close();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Only the standalone layout has toolbar_fragment, so the toolbar swap runs only when
		// mbIsInside is false.
		if (!mbIsInside)
		{
			initializeToolbar();
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_activity_history);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Undoes initializeToolbar, so the activity's toolbar is back before another screen shows.
		if (!mbIsInside)
			restoreToolbar();
	}

	protected int getRootLayout()
	{
		return mbIsInside
				? R.layout.history_fragment_inside
				: R.layout.history_fragment_self;
	}

	private void restoreToolbar()
	{
		// Makes the activity's toolbar visible again and restores it as the support action bar.
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		getActivity().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
	}

	private void initializeToolbar()
	{
		getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);
		// The drawer toggle binds the fragment's toolbar to the activity's drawer, so its
		// navigation icon opens the drawer.
		Toolbar toolbar = (Toolbar) mviewRoot.findViewById(R.id.toolbar_fragment);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
	}

	// endregion "life cycle"

	// ----------------------------------------------------------------------------------------------------
	// region "adapter"
	// ----------------------------------------------------------------------------------------------------
	HistoryRecyclerViewAdapter getAdapter(){
		// Built once, so getTrades opens one cursor for the life of the fragment, and onDestroy
		// closes it.
		if(mAdapter == null){
			mAdapter = new HistoryRecyclerViewAdapter(getContext(), mDBProvider.getTrades(), this);
		}
		return mAdapter;
	}

	@Override
	@SuppressLint({"StringFormatInvalid", "LocalSuppress"})
	public void onSharedTrade(TradeInfo trade) {
		// getActivity is null once the fragment is detached, and the share is skipped then.
		if (getActivity() != null) {
			Tracker tracker = ((ForexApp) getActivity().getApplication()).getTracker(ForexApp.TrackerName.APP_TRACKER);
			new ShareHelper(getActivity(), tracker).shareTrade(trade);
		}
	}

}
