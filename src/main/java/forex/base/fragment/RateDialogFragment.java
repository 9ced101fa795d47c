/*
 * Full-screen dialog that asks the user to rate the app in the store. Rating grants a one-time
 * balance bonus, and "later" postpones the offer by two days. Default shared preferences hold the
 * state between launches: a reminder timestamp and a flag set once the bonus has been given.
 * newInstanceIfNeed reads both to decide whether a dialog should be created at all, and the button
 * handlers write them.
 */
package forex.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.forex.games.R;
import com.google.android.gms.analytics.HitBuilders;

import forex.base.ForexApp;

import java.util.Calendar;

public class RateDialogFragment extends FullScreenDialogFragment implements View.OnClickListener
{
    public static final String KEY_RATE_BONUS_REMINDER_TIME = "KEY_RATE_BONUS_REMINDER_TIME";
    public static final String KEY_IS_RATE_BONUS_ASSIGNED = "KEY_IS_RATE_BONUS_ASSIGNED";

    private static final int RATE_REMINDER_DAYS_NUMBER = 2;
    private static final int RATE_BONUS_NUMBER = 500;

    private String msTAG  = "RateDialogFragment: ";

    /**
     * Returns null once the bonus has been given, or while the current time has not passed the
     * stored reminder time. For example, after "later" at time T the stored value is T plus two
     * days, so calls before then return null. On the first run the stored default of 0 lets the
     * dialog through.
     */
    public static RateDialogFragment newInstanceIfNeed(Context context){
        RateDialogFragment fragment = null;

        if (!isRateBonusAssigned(context)){

            final long currentTime = Calendar.getInstance().getTimeInMillis();
            final long lastTreatedDialogTime = getLastShowTime(context);

            // show dialog
            if (currentTime > lastTreatedDialogTime) {
                fragment = new RateDialogFragment();
            }
        }

        return fragment;
    }

    public static long getLastShowTime(Context context){
        // Defaults to 0 when the key was never written, which any current time exceeds.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_RATE_BONUS_REMINDER_TIME, 0);
    }

    public static boolean isRateBonusAssigned(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_IS_RATE_BONUS_ASSIGNED, false);
    }

    public static RateDialogFragment newInstance(){
        return new RateDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root =  inflater.inflate(R.layout.dialog_rate, container, false);
        // Touching outside does not close the dialog, so it closes only through the two buttons,
        // each of which records an outcome.
        getDialog().setCanceledOnTouchOutside(false);
        ((TextView) root.findViewById(R.id.dialog_ok_btn_text)).setText(R.string.rate);
        root.findViewById(R.id.dialog_ok_btn).setOnClickListener(this);
        root.findViewById(R.id.dialog_close_button).setOnClickListener(this);

        ((Button) root.findViewById(R.id.dialog_close_button)).setText(R.string.rate_screen_later);
        return root;
    }

    @Override
    public void onClick(View v) {
        int viewResId = v.getId();

        if (viewResId == R.id.dialog_ok_btn) {

            if(mTracker != null) {
                mTracker.send(new HitBuilders.EventBuilder().
                        setCategory("BUTTONS").
                        setLabel("Click Rate Button From Fragment").
                        setAction("RATE_NOW").build());
            }

            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            // The store address comes from ForexApp.getStoreInfo, so this dialog does not fix
            // which store is opened.
            rateIntent.setData(Uri.parse(ForexApp.getStoreInfo().getStoreUrl()));
            startActivity(rateIntent);
            // The bonus is scheduled right after the store is launched. Nothing checks that a
            // rating was actually left.
            addBonus();
        } else if (viewResId == R.id.dialog_close_button) {

            if(mTracker != null) {
                mTracker.send(new HitBuilders.EventBuilder().
                        setCategory("BUTTONS").
                        setLabel("Click Rate LATER Button From Fragment").
                        setAction("RATE_LATER").build());
            }
            remindLater();
        }

        // Both buttons end by dismissing the dialog. Any other clicked view also closes it, with
        // no state written.
        getDialog().dismiss();
    }

    private void addBonus(){

        // Three seconds later, posted so the screen is not held meanwhile, adds 500 to the
        // balance. The flag is then set so that newInstanceIfNeed stops offering the dialog. The
        // dialog is gone by then, so the application context is kept for the flag.
        final Context context = getActivity().getApplicationContext();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ForexApp.setBalance(ForexApp.getBalance() + RATE_BONUS_NUMBER);
                setRateBonusFlag(context);
            }
        }, 3000);
    }

    private void remindLater(){
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month ends, for example the 30th of a 30-day month
        // plus 2 gives the 2nd of the next month.
        c.add(Calendar.DAY_OF_MONTH, RATE_REMINDER_DAYS_NUMBER);

        final long reminderTimeStamp = c.getTimeInMillis();

        // set new time stamp
        PreferenceManager.getDefaultSharedPreferences(getActivity()).
                edit().
                putLong(KEY_RATE_BONUS_REMINDER_TIME, reminderTimeStamp).
                commit();
    }

    private void setRateBonusFlag(Context context){
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().
                putBoolean(KEY_IS_RATE_BONUS_ASSIGNED, true).
                commit();
    }
}
