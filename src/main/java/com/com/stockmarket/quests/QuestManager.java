/*
 * Runs a chain of trading quests by listening for trade broadcasts. The constructor registers this
 * manager as a receiver for the two trade actions. It makes the first quest active and keeps two
 * follow-up quests as templates, linked by parent ids. Each broadcast goes to every active quest.
 * When a quest reports completion through questComplete, the manager tells its own Callbacks
 * listener, drops the quest, and activates copies of templates whose ParentId equals the finished
 * quest's Id. getInstance keeps one lazily created shared manager.
 */
package com.com.stockmarket.quests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvovia.quests.models.IQuestCallbacks;
import com.cyvovia.quests.models.MoneyAward;
import com.cyvovia.quests.models.QuestBuilder;
import com.cyvovia.quests.models.QuestModel;
import com.cyvovia.quests.models.TradeCountTask;

import java.util.ArrayList;

public class QuestManager extends BroadcastReceiver implements IQuestCallbacks
{
    /**
     * Outside listener told about each completed quest; it may be null.
     */
    public IQuestCallbacks Callbacks;
    /**
     * Active quests that receive broadcasts; each has this manager set as its Callbacks.
     */
    public ArrayList<QuestModel> CurrentQuests = new ArrayList<>();
    /**
     * Templates only; a template becomes active as a clone when its parent quest completes.
     */
    ArrayList<QuestModel> maAllQuests = new ArrayList<>();

    Context mContext;
    private static QuestManager mInstance;

    public QuestManager(final Context context)
    {
        mContext = context;

        // Registered before any quest exists, so quests only see broadcasts sent after
        // construction.
        mContext.registerReceiver(this, intentFilter());

        QuestBuilder builder = new QuestBuilder();

        // The only quest active at the start: one closed trade earns an award of 15.
        CurrentQuests.add(builder.startBuilding("Путь трейдера", "Закрой свою первую сделку")
                .setId("asdf1")
                .addAward(new MoneyAward(15))
                .addTask(new TradeCountTask(1))
                .create());

        maAllQuests.add(builder.startBuilding("Путь трейдера", "Проведи отличную разминку. Закрой 5 сделок")
                .setId("asdf2")
                .setParentId("asdf1")
                .addAward(new MoneyAward(30))
                .addTask(new TradeCountTask(5))
                .create());

        maAllQuests.add(builder.startBuilding("Путь трейдера", "Приступай к настоящей игре. Закрой 15 сделок")
                .setId("asdf3")
                .setParentId("asdf2")
                .addAward(new MoneyAward(45))
                .addTask(new TradeCountTask(15))
                .create());

        // Only the active quest is wired here; templates get the callback when cloned in
        // questComplete.
        for (QuestModel quest : CurrentQuests)
        {
            quest.Callbacks = this;
        }
    }


    /**
     * Only the context from the first call is used; later arguments are ignored.
     */
    public static QuestManager getInstance(final Context context)
    {
        if (mInstance == null)
        {
            mInstance = new QuestManager(context);
        }
        return mInstance;
    }

    @Override
    public void questComplete(final QuestModel quest)
    {
        // The listener hears about the quest while it is still in CurrentQuests.
        if (Callbacks != null)
        {
            Callbacks.questComplete(quest);
        }
        CurrentQuests.remove(quest);
        // Only templates are scanned. Completing asdf1 activates a clone of asdf2, while asdf3
        // waits for asdf2. Every template with a matching parent is activated.
        for (QuestModel _quest : maAllQuests)
        {
            if (_quest.ParentId.equals(quest.Id))
            {
                // Each activation uses a clone, and the template stays in maAllQuests.
                QuestModel _next = _quest.clone();
                _next.Callbacks = this;
                CurrentQuests.add(_next);
            }
        }
    }


    private IntentFilter intentFilter()
    {

        IntentFilter _resultFilters = new IntentFilter(QuestEvents.ACTION_TRADE_OPEN);
        _resultFilters.addAction(QuestEvents.ACTION_TRADE_CLOSED);
        return _resultFilters;

    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // Loops over a copy because a quest's onReceive can call questComplete, which changes
        // CurrentQuests during the loop. Quests added in that call do not see the current
        // broadcast.
        for (QuestModel quest : new ArrayList<>(CurrentQuests))
        {
            quest.onReceive(context, intent);
        }
    }


}
