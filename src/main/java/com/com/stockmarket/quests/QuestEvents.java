/*
 * String keys for quest broadcasts and their data. QuestManager listens only for the two action
 * constants; the other three are not read in this code.
 */
package com.com.stockmarket.quests;

public class QuestEvents
{

    public static final String ACTION_TRADE_OPEN = "com.example.quests.ACTION_GAME_OVER";
    public static final String ACTION_TRADE_CLOSED = "com.example.quests.ACTION_MARKET_CLOSED";

    public static final String COUNT_CLOSED_TRADES = "com.example.quests.COUNT_CLOSED_TRADES";
    public static final String BALANCE = "com.example.quests.BALANCE";
    public static final String TRADE = "com.example.quests.TRADE";

}
