// Stand-in for MPAndroidChart's LineDataSet: the entries of one line and how it is drawn. The line
// is always straight segments filled with the fill drawable; circles, highlight and values are never
// drawn, so those setters only take the value. Not the real library.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet {

    public enum Mode { CUBIC_BEZIER }

    private List<Entry> mValues;
    private int mColor;
    /** In dp. */
    private float mLineWidth;
    private Drawable mFillDrawable;
    float mXMin, mXMax, mYMin, mYMax;

    public LineDataSet(List<Entry> values, String label) {
        setValues(values);
    }

    public void setValues(List<Entry> values) {
        mValues = values;
        notifyDataSetChanged();
    }

    public List<Entry> getValues() {
        return mValues;
    }

    /** Recomputes the x and y bounds from the entries. */
    public void notifyDataSetChanged() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (Entry e : mValues) {
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    public void setMode(Mode mode) {
    }

    public void setCubicIntensity(float intensity) {
    }

    /** alpha (0..255) replaces the colour's own alpha. */
    public void setColor(int color, int alpha) {
        mColor = (alpha << 24) | (color & 0xffffff);
    }

    public int getColor() {
        return mColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setFillAlpha(int alpha) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setDrawCircles(boolean draw) {
    }

    public void setDrawHorizontalHighlightIndicator(boolean draw) {
    }
}
