/*
 * Listener that QuestModel tells when a received broadcast leaves every task complete.
 */
package com.cyvovia.quests.models;

public interface IQuestCallbacks
{
    void questComplete(QuestModel quest);
}
