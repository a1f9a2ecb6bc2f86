// Stand-in for the chart library's pie chart data (MPAndroidChart is not served by any package
// registry): the one data set of a pie.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    @Override
    protected int entryCount(PieDataSet set) {
        return set.getEntryCount();
    }

    @Override
    protected Entry entry(PieDataSet set, int index) {
        return set.getEntryForIndex(index);
    }
}
