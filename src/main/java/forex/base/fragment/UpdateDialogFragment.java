/*
 * Prompts the user to update when the installed app's versionCode is below the version in the
 * loaded Config. showUpdateIfRequired reads the private "update" preferences, checks the version
 * and a stored reminder time, and shows the dialog once that time has passed. In the dialog, the
 * update button opens the store URL and the later button pushes the reminder time two days ahead.
 * Either tap dismisses the dialog and clears the active flag in the same preferences.
 */
package forex.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.forex.games.R;
import com.google.android.gms.analytics.HitBuilders;
import com.cyvovia.game.models.Config;

import forex.base.ForexApp;
import forex.base.config.ApplicationConfig;

import java.util.Calendar;

/**
 * The {@code UpdateDialogFragment} class
 * is invoked when the application version is obsolete
 * and needs to be updated.
 */
public class UpdateDialogFragment extends FullScreenDialogFragment implements View.OnClickListener
{

    /**
     * Reminder days number.
     */
    public static final int REMINDER_DAYS_NUMBER = 2;
    /**
     * Keys in the "update" preferences: the epoch milliseconds before which the prompt stays
     * hidden, and a flag for whether the prompt is marked active.
     */
    public static final String PREF_REMINDER_TIME = "u.reminder.time";
    public static final String PREF_SHOW_UPDATE_DIALOG = "u.update.dialog.show";
    /**
     * Factory constructor for the Fragment
     *
     * @return a new instance of Fragment.
     */
    public static UpdateDialogFragment newInstance()
    {
        return new UpdateDialogFragment();
    }

    public UpdateDialogFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.dialog_update, container, false);
        getDialog().setCanceledOnTouchOutside(false);

        Button btnUpdate = (Button) root.findViewById(R.id.dialog_ok_btn);
        Button btnLater = (Button) root.findViewById(R.id.dialog_close_button);
        TextView updateNowText = (TextView) root.findViewById(R.id.dialog_ok_btn_text);

        updateNowText.setText(R.string.update_now_btn);

        btnLater.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);

        btnLater.setText(R.string.rate_screen_later);

        return root;
    }

    @Override
    public void onClick(View v)
    {
        // Both cases go on to dismiss the dialog and clear the active flag; only the later button
        // moves the next prompt into the future.
        switch (v.getId())
        {
            case R.id.dialog_ok_btn:
                if (mTracker != null)
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("BUTTONS")
                            .setAction("UPDATE_NOW")
                            .setLabel("update now").build());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ForexApp.getStoreInfo().getStoreUrl()));
                startActivity(intent);
                break;
            case R.id.dialog_close_button:
                if (mTracker != null)
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("BUTTONS")
                            .setAction("UPDATE_LATER")
                            .setLabel("Snooze update").build());
                snoozeUpdate(getActivity());
                break;
        }
        getDialog().dismiss();

        setIsActive(false, getActivity());

    }

    private static void setIsActive(Boolean state, Context ctx)
    {
        // commit writes synchronously, so the flag is stored before this method returns.
        ctx.getApplicationContext()
                .getSharedPreferences("update", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PREF_SHOW_UPDATE_DIALOG, state)
                .commit();

    }

    /**
     * Sets a new dialog display time without updating the application
     *
     * @param ctx a Context
     */
    private void snoozeUpdate(Context ctx)
    {
        // Example: choosing later at 10:00 stores 10:00 two days ahead; Calendar carries the date
        // across month ends.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, REMINDER_DAYS_NUMBER);
        ctx.getApplicationContext()
                .getSharedPreferences("update", Context.MODE_PRIVATE)
                .edit()
                .putLong(PREF_REMINDER_TIME, c.getTimeInMillis())
                .commit();
    }

    /**
     * Invokes the UpdateDialogFragment if a new version is available
     * and the user update was not yet scheduled.
     *
     * @param ctx a AppCompatActivity instance
     */
    public static void showUpdateIfRequired(AppCompatActivity ctx)
    {
        // With no reminder stored the default 0 is used, so any current time passes the check
        // below.
        long snoozeMls = ctx.getApplicationContext().getSharedPreferences("update", Context.MODE_PRIVATE)
                .getLong(PREF_REMINDER_TIME, 0);

        boolean isActivated = ctx.getApplicationContext().getSharedPreferences("update", Context.MODE_PRIVATE)
                .getBoolean(PREF_SHOW_UPDATE_DIALOG, false);
        try
        {
            int appVersion = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0).versionCode;

            Config config = ApplicationConfig.getConfig(ctx);
            // Nothing is shown when the config is missing or the installed versionCode is not
            // below the configured version.
            if(config != null && (appVersion < config.getApplicationVersion()))
            {
                if (Calendar.getInstance().getTimeInMillis() > snoozeMls)
                {
                    // The active flag is set only when a current activity exists and the flag was
                    // not already set; the dialog is shown in either case.
                    if(ForexApp.getCurrentActivity() != null  && !isActivated )
                    {
                        setIsActive(true, ctx);
                    }
                    newInstance().show(ctx.getSupportFragmentManager(), "UPD");
                }
           }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package's own info cannot be found, only the stack trace is printed and no
            // dialog is shown.
            e.printStackTrace();
        }
    }
}
