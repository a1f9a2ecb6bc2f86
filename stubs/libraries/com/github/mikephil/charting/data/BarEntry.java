// Stand-in for the chart library's bar value (MPAndroidChart is not served by any package
// registry). A stacked bar keeps its segment values in order; its y is their sum. The icon is kept
// but the stand-in charts draw no icons.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {

    private final float[] yVals;
    private final Drawable icon;

    public BarEntry(float x, float[] vals, Drawable icon) {
        super(x, sum(vals));
        this.yVals = vals;
        this.icon = icon;
    }

    /** The segment values of a stacked bar, in stack order. */
    public float[] getYVals() {
        return yVals;
    }

    private static float sum(float[] vals) {
        float sum = 0;
        if (vals != null) {
            for (float v : vals) {
                sum += v;
            }
        }
        return sum;
    }
}
