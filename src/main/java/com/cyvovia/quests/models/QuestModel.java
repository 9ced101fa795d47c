/*
 * Quest that acts as a broadcast receiver: each received intent is passed to every task in list
 * order. If all tasks then report complete, the Callbacks listener, if set, is told. Tasks and
 * awards are public lists, filled by QuestBuilder.
 */
package com.cyvovia.quests.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class QuestModel extends BroadcastReceiver implements Cloneable
{
    public ArrayList<AwardBase> Awards = new ArrayList<>();
    public ArrayList<QuestTask> Tasks = new ArrayList<>();
    public String Name;
    public String Description;

    public IQuestCallbacks Callbacks;

    public String Id, ParentId;

    public QuestModel(String name, String description)
    {
        Name = name;
        Description = description;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        for (QuestTask task : Tasks)
            task.onReceive(context, intent);

        // Checked after every broadcast, so a finished quest reports completion again on each
        // later broadcast.
        if (isComplete())
            onComplete(this);
    }

    void onComplete(QuestModel quest)
    {
        if (Callbacks != null)
            Callbacks.questComplete(quest);
    }

    public boolean isSingleTask()
    {
        return Tasks.size() == 1;
    }

    /**
     * A quest with no tasks counts as complete.
     */
    public boolean isComplete()
    {
        for (QuestTask task : Tasks)
            if (!task.isComplete())
                return false;
        return true;
    }

    @Override
    public QuestModel clone()
    {
        // Shallow copy: the lists are new but hold the same task and award objects, so progress is
        // shared with the original; Callbacks is not copied.
        QuestModel clone = new QuestModel(Name, Description);
        clone.Tasks = (ArrayList<QuestTask>) Tasks.clone();
        clone.Awards = (ArrayList<AwardBase>) Awards.clone();
        clone.Id = Id;
        clone.ParentId = ParentId;

        return clone;
    }
}
