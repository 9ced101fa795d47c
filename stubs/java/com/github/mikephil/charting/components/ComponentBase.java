// Stand-in for MPAndroidChart's ComponentBase: shared text settings; components are never hidden, so
// the on/off flag is only taken. Not the real library.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected int mTextColor;
    /** In dp. */
    protected float mTextSize;
    /** In dp. */
    protected float mYOffset;

    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setYOffset(float offset) {
        mYOffset = offset;
    }

    public float getYOffset() {
        return mYOffset;
    }
}
