/*
 * Gives every ILogicProcessor callback an empty default, so subclasses override only the events
 * they react to. By default createObject returns null, meaning there is no UI object to build. The
 * stored listener and the mbIsNeedShow flag are state that subclasses use to raise a UI event in
 * one callback and show it in a later one.
 */
package forex.base.logic;

import android.content.Context;
import android.os.Bundle;

import com.cyvovia.game.models.EventType;
import com.cyvovia.game.models.TradeInfo;

public class BaseProcessor implements ILogicProcessor
{
    protected static String TAG = "LogicProcessor";
    public static final String KEY_PREF_PROMO_REMINDER_TIME = "KEY_PREF_PROMO_REMINDER_TIME";
    public static final int KEY_PROMO_TIME_DELAY_MINUTES = 60;

    /**
     * GamePlanner.refreshListeners sets this to the planner itself.
     */
    IEventListener mEventListener;
    boolean mbIsNeedShow = false;

    @Override public void setEventListener(IEventListener iEventListener)
    {
        mEventListener = iEventListener;
    }

    @Override public void gameStopped(TradeInfo trade)
    {
    }

    @Override public void gameStarted(TradeInfo trade)
    {
    }

    @Override public void changeBalance(double balance)
    {
    }

    @Override public void gameResultShowed(TradeInfo trade)
    {
    }

    @Override public void gameResultHidden(TradeInfo trade)
    {
    }

    @Override public void newGameStarted()
    {

    }

    @Override
    public Object createObject(Context context, EventType eventType, Bundle bundle)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
    }

}
