/*
 * Wraps a row view for a RecyclerView and adds no bindings of its own.
 */
package forex.base.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class QuestViewHolder extends RecyclerView.ViewHolder {

	public QuestViewHolder(final View view) {
		super(view);
	}
}
