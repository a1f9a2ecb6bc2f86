// Stand-in for the chart library's pie chart (MPAndroidChart is not served by any package
// registry): a plain android View that draws the slices it is given with Canvas, clockwise from the
// rotation angle, each slice's value (and label, if any) written on it, a hole in the middle with
// an optional ring around it, and an optional text in the hole. A highlighted slice stands out by
// the data set's selection shift. There is no spinning by touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

public class PieChart extends Chart<PieData> {

    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float centerTextRadiusPercent = 100f;
    private float rotationAngle = 270f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private final float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef = 0.9f;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultValueFormat = new DecimalFormat("###,###,##0.#");

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
        invalidate();
    }

    /** Alpha (0..255) of the ring drawn around the hole. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        invalidate();
    }

    /** Outer radius of the ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** How wide the center text may be, in percent of the hole's diameter. */
    public void setCenterTextRadiusPercent(float percent) {
        centerTextRadiusPercent = percent;
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    /** Size of the slice labels, in dp. */
    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSize = sizeDp;
        invalidate();
    }

    /** Extra room, in dp, left free on each side around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /** Kept only: the stand-in pie does not spin. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieData data = getData();
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        float shift = dp(set.getSelectionShift());
        float radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0f) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        content.set(left, top, right, bottom);
        float cx = content.centerX();
        float cy = content.centerY();
        float holeRadius = radius * holeRadiusPercent / 100f;

        float total = data.getYValueSum();
        Highlight highlight = getHighlight();
        int highlighted = highlight == null ? -1 : Math.round(highlight.getX());
        float[] midAngles = new float[set.getEntryCount()];
        if (total > 0f) {
            int visible = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getY() > 0f) {
                    visible++;
                }
            }
            float gap = visible > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
            float angle = rotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float value = set.getEntryForIndex(i).getY();
                if (value <= 0f) {
                    midAngles[i] = Float.NaN;
                    continue;
                }
                float sweep = value / total * 360f;
                float r = i == highlighted ? radius + shift : radius;
                fillPaint.setColor(set.getColor(i));
                canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), angle + gap / 2f,
                        Math.max(0f, sweep - gap), true, fillPaint);
                midAngles[i] = angle + sweep / 2f;
                angle += sweep;
            }
        }

        if (transparentCircleRadiusPercent > holeRadiusPercent) {
            fillPaint.setColor(transparentCircleColor);
            fillPaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, fillPaint);
        }
        if (holeRadius > 0f) {
            fillPaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeRadius, fillPaint);
        }

        if (total > 0f) {
            float textRadius = holeRadius > 0f ? (holeRadius + radius) / 2f : radius * 0.6f;
            IValueFormatter formatter = data.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (Float.isNaN(midAngles[i])) {
                    continue;
                }
                PieEntry entry = set.getEntryForIndex(i);
                double rad = Math.toRadians(midAngles[i]);
                float x = cx + (float) Math.cos(rad) * textRadius;
                float y = cy + (float) Math.sin(rad) * textRadius;
                String text = formatter == null ? defaultValueFormat.format(entry.getY())
                        : formatter.getFormattedValue(entry.getY(), entry, 0, viewPortHandler);
                textPaint.setColor(data.getValueTextColor());
                textPaint.setTextSize(dp(data.getValueTextSize()));
                canvas.drawText(text, x, y, textPaint);
                if (entry.getLabel() != null && entry.getLabel().length() > 0) {
                    textPaint.setColor(entryLabelColor);
                    textPaint.setTextSize(dp(entryLabelTextSize));
                    canvas.drawText(entry.getLabel(), x, y + textPaint.getTextSize(), textPaint);
                }
            }
        }

        if (drawCenterText && centerText.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(12f));
            float maxWidth = 2f * holeRadius * centerTextRadiusPercent / 100f;
            // This stub cuts the center text to a single line ending in an ellipsis, whereas the
            // library lays the center text out over several lines within its box.
            CharSequence shown = TextUtils.ellipsize(centerText, textPaint, maxWidth,
                    TextUtils.TruncateAt.END);
            if (shown.length() > 0) {
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                canvas.drawText(shown.toString(), cx, cy - (metrics.ascent + metrics.descent) / 2f, textPaint);
            }
        }
    }
}
