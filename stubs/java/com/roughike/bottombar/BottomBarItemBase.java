// Stand-in for the roughike BottomBar library's BottomBarItemBase, written from this app's callers; not the real library.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class BottomBarItemBase {
    protected int iconResource;
    protected int titleResource;
    protected String title;

    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, iconResource);
    }

    public String getTitle(Context context) {
        return title != null ? title : context.getString(titleResource);
    }
}
