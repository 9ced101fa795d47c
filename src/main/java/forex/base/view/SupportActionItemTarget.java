/*
 * Points a showcase overlay at a view found in the activity by id, such as an action-bar item.
 */
package forex.base.view;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class SupportActionItemTarget implements Target {
	private final int mItemId;
	private final Activity mActivity;

	public SupportActionItemTarget(Activity activity, int itemId) {
		this.mActivity = activity;
		this.mItemId = itemId;
	}

	@Override
	public Point getPoint() {
		// The lookup runs on every call, so the point follows the item's current position once the
		// item exists.
		final View actionbarView = mActivity.findViewById(mItemId);
		return new ViewTarget(actionbarView).getPoint();
	}
}
