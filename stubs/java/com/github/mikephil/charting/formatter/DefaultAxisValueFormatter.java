// Stand-in for MPAndroidChart's DefaultAxisValueFormatter: grouped number with a fixed count of
// decimals. Not the real library.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public class DefaultAxisValueFormatter {

    private DecimalFormat mFormat;

    public DefaultAxisValueFormatter(int digits) {
        StringBuilder pattern = new StringBuilder("#,##0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        mFormat = new DecimalFormat(pattern.toString());
    }

    /** axis is unused and may be null. */
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value);
    }
}
