/*
 * Base class for dialogs that fill the screen. onCreate applies a no-title full-screen style. When
 * the application is a ForexApp, it also sets the tracker and analytics helper that subclasses
 * use; otherwise both stay null. onStart stretches the dialog window to match its parent in both
 * directions.
 */
package forex.base.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;
import com.landavex.common.goadvertise.R;

import forex.base.ForexApp;
import forex.base.helper.AnalyticsHelper;

/**
 * The Class FullScreenDialogFragment.
 *
 * Implementation of full screen dialog fragment wiht full-screen style.
 */
public class FullScreenDialogFragment extends DialogFragment{

    // ----------------------------------------------------------------------------------------------------
    // region "static parameters"
    // ----------------------------------------------------------------------------------------------------
	protected Tracker mTracker = null;
    protected AnalyticsHelper mAnalytics = null;

    // ----------------------------------------------------------------------------------------------------
    // region "life cycle"
	// ----------------------------------------------------------------------------------------------------
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, before the dialog exists, so the style reaches the dialog when it is
		// built.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.full_dialog_no_title);

        // The instanceof guard leaves mTracker and mAnalytics null in any other application, so
        // subclasses must check them before use.
        if (getActivity().getApplicationContext() instanceof ForexApp) {
            ForexApp forexApp = (ForexApp) getActivity().getApplicationContext();
            mTracker = forexApp.getTracker(ForexApp.TrackerName.APP_TRACKER);
            mAnalytics = new AnalyticsHelper(forexApp,getContext());
        }
	}

    @Override public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is shown embedded rather than as a dialog, so
        // the resize is skipped then.
        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            d.getWindow().setLayout(width, height);
        }
    }
}
