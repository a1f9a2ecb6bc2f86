// Stand-in for the chart library's view-port holder (MPAndroidChart is not served by any package
// registry): the area of the chart view, in pixels, where the data is drawn. Charts hand it to
// value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    /** The live content area; the chart sets it on every draw. */
    public RectF getContentRect() {
        return contentRect;
    }
}
