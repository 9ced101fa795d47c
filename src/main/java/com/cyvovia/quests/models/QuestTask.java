/*
 * Base for quest tasks. onReceive reads the intent's action and extras and hands the extras to one
 * of two abstract hooks. Subclasses report progress through isComplete.
 */
package com.cyvovia.quests.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class QuestTask
{
    public QuestTask()
    {
    }

    /**
     * Only the two quest actions compared below are handled; any other action is ignored.
     */
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Bundle params = intent.getExtras();
        if (action.equals("com.example.quests.ACTION_MARKET_CLOSED"))
        {
            tradeClosed(params);
        }
        else if (action.equals("com.example.quests.ACTION_GAME_OVER"))
        {
            tradeOpened(params);
        }
    }

    abstract void tradeOpened(Bundle params);
    abstract void tradeClosed(Bundle params);
    public abstract boolean isComplete();
}
