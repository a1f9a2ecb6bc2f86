// Stand-in for the chart library's chart data base (MPAndroidChart is not served by any package
// registry): the data sets of one chart, how their values are written on the chart, and the value
// range worked out from them (again by notifyDataChanged after entries change).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    private final List<T> dataSets;
    private IValueFormatter valueFormatter;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 9f;
    private float yMin;
    private float yMax;
    private float ySum;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<T>();
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** Size of the value texts, in dp. */
    public void setValueTextSize(float sizeDp) {
        valueTextSize = sizeDp;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Works the value range out again from the data sets' current entries. */
    public void notifyDataChanged() {
        yMin = 0f;
        yMax = 0f;
        ySum = 0f;
        boolean first = true;
        for (T set : dataSets) {
            for (int i = 0; i < entryCount(set); i++) {
                float y = entry(set, i).getY();
                if (first) {
                    yMin = y;
                    yMax = y;
                    first = false;
                } else {
                    yMin = Math.min(yMin, y);
                    yMax = Math.max(yMax, y);
                }
                ySum += y;
            }
        }
    }

    /** The lowest entry value (a stacked bar counts as the sum of its segments); 0 without entries. */
    public float getYMin() {
        return yMin;
    }

    /** The highest entry value; 0 without entries. */
    public float getYMax() {
        return yMax;
    }

    /** The sum of all entry values. */
    public float getYValueSum() {
        return ySum;
    }

    protected abstract int entryCount(T set);

    protected abstract Entry entry(T set, int index);
}
