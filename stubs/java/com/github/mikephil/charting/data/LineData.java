// Stand-in for MPAndroidChart's LineData: the data sets of a chart and their joint bounds. Not the
// real library.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

    private List<LineDataSet> mDataSets;
    private float mXMin, mXMax, mYMin, mYMax;

    public LineData(LineDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    /** Values are never drawn. */
    public void setDrawValues(boolean draw) {
    }

    /** Recomputes the joint bounds from the sets' bounds. */
    public void notifyDataChanged() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            mXMin = Math.min(mXMin, set.mXMin);
            mXMax = Math.max(mXMax, set.mXMax);
            mYMin = Math.min(mYMin, set.mYMin);
            mYMax = Math.max(mYMax, set.mYMax);
        }
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }
}
