// Stand-in for the chart library's index label formatter (MPAndroidChart is not served by any
// package registry). The app makes it without a label list, so every position on the axis gets an
// empty label, i.e. the axis shows no text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class IndexAxisValueFormatter implements IAxisValueFormatter {

    public IndexAxisValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return "";
    }
}
