// Stand-in for the chart library's x axis (MPAndroidChart is not served by any package registry):
// the category axis, one position per entry. In a horizontal bar chart it runs down the left side,
// and its labels name the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int labelCount = 6;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }
}
