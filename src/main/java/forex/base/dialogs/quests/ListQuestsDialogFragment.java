/*
 * Shows the quests held in QuestManager's CurrentQuests as a vertical list inside a full-screen
 * dialog, which only its close button dismisses.
 */
package forex.base.dialogs.quests;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.com.stockmarket.quests.QuestManager;
import com.forex.games.R;
import com.cyvovia.quests.models.QuestModel;

import forex.base.adapters.QuestsRecyclerViewAdapter;
import forex.base.fragment.FullScreenDialogFragment;

public class ListQuestsDialogFragment extends FullScreenDialogFragment implements View.OnClickListener, QuestsRecyclerViewAdapter.Callbacks
{
	QuestsRecyclerViewAdapter mAdapter  = null;
	RecyclerView              mRecycleView;
	View                      mviewRoot;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mviewRoot = inflater.inflate(R.layout.dialog_quests_list,container,
				false);
		mRecycleView = (RecyclerView) mviewRoot.findViewById(R.id.history_recycle);
		mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecycleView.setAdapter(getAdapter());

		// A touch outside the dialog does not cancel it, so the close button wired on the next
		// line is the way out, through onClick.
		getDialog().setCanceledOnTouchOutside(false);
		mviewRoot.findViewById(R.id.dialog_close_button).setOnClickListener(this);
		return mviewRoot;
	}

	/**
	 * Builds the adapter once, on the first call, and reuses it on later onCreateView calls. It
	 * keeps the CurrentQuests reference it was given at that first call.
	 */
	private QuestsRecyclerViewAdapter getAdapter(){
		if(mAdapter==null){
			mAdapter = new QuestsRecyclerViewAdapter(getContext(), QuestManager.getInstance(getContext()).CurrentQuests,this);
		}
		return mAdapter;
	}

	@Override
	public void onClick(View v)
	{
		getDialog().dismiss();
	}


	@Override
	public void showQuestDescription(QuestModel questModel) {

	}
}
