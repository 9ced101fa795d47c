/*
 * Full-screen message dialog with one action button. A Builder collects the content text, the
 * action label's resource id and a callback, then creates and shows the fragment. The texts and an
 * auto-close flag travel in the fragment arguments. The callback is set straight on the field, so
 * a fragment the framework recreates has a null callback. onCreateView fills the dialog_template
 * layout from the arguments. A click on the action button passes the Dialog to the callback, which
 * decides whether to dismiss it. Touches outside the dialog do not cancel it.
 */
package forex.base.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forex.games.R;

public class FGFullScreenDialog extends FullScreenDialogFragment implements View.OnClickListener {
    // ----------------------------------------------------------------------------------------------------
    // region "static parameters"
    // ----------------------------------------------------------------------------------------------------
    public static final String ACTION_TEXT       = "ACTION_TEXT";
    /**
     * Argument key for the body string; it is read with getString, so an unset value shows as
     * empty text.
     */
    public static final String CONTENT_TEXT      = "CONTENT_TEXT";
    /**
     * Argument key for the auto-close area's visibility. The Builder always stores false, so the
     * area stays GONE.
     */
    public static final String IS_SHOW_AUTO_CLOSE_AREA = "IS_SHOW_AUTO_CLOSE_AREA";

    Callbacks mCallbacks = null;

    public interface Callbacks {
        void  onActionClick(Dialog dialog);
    }
    // ----------------------------------------------------------------------------------------------------
    // region "builder"
    // ----------------------------------------------------------------------------------------------------
    public static class Builder {
        /**
         * Becomes the fragment's arguments; create hands this Bundle itself to setArguments.
         */
        Bundle    mArgumnts        = new Bundle();
        FragmentActivity mActivity = null;
        Callbacks        mCallbacks = null;

        public Builder(FragmentActivity activity) {
            mArgumnts.putBoolean(IS_SHOW_AUTO_CLOSE_AREA, false);
            mActivity = activity;
        }

        /**
         * Must be called before create. An unset id reads back as 0, and setText(0) throws
         * Resources.NotFoundException.
         */
        public Builder setActionText(int resourceId) {
            mArgumnts.putInt(ACTION_TEXT, resourceId);
            return this;
        }

        public Builder setText(String text) {
            mArgumnts.putString(CONTENT_TEXT, text);
            return this;
        }

        public Builder setDialogClickListener(Callbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        /**
         * Shows the fragment on the activity's support FragmentManager with an empty tag.
         */
        public void create() {
            FGFullScreenDialog fragmentDlg = new FGFullScreenDialog();
            fragmentDlg.setArguments(mArgumnts);
            fragmentDlg.mCallbacks = mCallbacks;
            fragmentDlg.show(mActivity.getSupportFragmentManager(), "");
        }
    }
    // ----------------------------------------------------------------------------------------------------
    // region "dialog creation and button click"
    // ----------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_template, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        ((TextView) rootView.findViewById(R.id.dalog_tmp_text)).setText(getArguments().getString(CONTENT_TEXT));
        rootView.findViewById(R.id.dialog_tmp_action).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialog_tmp_action_text)).setText(getArguments().getInt(ACTION_TEXT));

        final View viewAutoClose = rootView.findViewById(R.id.dialog_tmp_auto_close);
        // Reads the flag that the Builder seeds as false.
        viewAutoClose.setVisibility(getArguments().getBoolean(IS_SHOW_AUTO_CLOSE_AREA)
                ? View.VISIBLE
                : View.GONE);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.dialog_tmp_action : {
                if(mCallbacks!=null){
                    // The fragment does not dismiss itself on the action click; the callback gets
                    // the Dialog so it can do that.
                    mCallbacks.onActionClick(getDialog());
                }
            } break;
            case R.id.dialog_close_button : {
            } break;
        }
    }
}
