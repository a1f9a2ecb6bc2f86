// Stand-in for the chart library's horizontal bar chart (MPAndroidChart is not served by any
// package registry): a plain android View that draws the bars it is given with Canvas, one row per
// entry (the first entry at the top), a stacked entry as coloured segments side by side, the x axis
// labels (bar names) down the left, the left value axis along the top and the right value axis
// along the bottom. Tapping a segment selects it and tells the listener which entry and which
// stack segment it was.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HorizontalBarChart extends Chart<BarData> {

    private static final int VALUE_STEPS = 4;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean highlightFullBarEnabled;
    private boolean fitBars;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultValueFormat = new DecimalFormat("###,###,##0.#");

    /** The laid-out bar segments, worked out again before each draw and tap. */
    private final List<Segment> segments = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private float rangeStart;
    private float rangeEnd;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStrokeWidth(dp(1f));
        axisTextPaint.setColor(Color.DKGRAY);
        axisTextPaint.setTextSize(dp(10f));
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Kept only: the stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) {
        // In MPAndroidChart, true makes a two-finger pinch scale both axes together, and false
        // scales them separately; this stub ignores the flag either way.
        pinchZoom = enabled;
    }

    /** Whether the area behind the bars is filled light grey. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** Whether each row shows a light grey track behind its bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    /** Whether a plain bar's value is written past its end (true) or inside it (false). */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /** Kept only: a tap here always selects the single segment under it. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        // In MPAndroidChart, true makes a tap on a stacked bar highlight the whole bar instead of
        // one segment.
        highlightFullBarEnabled = enabled;
    }

    /** Kept only: the stand-in always fits all bars into the view. */
    public void setFitBars(boolean enabled) {
        // In MPAndroidChart, true widens the x range by half a bar width on each side, so the
        // outer bars are not cut off at the edges.
        fitBars = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no size this stub draws nothing, where MPAndroidChart writes its no-data
        // text in the view.
        if (!layoutBars()) {
            return;
        }
        BarData data = getData();
        RectF content = viewPortHandler.getContentRect();
        Paint.FontMetrics axisMetrics = axisTextPaint.getFontMetrics();

        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, fillPaint);
        }
        if (drawBarShadow) {
            fillPaint.setColor(Color.rgb(215, 215, 215));
            for (Row row : rows) {
                canvas.drawRect(content.left, row.top, content.right, row.bottom, fillPaint);
            }
        }

        // Value axes: grid lines and labels at even steps of the range.
        linePaint.setColor(Color.LTGRAY);
        axisTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k <= VALUE_STEPS; k++) {
            float value = rangeStart + (rangeEnd - rangeStart) * k / VALUE_STEPS;
            float x = xFor(value);
            if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            }
            canvas.drawText(axisLeft.getFormattedLabel(value), x, content.top - dp(4f) - axisMetrics.descent, axisTextPaint);
            canvas.drawText(axisRight.getFormattedLabel(value), x, content.bottom + dp(4f) - axisMetrics.ascent, axisTextPaint);
        }

        // Category axis: one label and (optionally) one grid line per row.
        axisTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (Row row : rows) {
            float centerY = (row.top + row.bottom) / 2f;
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, centerY, content.right, centerY, linePaint);
            }
            canvas.drawText(row.label, content.left - dp(6f), centerY - (axisMetrics.ascent + axisMetrics.descent) / 2f, axisTextPaint);
        }

        // Bars.
        for (Segment segment : segments) {
            fillPaint.setColor(segment.color);
            canvas.drawRect(segment.rect, fillPaint);
        }
        Highlight highlight = getHighlight();
        if (highlight != null) {
            fillPaint.setColor(Color.argb(70, 0, 0, 0));
            for (Segment segment : segments) {
                if (segment.entry.getX() == highlight.getX() && segment.dataSetIndex == highlight.getDataSetIndex()
                        && segment.stackIndex == highlight.getStackIndex()) {
                    canvas.drawRect(segment.rect, fillPaint);
                }
            }
        }

        // Value texts: inside a segment where they fit; a plain bar's past its end if asked.
        valueTextPaint.setColor(data.getValueTextColor());
        valueTextPaint.setTextSize(dp(data.getValueTextSize()));
        Paint.FontMetrics valueMetrics = valueTextPaint.getFontMetrics();
        for (Segment segment : segments) {
            if (segment.value == 0f) {
                continue;
            }
            String text = valueText(data.getValueFormatter(), segment);
            float textWidth = valueTextPaint.measureText(text);
            float baseline = segment.rect.centerY() - (valueMetrics.ascent + valueMetrics.descent) / 2f;
            if (segment.stackIndex < 0 && drawValueAboveBar) {
                canvas.drawText(text, segment.rect.right + dp(4f) + textWidth / 2f, baseline, valueTextPaint);
            } else if (textWidth + dp(4f) <= segment.rect.width()) {
                canvas.drawText(text, segment.rect.centerX(), baseline, valueTextPaint);
            }
        }

        linePaint.setColor(Color.GRAY);
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, linePaint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.right, content.top, linePaint);
        }
        if (axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a tap is handled here. MPAndroidChart's drag, fling, pinch and double-tap zoom
        // gestures do nothing in this stub.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                Segment hit = null;
                if (layoutBars()) {
                    for (Segment segment : segments) {
                        if (segment.rect.contains(event.getX(), event.getY())) {
                            hit = segment;
                            break;
                        }
                    }
                }
                if (hit != null) {
                    selectValue(hit.entry, new Highlight(hit.entry.getX(), hit.dataSetIndex, hit.stackIndex));
                } else {
                    selectValue(null, null);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Works out the content area, the value range, the rows and the segment rectangles for the
     * current size and data. Returns false when there is nothing to draw.
     */
    private boolean layoutBars() {
        segments.clear();
        rows.clear();
        BarData data = getData();
        if (data == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }

        // Rows: one per x position, from the lowest x (top) to the highest.
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        for (int d = 0; d < data.getDataSetCount(); d++) {
            IBarDataSet set = data.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                xMin = Math.min(xMin, x);
                xMax = Math.max(xMax, x);
            }
        }
        if (xMin > xMax) {
            return false;
        }
        int rowCount = Math.round(xMax - xMin) + 1;

        float labelWidth = 0f;
        String[] labels = new String[rowCount];
        for (int r = 0; r < rowCount; r++) {
            labels[r] = xAxis.getFormattedLabel(xMin + r);
            labelWidth = Math.max(labelWidth, axisTextPaint.measureText(labels[r]));
        }
        if (axisLeft.getAxisMinimum() != null) {
            rangeStart = axisLeft.getAxisMinimum();
        } else if (axisRight.getAxisMinimum() != null) {
            rangeStart = axisRight.getAxisMinimum();
        } else {
            // Unlike MPAndroidChart, no extra spacing is added above or below the computed value
            // range; the range simply ends at the largest value.
            rangeStart = Math.min(0f, data.getYMin());
        }
        rangeEnd = Math.max(data.getYMax(), rangeStart);
        if (rangeEnd <= rangeStart) {
            rangeEnd = rangeStart + 1f;
        }
        // Room on the right for half of the last value label, which is centred on the right edge.
        float lastLabelHalf = Math.max(axisTextPaint.measureText(axisLeft.getFormattedLabel(rangeEnd)),
                axisTextPaint.measureText(axisRight.getFormattedLabel(rangeEnd))) / 2f;

        Paint.FontMetrics axisMetrics = axisTextPaint.getFontMetrics();
        float textHeight = axisMetrics.descent - axisMetrics.ascent;
        float left = getPaddingLeft() + labelWidth + dp(10f);
        float right = getWidth() - getPaddingRight() - Math.max(dp(12f), lastLabelHalf + dp(2f));
        float top = getPaddingTop() + textHeight + dp(6f);
        float bottom = getHeight() - getPaddingBottom() - textHeight - dp(6f);
        if (right <= left || bottom <= top) {
            return false;
        }
        viewPortHandler.getContentRect().set(left, top, right, bottom);

        float rowHeight = (bottom - top) / rowCount;
        for (int r = 0; r < rowCount; r++) {
            rows.add(new Row(labels[r], top + r * rowHeight, top + (r + 1) * rowHeight));
        }
        float halfBar = rowHeight * data.getBarWidth() / 2f;
        float base = Math.max(0f, rangeStart);
        for (int d = 0; d < data.getDataSetCount(); d++) {
            IBarDataSet set = data.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                Row row = rows.get(Math.round(entry.getX() - xMin));
                float centerY = (row.top + row.bottom) / 2f;
                float[] vals = entry.getYVals();
                if (vals == null) {
                    addSegment(entry, d, -1, entry.getY(), base, base + entry.getY(), set.getColor(i), centerY, halfBar);
                } else {
                    float from = base;
                    for (int k = 0; k < vals.length; k++) {
                        addSegment(entry, d, k, vals[k], from, from + vals[k], set.getColor(k), centerY, halfBar);
                        from += vals[k];
                    }
                }
            }
        }
        return true;
    }

    private void addSegment(BarEntry entry, int dataSetIndex, int stackIndex, float value, float from, float to,
                            int color, float centerY, float halfBar) {
        float x1 = xFor(Math.min(from, to));
        float x2 = xFor(Math.max(from, to));
        segments.add(new Segment(entry, dataSetIndex, stackIndex, value, color,
                new RectF(x1, centerY - halfBar, x2, centerY + halfBar)));
    }

    private float xFor(float value) {
        RectF content = viewPortHandler.getContentRect();
        float clamped = Math.max(rangeStart, Math.min(rangeEnd, value));
        return content.left + (clamped - rangeStart) / (rangeEnd - rangeStart) * content.width();
    }

    private String valueText(IValueFormatter formatter, Segment segment) {
        if (formatter == null) {
            return defaultValueFormat.format(segment.value);
        }
        return formatter.getFormattedValue(segment.value, segment.entry, segment.dataSetIndex, viewPortHandler);
    }

    private static final class Row {
        final String label;
        final float top;
        final float bottom;

        Row(String label, float top, float bottom) {
            this.label = label;
            this.top = top;
            this.bottom = bottom;
        }
    }

    private static final class Segment {
        final BarEntry entry;
        final int dataSetIndex;
        final int stackIndex;
        final float value;
        final int color;
        final RectF rect;

        Segment(BarEntry entry, int dataSetIndex, int stackIndex, float value, int color, RectF rect) {
            this.entry = entry;
            this.dataSetIndex = dataSetIndex;
            this.stackIndex = stackIndex;
            this.value = value;
            this.color = color;
            this.rect = rect;
        }
    }
}
