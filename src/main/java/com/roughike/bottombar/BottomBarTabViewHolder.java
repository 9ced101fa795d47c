package com.roughike.bottombar;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.widget.TextView;

/**
 * The view holder for any bar title.
 *
 */
public class BottomBarTabViewHolder {
    /**
     * Fields have no defaults and stay null until assigned.
     */
    public Context context;
    public AppCompatImageView iconView;
    public TextView titleView;
}
