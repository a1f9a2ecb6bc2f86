// Stand-in for the chart library's axis label formatter (MPAndroidChart is not served by any
// package registry): turns a position on an axis into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
