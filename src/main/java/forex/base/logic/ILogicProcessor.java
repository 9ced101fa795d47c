/*
 * Defines the contract for one logic processor. It covers game and balance callbacks, a listener
 * for raising UI requests, createObject to build the object a request asks for, and teardown.
 */
package forex.base.logic;

import android.content.Context;
import android.os.Bundle;

import com.cyvovia.game.models.EventType;
import com.cyvovia.game.models.TradeInfo;

public interface ILogicProcessor
{
    void gameStopped(TradeInfo trade);
    void gameResultShowed(TradeInfo trade);
    void gameResultHidden(TradeInfo trade);
    void gameStarted(TradeInfo trade);
    void changeBalance(double balance);

    void setEventListener(IEventListener iEventListener);
    Object createObject(Context context, EventType eventType, Bundle bundle);

    void newGameStarted();
    void onDestroy();
}
