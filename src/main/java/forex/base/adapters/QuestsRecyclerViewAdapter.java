/*
 * RecyclerView adapter for QuestModel items. It keeps only the Callbacks it is given and ignores
 * the context and the quest list. getItemCount returns 0, so the RecyclerView never asks
 * onCreateViewHolder or onBindViewHolder for a row.
 */
package forex.base.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvovia.quests.models.QuestModel;

import forex.base.view.QuestViewHolder;

import java.util.ArrayList;

public class QuestsRecyclerViewAdapter
        extends RecyclerView.Adapter< QuestViewHolder > {

    /**
     * Implemented by the adapter's owner; showQuestDescription receives the chosen QuestModel.
     */
    public interface Callbacks {
        void showQuestDescription( QuestModel questModel );
    }

    Callbacks mCallbacks;

    public QuestsRecyclerViewAdapter(
                final Context context,
                final ArrayList< QuestModel > quests,
                final Callbacks callbacks
    ) {
        super();

        mCallbacks = callbacks;
    }

    @Override
    public QuestViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        return null;
    }

    @Override
    public void onBindViewHolder( QuestViewHolder holder, int position ) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
