/*
 * Trade row holder that also finds a share action view; its click handler does nothing.
 */
package forex.base.view;

import android.view.View;

import com.forex.games.R;

public class HistoryTradeViewHolder extends TradeViewHolder  implements View.OnClickListener {

    public View shareAction;

    public HistoryTradeViewHolder(View aviewRoot) {
        super(aviewRoot);
        shareAction = aviewRoot.findViewById(R.id.share_action);
    }

    @Override
    public void onClick(View v) {
    }
}
