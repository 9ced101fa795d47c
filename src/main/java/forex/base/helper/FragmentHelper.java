package forex.base.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a fragment keep its root view across onCreateView calls.
 */
public class FragmentHelper
{

    public interface FragmentViewCreator
    {
        View create();
    }

    /**
     * Builds the view through the creator when root is null; otherwise hands the kept root back,
     * detached from its old parent so that it can be added again.
     */
    public static View createView(View root, FragmentViewCreator creator)
    {
        if (root == null)
            return creator.create();

        if (root.getParent() instanceof ViewGroup)
            ((ViewGroup) root.getParent()).removeView(root);
        return root;
    }
}
