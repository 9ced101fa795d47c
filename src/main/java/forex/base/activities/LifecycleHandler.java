/*
 * Writes one debug log line for each lifecycle event of an activity under the app's global tag,
 * through a single helper that every callback but the save-state one calls; saving instance state
 * logs nothing.
 */
package forex.base.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import forex.base.ForexApp;

/**
 * Registered by ForexApp for every activity of the process; logs each activity's life cycle.
 */
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private void log(Activity activity, String event) {
        // Only the simple class name is logged, so two activities with the same name in different
        // packages log alike; a line reads, for example, "MainActivity resumed".
        Log.d(ForexApp.TAG_GLOBAL, activity.getClass().getSimpleName() + " " + event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "destroyed");
    }
}
