// Stand-in for the chart library's description label (MPAndroidChart is not served by any package
// registry). The stand-in charts have no description text to draw; only the switch is kept.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
