/*
 * Turns events raised by logic processors into on-screen UI. showEvent picks the kind of object by
 * event type, asks the processor's createObject to build it for the held activity, and shows it.
 * Building and showing are posted to a Handler, so they run later on that Handler's thread rather
 * than inside the caller. destroy drops the activity, and the activity check in each posted task
 * makes tasks queued before that run as no-ops.
 */
package forex.base.logic;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cyvovia.game.models.EventType;

public class ProcessorsListener implements IEventListener {

  private AppCompatActivity mActivity;
  /**
   * The no-argument Handler binds to the looper of the thread that constructs this listener, so
   * posted tasks run on that thread.
   */
  private Handler           mHandler = new Handler();

  public ProcessorsListener(AppCompatActivity activity) {
    mActivity = activity;
  }

  @Override
  public void showEvent(final EventType type, final ILogicProcessor analyser, final Bundle bundle) {
    switch (type) {
      case TOAST :
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            if (mActivity != null) {
              Toast toast = (Toast) analyser.createObject(mActivity, type, bundle);
              toast.show();
            }
          }
        });

        break;

      case DIALOG :
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            if (mActivity != null) {
              AlertDialog.Builder builderAlert =
                  (AlertDialog.Builder) analyser.createObject(mActivity, type, bundle);
              builderAlert.show();
            }
          }
        });
        break;

      case DIALOGFRAGMENT :
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            if (mActivity != null) {
              DialogFragment fragment =
                  (DialogFragment) analyser.createObject(mActivity, type, bundle);
              // The casts expect createObject to return the type that matches the event. Only this
              // case checks for null, so a processor can return null here to skip showing
              // anything. The fragment is shown with an empty tag.
              if (fragment != null) fragment.show(mActivity.getSupportFragmentManager(), "");
            }
          }
        });
        break;
    }
  }

  @Override
  public void destroy() {
    mActivity = null;
    mHandler = null;
  }
}
