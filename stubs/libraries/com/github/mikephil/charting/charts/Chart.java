// Stand-in for the chart library's chart view base (MPAndroidChart is not served by any package
// registry): a plain android View that keeps the data it is given and draws it with Canvas in its
// subclasses. It has no gestures beyond a tap and no animation: animateY keeps its arguments and
// the chart shows the final state at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;
    private int animationMillis;
    private Easing.EasingFunction animationEasing;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows new data; any selection of the old data is dropped. */
    public void setData(T data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Draws again from the data's current entries and range. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Marks one value as selected (null: none), without telling the listener. */
    public void highlightValue(Highlight highlight) {
        this.highlight = highlight;
        invalidate();
    }

    protected Highlight getHighlight() {
        return highlight;
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, null);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animationMillis = durationMillis;
        animationEasing = easing;
        invalidate();
    }

    /** A tap chose entry e (h null: nothing); marks it and tells the listener. */
    protected void selectValue(Entry e, Highlight h) {
        highlightValue(h);
        if (selectionListener != null) {
            if (h == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h);
            }
        }
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
