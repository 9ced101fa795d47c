/*
 * Binds rows to a shared history cursor: each bind moves the cursor to the row's position, turns
 * that row into a trade stored on the holder, and lets the holder fill its views. The share click
 * listener is set once per holder and reads the holder's trade only when clicked, so a recycled
 * holder shares the trade it was last bound to.
 */
package forex.base.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.forex.games.R;

import forex.base.db.HistorySelectMetaData;
import forex.base.view.HistoryTradeViewHolder;

/**
 * A row per closed trade of the history cursor. The share button of a row hands its trade to the
 * callbacks.
 */
public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter<HistoryTradeViewHolder> {

    Context mContext;
    Cursor mCursor;
    HistoryCallbacks mCallbacks;

    public HistoryRecyclerViewAdapter(Context context, Cursor cursor, HistoryCallbacks callbacks) {
        mContext = context;
        mCursor = cursor;
        mCallbacks = callbacks;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public HistoryTradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final HistoryTradeViewHolder holder = new HistoryTradeViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_history_trade, parent, false));
        holder.shareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onSharedTrade(holder.Trade);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(HistoryTradeViewHolder holder, int position) {
        // All binds share one cursor, so its position must be set before every read; the result of
        // the move is not checked.
        mCursor.moveToPosition(position);
        holder.Trade = HistorySelectMetaData.getTradeFromCursor(mCursor);
        holder.fill();
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list, so no bind is asked to read it.
        return mCursor == null ? 0 : mCursor.getCount();
    }
}
