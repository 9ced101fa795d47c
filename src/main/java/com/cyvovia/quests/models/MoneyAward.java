/*
 * Quest award that stores the given money amount unchanged in Bonus.
 */
package com.cyvovia.quests.models;

public class MoneyAward extends AwardBase
{
    public double Bonus;
    public MoneyAward(double money)
    {
        Bonus = money;
    }
}
