// Stand-in for the roughike BottomBar library's BottomBar view, written from this app's callers; not the real library.
// A vertical LinearLayout: the user's content view (taking the remaining height) above a row of equal-width tabs.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBar extends LinearLayout {
    // The app's bar sets both colours before it calls init.
    protected int mPrimaryColor;
    protected int mCustomActiveTabColor;
    protected int mInActiveColor = Color.GRAY;

    private LinearLayout mTabRow;
    private BottomBarItemBase[] mItems;
    private BottomBarTabViewHolder[] mHolders;
    private int mCurrentTabPosition;
    private OnMenuTabClickListener mListener;

    // Subclasses call init themselves after setting any colours.
    public BottomBar(Context context) {
        super(context);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTabRow = new LinearLayout(context);
        mTabRow.setOrientation(HORIZONTAL);
        addView(mTabRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPendingUserContentView(View view) {
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    // Tabs here are always fixed width and never scaled.
    public void useFixedMode() {
    }

    public void noScalingGoodness() {
    }

    public void setItems(BottomBarTab[] items) {
        Context context = getContext();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        int iconSize = pad * 3;
        mItems = items;
        mHolders = new BottomBarTabViewHolder[items.length];
        mTabRow.removeAllViews();
        mTabRow.setBackgroundColor(mPrimaryColor);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            LinearLayout tabView = new LinearLayout(context);
            tabView.setOrientation(VERTICAL);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(0, pad, 0, pad);
            BottomBarTabViewHolder holder = new BottomBarTabViewHolder();
            holder.context = context;
            holder.iconView = new AppCompatImageView(context);
            holder.iconView.setImageDrawable(items[i].getIcon(context));
            holder.titleView = new TextView(context);
            holder.titleView.setText(items[i].getTitle(context));
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.titleView.setGravity(Gravity.CENTER);
            holder.titleView.setSingleLine(true);
            tabView.addView(holder.iconView, new LayoutParams(iconSize, iconSize));
            tabView.addView(holder.titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAtPosition(position, true);
                }
            });
            mTabRow.addView(tabView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mHolders[i] = holder;
            showSelected(i, false);
        }
        mCurrentTabPosition = 0;
        showSelected(0, true);
    }

    /**
     * animate is ignored and the colours change at once, where the library can animate the change.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        int old = mCurrentTabPosition;
        if (position != old) {
            showSelected(old, false);
            showSelected(position, true);
            mCurrentTabPosition = position;
        }
        if (mListener != null) {
            if (position == old) {
                mListener.onMenuTabReSelected(position);
            } else {
                mListener.onMenuTabSelected(position);
            }
        }
    }

    private void showSelected(int position, boolean selected) {
        BottomBarTabViewHolder holder = mHolders[position];
        holder.titleView.setTextColor(selected ? mCustomActiveTabColor : mInActiveColor);
        if (selected) {
            selectTabCommon(holder, mItems[position]);
        } else {
            unselectTabCommon(holder, mItems[position]);
        }
    }

    // Hooks for subclasses; the title colour is already set when they run.
    protected void selectTabCommon(BottomBarTabViewHolder tab, BottomBarItemBase tabModel) {
    }

    protected void unselectTabCommon(BottomBarTabViewHolder tab, BottomBarItemBase tabModel) {
    }

    public int getCurrentTabPosition() {
        return mCurrentTabPosition;
    }

    public void setOnMenuTabClickListener(OnMenuTabClickListener listener) {
        mListener = listener;
    }

    /** Nothing reads a saved selection back, so nothing is saved. */
    public void onSaveInstanceState(Bundle outState) {
    }
}
