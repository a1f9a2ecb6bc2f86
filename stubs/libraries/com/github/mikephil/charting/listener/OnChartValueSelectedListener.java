// Stand-in for the chart library's selection listener (MPAndroidChart is not served by any package
// registry): told when the user taps a value of a chart, or taps beside every value.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
