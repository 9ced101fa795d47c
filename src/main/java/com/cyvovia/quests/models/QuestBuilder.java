/*
 * Fluent builder for QuestModel. startBuilding creates the quest and must come first, because
 * every setter writes to it. create returns that same instance, so later setter calls still change
 * it until startBuilding runs again.
 */
package com.cyvovia.quests.models;

public class QuestBuilder
{
    QuestModel mQuest = null;

    public QuestBuilder startBuilding(String name, String description)
    {
        mQuest = new QuestModel(name, description);
        return this;
    }

    public QuestBuilder setId(String id)
    {
        mQuest.Id = id;
        return this;
    }

    public QuestBuilder setParentId(String id)
    {
        mQuest.ParentId = id;
        return this;
    }

    public QuestBuilder addTask(QuestTask task)
    {
        mQuest.Tasks.add(task);
        return this;
    }

    public QuestBuilder addAward(AwardBase award)
    {
        mQuest.Awards.add(award);
        return this;
    }

    public QuestModel create()
    {
        return mQuest;
    }
}
