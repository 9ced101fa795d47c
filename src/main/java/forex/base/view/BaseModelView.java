/*
 * Holds a view root with an optional Context and owner Activity for screen view models. The
 * initialize method opens the default SharedPreferences and an editor, but only when a Context
 * came in through the constructor. Subclasses override initialize and onDestroy as lifecycle
 * hooks.
 */
package forex.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

public class BaseModelView {

    public Context mContext = null;
    public View mviewRoot = null;
    public Activity mActivity = null;
    protected SharedPreferences mPreferences = null;
    protected SharedPreferences.Editor mPrefEditor = null;

    //только View
    public BaseModelView(View aviewRoot)
    {
        // With this constructor mContext stays null, so initialize leaves the preferences and
        // editor null.
        mviewRoot = aviewRoot;
    }

    public BaseModelView(LayoutInflater inflater, View aviewRoot, Context context)
    {
        mContext = context;
        mviewRoot = aviewRoot;
    }

    public BaseModelView(Activity ownerActivity, View aviewRoot, Context context)
    {
        mContext = context;
        mviewRoot = aviewRoot;
        mActivity = ownerActivity;
    }

    public void initialize(Context context)
    {
        // Checks the Context stored by the constructor and ignores the context argument.
        if (mContext != null)
        {
            mPreferences =
                    PreferenceManager.getDefaultSharedPreferences(mContext);
            mPrefEditor = mPreferences.edit();
        }
    }

    public View getView()
    {
        return mviewRoot;
    }

    /**
     * Empty hook that subclasses override to release listeners and child views.
     */
    public void onDestroy()
    {

    }
}
