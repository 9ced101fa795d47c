/*
 * Measures the button as usual and then raises its height to at least a quarter of the measured
 * width, never lowering it.
 */
package net.fenmetec.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button whose height follows its width by a fixed ratio.
 */
public class FixedAspectRatioButton extends AppCompatButton {

    private static final float HEIGHT_TO_WIDTH = 0.25f;

    public FixedAspectRatioButton(Context context) {
        super(context);
    }

    public FixedAspectRatioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Example: a 400 px wide button measured 60 px tall becomes 100 px tall, while one
        // measured 120 px tall stays 120 px; the height spec is not consulted again.
        setMeasuredDimension(width, Math.max(getMeasuredHeight(), (int) (width * HEIGHT_TO_WIDTH)));
    }
}
