// Stand-in for MPAndroidChart's LimitLine: a horizontal line at a value with a label. Not the real
// library.
package com.github.mikephil.charting.components;

/**
 * Line width is kept as given, where MPAndroidChart clamps it to 0.2–12; label position starts
 * null, not RIGHT_TOP.
 */
public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    private float mLimit;
    private String mLabel;
    private int mLineColor;
    /** In dp. */
    private float mLineWidth;
    private LimitLabelPosition mLabelPosition;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        mLabelPosition = position;
    }

    public LimitLabelPosition getLabelPosition() {
        return mLabelPosition;
    }
}
