// Stand-in for MPAndroidChart's AxisBase: keeps the axis's limit lines and formatter. Axis labels,
// grid and axis line are not drawn, so their setters only take the value. Not the real library.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    protected List<LimitLine> mLimitLines = new ArrayList<>();
    protected boolean mDrawLimitLinesBehindData = false;
    protected DefaultAxisValueFormatter mFormatter;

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
        mDrawLimitLinesBehindData = behind;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return mDrawLimitLinesBehindData;
    }

    public void setValueFormatter(DefaultAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public DefaultAxisValueFormatter getValueFormatter() {
        return mFormatter;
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
