/*
 * Quest task that completes once a broadcast count of closed trades reaches the target given to
 * the constructor.
 */
package com.cyvovia.quests.models;

import android.os.Bundle;

public class TradeCountTask extends QuestTask
{
    private int mnAllClosedTrades = 0;
    public int ClosedTradesCount;

    public TradeCountTask(int countTrades)
    {
        ClosedTradesCount = countTrades;
    }

    @Override
    void tradeOpened(Bundle params)
    {

    }

    @Override
    void tradeClosed(Bundle params)
    {
        // Replaces the stored total with the broadcast's count rather than adding to it; a missing
        // extra reads as 0.
        mnAllClosedTrades = params.getInt("com.example.quests.COUNT_CLOSED_TRADES");
    }

    @Override
    public boolean isComplete()
    {
        // A target of 0 or less is complete before any broadcast arrives.
        return mnAllClosedTrades >= ClosedTradesCount;
    }
}
