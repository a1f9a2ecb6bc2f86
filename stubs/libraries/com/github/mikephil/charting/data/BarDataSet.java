// Stand-in for the chart library's bar data set (MPAndroidChart is not served by any package
// registry): bars, each stacked from its segment values, segment k drawn in colour k.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** Names of the stack segments, in stack order (kept; the stand-in draws no legend). */
    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }
}
