/*
 * Holds a low-activity notice panel that starts hidden and is made visible by
 * setMarketLowActivity. initialize only stores the context and the default shared preferences, and
 * taps do nothing.
 */
package forex.base.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

public class MarketLowActivityView extends BaseModelView implements View.OnClickListener {

	boolean mbIsActive = false;

	public MarketLowActivityView(final View viewRoot) {
		super(viewRoot);
		mviewRoot.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initialize(Context context) {
		mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mPrefEditor = mPreferences.edit();
	}

	@Override
	public void onClick(View v) {
	}

	public void setMarketLowActivity() {
		mbIsActive = true;
		mviewRoot.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
