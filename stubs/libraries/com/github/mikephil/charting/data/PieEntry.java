// Stand-in for the chart library's pie slice value (MPAndroidChart is not served by any package
// registry): the slice's value and the label written on it. Its x is unused.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
