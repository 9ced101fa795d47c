/*
 * One-method callback that hands a TradeInfo from the history code to its listener.
 */
package forex.base.adapters;

import com.cyvovia.game.models.TradeInfo;

public interface HistoryCallbacks {
    void onSharedTrade( TradeInfo tradeInfo );
}
