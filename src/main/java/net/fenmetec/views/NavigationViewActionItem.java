/*
 * Compound view for a navigation action row: it inflates an icon-and-title layout and fills it
 * from the actionIcon and actionTitle attributes when they are present. Unlike the balance and
 * game-over views, it inflates in edit mode too.
 */
package net.fenmetec.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class NavigationViewActionItem extends FrameLayout {
    public NavigationViewActionItem(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public NavigationViewActionItem(final Context context, final AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public NavigationViewActionItem(final Context context){
        super(context);

        initView(context, null);
    }

    private void initView(final Context context, final AttributeSet attrs){
        // getContext() is the context passed to the super constructor, so it matches the context
        // argument.
        final View parent = inflate(getContext(), R.layout.navigationview_action_item , null);
        addView(parent);

        if (attrs != null && context != null)
        {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationViewActionItem);
            final Drawable drawIcon = a.getDrawable(R.styleable.NavigationViewActionItem_actionIcon);
            final String sTitle = a.getString(R.styleable.NavigationViewActionItem_actionTitle);
            // Recycling right away is possible because the drawable and the string have already
            // been read out.
            a.recycle();

            // A missing icon or an empty title keeps what the layout defines.
            if (drawIcon != null) {
                ((ImageView)parent.findViewById(R.id.navi_action_icon)).setImageDrawable(drawIcon);
            }

            if (!TextUtils.isEmpty(sTitle)) {
                ((TextView)parent.findViewById(R.id.navi_action_title)).setText(sTitle);
            }
        }
    }
}
