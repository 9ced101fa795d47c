/*
 * A bottom-bar tab that also holds a second icon for its selected state, given as a drawable
 * resource id. The bar subclass calls getIconSelected when the tab is selected.
 */
package net.fenmetec.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatDrawableManager;

import com.roughike.bottombar.BottomBarTab;

public class DoubleIconBottomBarItem extends BottomBarTab{

    protected Drawable iconSelected;
    protected int iconResourceSelected;

    public DoubleIconBottomBarItem(@NonNull String title, @DrawableRes int iconResId, @DrawableRes int resIdSelected) {
        super(iconResId, title);
        this.iconResourceSelected = resIdSelected;
    }

    public DoubleIconBottomBarItem(@NonNull int titleResId, @DrawableRes int iconResId, @DrawableRes int resIdSelected) {
        super(iconResId, titleResId);
        this.iconResourceSelected = resIdSelected;
    }

    protected Drawable getIconSelected(Context context) {
        // A nonzero resource id is loaded through AppCompatDrawableManager; id 0 falls back to
        // iconSelected, which these constructors leave null.
        return iconResourceSelected != 0 ? AppCompatDrawableManager.get().getDrawable(context, iconResourceSelected) : iconSelected;
    }
}
