// Stand-in for the chart library's point class (MPAndroidChart is not served by any package
// registry): an x/y pair in pixels.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
