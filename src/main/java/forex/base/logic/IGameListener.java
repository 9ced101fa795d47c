/*
 * Holds callbacks for points in the game's lifecycle, from a trade's start and stop through result
 * display to a new game.
 */
package forex.base.logic;

import com.cyvovia.game.models.TradeInfo;

public interface IGameListener
{
    void stopped(TradeInfo trade);
    void gameResultShowed(TradeInfo trade);
    void gameResultHidden(TradeInfo trade);
    void started(TradeInfo trade);
    void lotChanged();
    void newGameStarted();
}
