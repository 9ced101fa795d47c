/*
 * Full-screen dialog fragment for one quest. newInstance stores only the quest's Id string under
 * the QUEST key, not the model itself.
 */
package forex.base.dialogs.quests;

import android.os.Bundle;

import com.cyvovia.quests.models.QuestModel;

import forex.base.fragment.FullScreenDialogFragment;

public class SingleTaskQuestInfoDialogFragment extends FullScreenDialogFragment {
    // ----------------------------------------------------------------------------------------------------
    // region "static parameters"
    // ----------------------------------------------------------------------------------------------------
    static final String QUEST       = "QUEST";

    /**
     * The quest must not be null, since its Id is read. The Id travels in the fragment arguments,
     * which the framework keeps when it recreates the fragment.
     */
    public static  SingleTaskQuestInfoDialogFragment newInstance(QuestModel quest)
    {
        SingleTaskQuestInfoDialogFragment questFragmentDlg = new SingleTaskQuestInfoDialogFragment();

        Bundle args = new Bundle();
        args.putString(QUEST, quest.Id);
        questFragmentDlg.setArguments(args);

        return questFragmentDlg;
    }
}
