// Stand-in for MPAndroidChart's YAxis: no labels are drawn, so the width limits are only taken.
// Not the real library.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public void setMaxWidth(float width) {
    }

    public void setMinWidth(float width) {
    }
}
