// Stand-in for the chart library's bar chart data (MPAndroidChart is not served by any package
// registry): the bar data sets and how thick a bar is.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    /** Thickness of a bar as a share (0..1) of the room one entry has. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    @Override
    protected int entryCount(IBarDataSet set) {
        return set.getEntryCount();
    }

    @Override
    protected Entry entry(IBarDataSet set, int index) {
        return set.getEntryForIndex(index);
    }
}
