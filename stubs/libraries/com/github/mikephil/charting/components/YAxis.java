// Stand-in for the chart library's value axis (MPAndroidChart is not served by any package
// registry). In a horizontal bar chart the left value axis runs along the top and the right one
// along the bottom.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private Float axisMinimum;

    /** Fixes where the axis starts; without it the chart starts at 0 or the lowest value below 0. */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The fixed start of the axis, or null when the chart picks it. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }
}
