/*
 * Ends the game when the balance drops below 1 and offers to start a new one. changeBalance marks
 * the game as over and asks the listener for a dialog. createObject broadcasts ACTION_GAME_OVER
 * and builds that dialog.
 */
package forex.base.logic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.forex.games.R;
import com.cyvovia.game.models.EventType;

import forex.base.ForexApp;

public class GameOverProcessor extends BaseProcessor
{
    private final Object mLocker = new Object();

    @Override public Object createObject(final Context context, EventType eventType, Bundle bundle)
    {
        AlertDialog.Builder builder = null;
        // The broadcast is sent on every call, whatever the event type.
        context.sendBroadcast(new Intent(Logic.ACTION_GAME_OVER));
        if (eventType == EventType.DIALOG)
        {
            builder = new AlertDialog.Builder(context);
            // The dialog cannot be dismissed with back or an outside tap; only Start or Cancel
            // closes it.
            builder
                    .setPositiveButton(R.string.start, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            ForexApp.startNewGame(context);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setMessage(R.string.start_new_game)
                    .setTitle(R.string.game_over)
                    .setCancelable(false)
                    .setIconAttribute(android.R.attr.alertDialogIcon);
        }
        // Returns null for any event type other than DIALOG.
        return builder;
    }

    @Override public void changeBalance(double balance)
    {
        // The lock and the game-over check make the transition happen only once. Because the flag
        // is set before the event is shown, later balance changes such as 0.5 and then 0.2 do not
        // raise a second dialog.
        synchronized (mLocker)
        {
            if (!ForexApp.getIsGameOver() && balance < 1)
            {
                ForexApp.setGameIsOver();
                mEventListener.showEvent(EventType.DIALOG, this, null);
            }
        }
    }
}
