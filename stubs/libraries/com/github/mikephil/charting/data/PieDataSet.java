// Stand-in for the chart library's pie data set (MPAndroidChart is not served by any package
// registry): the slices, slice i drawn in colour i, with the gap between slices and how far a
// selected slice stands out.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace;
    private float selectionShift = 18f;
    private MPPointF iconsOffset = new MPPointF(0f, 0f);

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** Gap between neighbouring slices, in dp. */
    public void setSliceSpace(float spaceDp) {
        sliceSpace = spaceDp;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far a highlighted slice reaches out beyond the others, in dp. */
    public void setSelectionShift(float shiftDp) {
        selectionShift = shiftDp;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    /** Kept only: the stand-in charts draw no icons. */
    public void setIconsOffset(MPPointF offset) {
        iconsOffset = offset;
    }
}
