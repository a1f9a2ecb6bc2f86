// Stand-in for the chart library's data set base (MPAndroidChart is not served by any package
// registry): a list of entries under one label, with the colours they are drawn in (used in turn,
// entry by entry or stack segment by stack segment).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private List<T> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawIcons = true;

    protected DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<T>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** Swaps in new entries; the chart data must then be told (ChartData.notifyDataChanged). */
    public void setValues(List<T> values) {
        this.values = values != null ? values : new ArrayList<T>();
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /** Kept only: the stand-in charts draw no icons. */
    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    /** The colour for position index, going round the colour list. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
