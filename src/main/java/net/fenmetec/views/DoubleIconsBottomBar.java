/*
 * BottomBar subclass that swaps tab icons when tabs change state. DoubleIconBottomBarItem tabs get
 * their selected drawable when selected and their normal icon when unselected; other tab models
 * keep their image. attach() builds the bar with a primary color and puts it in place of the
 * content.
 */
package net.fenmetec.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarItemBase;
import com.roughike.bottombar.BottomBarTabViewHolder;

public class DoubleIconsBottomBar extends BottomBar{

    public DoubleIconsBottomBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public DoubleIconsBottomBar(Context context, @ColorInt int primaryColor) {
        super(context);
        // The active tab color comes from a resource and the primary color from the caller; both
        // are set before init runs.
        mCustomActiveTabColor = ContextCompat.getColor(context, R.color.bb_active_tab_color);
        mPrimaryColor = primaryColor;
        init(context, null, 0, 0);
    }

    public static DoubleIconsBottomBar attach(View userContentView, Bundle savedInstanceState, @ColorInt int primaryColor) {
        DoubleIconsBottomBar bottomBar = new DoubleIconsBottomBar(userContentView.getContext(), primaryColor);
        ViewGroup parentView = (ViewGroup) userContentView.getParent();

        if (parentView != null) {
            // It removes the parent's first child, which need not be userContentView, and hands
            // that view to the bar as its pending content. The bar then takes index 0.
            View oldLayout = parentView.getChildAt(0);
            parentView.removeView(oldLayout);

            bottomBar.setPendingUserContentView(oldLayout);
            parentView.addView(bottomBar, 0);
        } else {
            // We don't have a parent layout, but at least the
            // user has passed his inflated Activity layout.
            // Let's use it as the pending User's Content View.
            bottomBar.setPendingUserContentView(userContentView);
        }

        return bottomBar;
    }

    @Override
    protected void selectTabCommon(BottomBarTabViewHolder tab, BottomBarItemBase tabModel) {
        if (tabModel instanceof DoubleIconBottomBarItem) {
            Drawable drawable = ((DoubleIconBottomBarItem)tabModel).getIconSelected(tab.context);
            // A null drawable or a tab without an icon view leaves the current image unchanged.
            if (drawable != null && tab.iconView != null) {
                tab.iconView.setImageDrawable(drawable);
            }
        }
    }

    @Override
    protected void unselectTabCommon(BottomBarTabViewHolder tab, BottomBarItemBase tabModel){
        if (tabModel instanceof DoubleIconBottomBarItem) {
            // getIcon comes from the inherited tab model and gives the normal icon, undoing the
            // swap made on selection.
            Drawable drawable = ((DoubleIconBottomBarItem)tabModel).getIcon(tab.context);
            if (drawable != null && tab.iconView != null) {
                tab.iconView.setImageDrawable(drawable);
            }
        }
    }
}
