// Stand-in for the chart library's data point (MPAndroidChart is not served by any package
// registry): a value y at position x.
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;

    protected Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
