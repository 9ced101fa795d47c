/*
 * Acts as a central hub that sends game and balance events out to a fixed set of logic processors
 * and passes their UI requests to a single event listener. The constructor registers the planner
 * with ForexApp for balance and game callbacks. refreshListeners points every processor back at
 * the planner, so a processor's showEvent reaches the planner's mEventListener. The processor list
 * is static, is built on first use, and keeps a set order that is also the order in which events
 * are delivered. onDestroy tears the processors down and stops this instance from building them
 * again.
 */
package forex.base.logic;

import android.os.Bundle;

import com.cyvovia.game.models.EventType;
import com.cyvovia.game.models.TradeInfo;

import forex.base.ForexApp;

import java.util.ArrayList;

public class GamePlanner implements IBalanceListener, IEventListener, IGameListener
{
    /**
     * Because the list is static, all planner instances share one processor list; onDestroy clears
     * it.
     */
    static final ArrayList<ILogicProcessor> maAnalysers = new ArrayList<ILogicProcessor>();

    IEventListener mEventListener;
    /**
     * Once this is true, getAnalysers no longer refills the emptied list and returns it empty, so
     * events reach no processor.
     */
    boolean mbIsDestroed = false;
    ForexApp mForexApp;

    public GamePlanner(ForexApp forexApp)
    {
        mForexApp = forexApp;
        ForexApp.addBalanceListener(this);
        ForexApp.setGameListener(this);
    }

    /**
     * Acts on whichever planner ForexApp holds and does nothing when none is registered. If the
     * processors do not exist yet, the refresh creates them.
     */
    public static void updateListener(IEventListener iEventListener)
    {
        if (ForexApp.getGameListener() != null)
        {
            ForexApp.getGameListener().setEventListener(iEventListener);
            ForexApp.getGameListener().refreshListeners();
        }
    }

    private ArrayList<ILogicProcessor> getAnalysers()
    {
        if (maAnalysers.isEmpty() && !mbIsDestroed)
        {
            maAnalysers.add(new GameOverProcessor());
            maAnalysers.add(new AchievementsProcessor(mForexApp));
            maAnalysers.add(new RateBonusProcessor(mForexApp));
            maAnalysers.add(new SuccessTradesInRowProcessor(mForexApp));
            maAnalysers.add(new DoubleBalanceProcessor(mForexApp));
            maAnalysers.add(new TrollingProcessor());
            maAnalysers.add(new QuestsProcessor(mForexApp));
        }
        return maAnalysers;
    }

    public void setEventListener(IEventListener iEventListener)
    {
        // The previous listener is told to destroy itself before it is replaced.
        if (mEventListener != null)
        {
            mEventListener.destroy();
        }
        mEventListener = iEventListener;
    }

    public void onDestroy()
    {
        ForexApp.setGameListener(null);
        // Destroys the processors in list order, then clears the list so no destroyed processor
        // receives further events.
        if (maAnalysers != null && !maAnalysers.isEmpty())
        {
            for (ILogicProcessor iLogicProcessor : maAnalysers)
                iLogicProcessor.onDestroy();
            maAnalysers.clear();
            mEventListener = null;
        }
        mbIsDestroed = true;
        mForexApp = null;
    }

    public void refreshListeners()
    {
        for (ILogicProcessor iLogicProcessor : getAnalysers())
        {
            iLogicProcessor.setEventListener(this);
        }
    }

    @Override public void balanceChanged(double balance)
    {
        for (ILogicProcessor iLogicProcessor : getAnalysers())
        {
            iLogicProcessor.changeBalance(balance);
        }
    }

    /**
     * Forwards each processor request unchanged, so a listener has to be set before any processor
     * raises an event.
     */
    @Override public void showEvent(EventType eventType, ILogicProcessor sender, Bundle bundle)
    {
        mEventListener.showEvent(eventType, sender, bundle);
    }

    @Override public void destroy()
    {

    }

    @Override public void stopped(TradeInfo trade)
    {
        for (ILogicProcessor iLogicProcessor : getAnalysers())
        {
            iLogicProcessor.gameStopped(trade);
        }
    }

    @Override
    public void gameResultShowed(TradeInfo trade)
    {
        for (ILogicProcessor iLogicProcessor : getAnalysers())
        {
            iLogicProcessor.gameResultShowed(trade);
        }
    }

    @Override
    public void gameResultHidden(TradeInfo trade)
    {
        for (ILogicProcessor iLogicProcessor : getAnalysers())
        {
            iLogicProcessor.gameResultHidden(trade);
        }
    }

    @Override public void started(TradeInfo trade)
    {
        for (ILogicProcessor iLogicProcessor : getAnalysers())
        {
            iLogicProcessor.gameStarted(trade);
        }
    }

    @Override public void lotChanged()
    {

    }

    @Override
    public void newGameStarted()
    {
        for (ILogicProcessor iLogicProcessor : getAnalysers())
        {
            iLogicProcessor.newGameStarted();
        }
    }
}
