/*
 * Compound button-style view whose background, icon and title can each come from XML attributes.
 * setTradeIcon later swaps the icon for a drawable resource. Click listeners attach to this
 * FrameLayout itself, as the waiting view model does.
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

public class StartTradeButton extends FrameLayout {

    private int tradeIcon;

    public StartTradeButton(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public StartTradeButton(final Context context, final AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public StartTradeButton(final Context context){
        super(context);

        initView(context, null);
    }

    private void initView(final Context context, final AttributeSet attrs){
        final View parent = inflate(getContext(), R.layout.start_trade_button , null);
        // Attributes are applied only after the layout is inflated and added, since they target
        // its child views.
        if (parent != null) {
            addView(parent);

            if (attrs != null && context != null) {
                final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StartTradeButton);
                final Drawable drawBackground = a.getDrawable(R.styleable.StartTradeButton_backgroundImage);
                final Drawable drawIcon = a.getDrawable(R.styleable.StartTradeButton_tradeIcon);
                final String sTitle = a.getString(R.styleable.StartTradeButton_tradeText);

                // All three values are read before the recycle, so the TypedArray is not used
                // afterwards.
                a.recycle();

                if (drawBackground != null) {
                    // The background goes on the inflated inner root, not on this FrameLayout.
                    parent.findViewById(R.id.start_button_root).setBackgroundDrawable(drawBackground);
                }

                if (drawIcon != null) {
                    ((ImageView) parent.findViewById(R.id.start_button_icon)).setImageDrawable(drawIcon);
                }

                if (!TextUtils.isEmpty(sTitle)) {
                    ((TextView) parent.findViewById(R.id.start_button_title)).setText(sTitle);
                }
            }
        }
    }

    /**
     * Found by id on each call, through the child added in initView.
     */
    public void setTradeIcon(int tradeIcon) {
        ((ImageView) findViewById(R.id.start_button_icon)).setImageResource(tradeIcon);
    }
}
