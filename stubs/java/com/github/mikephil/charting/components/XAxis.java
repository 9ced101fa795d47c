// Stand-in for MPAndroidChart's XAxis. Not the real library.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
