// Stand-in for MPAndroidChart's AxisBase: keeps the axis's limit lines. Axis labels, grid and axis
// line are not drawn and limit lines are always drawn above the data, so the other setters only
// take the value. Not the real library.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    protected List<LimitLine> mLimitLines = new ArrayList<>();

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
    }

    public void setValueFormatter(DefaultAxisValueFormatter formatter) {
    }

    public void setDrawLabels(boolean draw) {
    }

    public void setDrawAxisLine(boolean draw) {
    }

    public void setDrawGridLines(boolean draw) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setLabelCount(int count, boolean force) {
    }
}
