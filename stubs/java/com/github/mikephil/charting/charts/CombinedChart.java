/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry here serves.
 * A chart view that draws its line data on its Canvas: the plot area, the x axis and both y axes
 * with labels and grid lines, each line with its fill, circles and value texts, the legend and the
 * description. Each line is plotted against the y axis it depends on, whether or not that axis is
 * shown. No touch gestures (zoom, drag, highlight).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;
import java.util.Locale;

public class CombinedChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";
    private static final int LABEL_COUNT = 6;

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDrawGridBackground = false;
    private CombinedData mData;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setData(CombinedData data) {
        mData = data;
        invalidate();
    }

    public CombinedData getData() {
        return mData;
    }

    private static float dp(float v) {
        return Utils.convertDpToPixel(v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minSize = (int) dp(50f);
        setMeasuredDimension(
                Math.max(getSuggestedMinimumWidth(), resolveSize(minSize, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(minSize, heightMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;

        // Only the line data of the combined data is drawn; bar, scatter, candle and bubble data
        // are ignored, unlike MPAndroidChart's CombinedChart, which draws every kind it holds.
        if (mData == null || mData.getLineData() == null || mData.getEntryCount() == 0) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, w / 2f, h / 2f, mTextPaint);
            return;
        }
        LineData lineData = mData.getLineData();

        // Ranges: x from all sets, each y axis from its own sets (or the other side's).
        mXAxis.calculate(lineData.getXMin(), lineData.getXMax());
        mAxisLeft.calculate(lineData.getYMin(YAxis.AxisDependency.LEFT), lineData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(lineData.getYMin(YAxis.AxisDependency.RIGHT), lineData.getYMax(YAxis.AxisDependency.RIGHT));

        float[] xTicks = mXAxis.computeTicks(LABEL_COUNT);
        float[] leftTicks = mAxisLeft.computeTicks(LABEL_COUNT);
        float[] rightTicks = mAxisRight.computeTicks(LABEL_COUNT);

        // Plot area: room for the labels that are shown, the legend and the description.
        float pad = dp(10f);
        float left = pad, right = w - pad, top = pad, bottom = h - pad;
        if (showsLabels(mAxisLeft)) left += widestLabel(mAxisLeft, leftTicks) + dp(5f);
        if (showsLabels(mAxisRight)) right -= widestLabel(mAxisRight, rightTicks) + dp(5f);
        float xLabelHeight = textHeight(mXAxis);
        if (showsLabels(mXAxis)) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= xLabelHeight + dp(4f);
            else top += xLabelHeight + dp(4f);
        }
        if (mLegend.isEnabled()) bottom -= dp(mLegend.getTextSize()) + dp(8f);
        mContent.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));

        if (mDrawGridBackground) {
            mFillPaint.setStyle(Paint.Style.FILL);
            mFillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mFillPaint);
        }

        drawXAxis(canvas, xTicks);
        drawYAxis(canvas, mAxisLeft, leftTicks, true);
        drawYAxis(canvas, mAxisRight, rightTicks, false);

        canvas.save();
        canvas.clipRect(mContent);
        for (LineDataSet set : lineData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restore();
        // Values are written for every set with values enabled, however many entries there are;
        // MPAndroidChart leaves them out once the entry count reaches the chart's maximum visible
        // count.
        for (LineDataSet set : lineData.getDataSets()) {
            if (set.isDrawValuesEnabled()) drawValues(canvas, set);
        }

        drawLegend(canvas, lineData);
        drawDescription(canvas);
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private void setAxisTextPaint(AxisBase axis) {
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
    }

    private float textHeight(AxisBase axis) {
        setAxisTextPaint(axis);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float widestLabel(AxisBase axis, float[] ticks) {
        setAxisTextPaint(axis);
        float step = ticks.length > 1 ? ticks[1] - ticks[0] : 1f;
        float max = 0f;
        for (float t : ticks) max = Math.max(max, mTextPaint.measureText(axis.getFormattedLabel(t, step)));
        return max;
    }

    private float xToPixel(float x) {
        float range = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        return mContent.left + (x - mXAxis.mAxisMinimum) / range * mContent.width();
    }

    private float yToPixel(YAxis axis, float y) {
        float range = axis.mAxisMaximum - axis.mAxisMinimum;
        return mContent.bottom - (y - axis.mAxisMinimum) / range * mContent.height();
    }

    private void drawXAxis(Canvas canvas, float[] ticks) {
        if (!mXAxis.isEnabled()) return;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? mContent.bottom : mContent.top;
        float step = ticks.length > 1 ? ticks[1] - ticks[0] : 1f;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setPathEffect(null);
        for (float t : ticks) {
            float px = xToPixel(t);
            if (px < mContent.left - 0.5f || px > mContent.right + 0.5f) continue;
            if (mXAxis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(mXAxis.getGridColor());
                mLinePaint.setStrokeWidth(1f);
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mLinePaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                setAxisTextPaint(mXAxis);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                float baseline = bottom ? lineY + dp(4f) - fm.ascent : lineY - dp(4f) - fm.descent;
                canvas.drawText(mXAxis.getFormattedLabel(t, step), px, baseline, mTextPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            mLinePaint.setStrokeWidth(dp(1f));
            canvas.drawLine(mContent.left, lineY, mContent.right, lineY, mLinePaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] ticks, boolean leftSide) {
        if (!axis.isEnabled()) return;
        float step = ticks.length > 1 ? ticks[1] - ticks[0] : 1f;
        mLinePaint.setStyle(Paint.Style.STROKE);
        for (float t : ticks) {
            float py = yToPixel(axis, t);
            if (py < mContent.top - 0.5f || py > mContent.bottom + 0.5f) continue;
            if (axis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(axis.getGridColor());
                mLinePaint.setStrokeWidth(1f);
                canvas.drawLine(mContent.left, py, mContent.right, py, mLinePaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                setAxisTextPaint(axis);
                mTextPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float px = leftSide ? mContent.left - dp(5f) : mContent.right + dp(5f);
                Rect bounds = new Rect();
                String label = axis.getFormattedLabel(t, step);
                mTextPaint.getTextBounds(label, 0, label.length(), bounds);
                canvas.drawText(label, px, py + bounds.height() / 2f, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            mLinePaint.setStrokeWidth(dp(1f));
            float px = leftSide ? mContent.left : mContent.right;
            canvas.drawLine(px, mContent.top, px, mContent.bottom, mLinePaint);
        }
    }

    private YAxis axisOf(LineDataSet set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) return;
        YAxis axis = axisOf(set);

        // Points are always joined by straight segments here, whatever the set's mode;
        // MPAndroidChart can also draw cubic or stepped lines.
        Path line = new Path();
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            float px = xToPixel(e.getX()), py = yToPixel(axis, e.getY());
            if (i == 0) line.moveTo(px, py);
            else line.lineTo(px, py);
        }

        if (set.isDrawFilledEnabled() && values.size() > 1) {
            // Filled down to the lower end of the axis, between the first and the last point.
            float base = yToPixel(axis, axis.mAxisMinimum);
            Path fill = new Path(line);
            fill.lineTo(xToPixel(values.get(values.size() - 1).getX()), base);
            fill.lineTo(xToPixel(values.get(0).getX()), base);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                mFillPaint.setStyle(Paint.Style.FILL);
                mFillPaint.setColor(set.getFillColor());
                mFillPaint.setAlpha(85);
                canvas.drawPath(fill, mFillPaint);
            }
        }

        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, mLinePaint);

        // Circles with a white hole of half their radius are drawn for every set here, whereas
        // MPAndroidChart draws them only when the set has circles enabled and takes the hole's
        // size and color from the set.
        float radius = dp(set.getCircleRadius());
        mFillPaint.setStyle(Paint.Style.FILL);
        for (Entry e : values) {
            float px = xToPixel(e.getX()), py = yToPixel(axis, e.getY());
            mFillPaint.setColor(set.getCircleColor());
            canvas.drawCircle(px, py, radius, mFillPaint);
            mFillPaint.setColor(Color.WHITE);
            canvas.drawCircle(px, py, radius / 2f, mFillPaint);
        }
    }

    private void drawValues(Canvas canvas, LineDataSet set) {
        YAxis axis = axisOf(set);
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float lift = dp(set.getCircleRadius()) + dp(3f);
        for (Entry e : set.getValues()) {
            float px = xToPixel(e.getX()), py = yToPixel(axis, e.getY());
            if (!mContent.contains(px, py)) continue;
            canvas.drawText(formatValue(e.getY()), px, py - lift, mTextPaint);
        }
    }

    /**
     * Values get a fixed US-style format here, so 1234 becomes "1,234" and 12.46 becomes "12.5";
     * MPAndroidChart instead formats through the data set's value formatter.
     */
    private static String formatValue(float v) {
        if (v == Math.rint(v)) return String.format(Locale.US, "%,d", (long) v);
        return String.format(Locale.US, "%,.1f", v);
    }

    private void drawLegend(Canvas canvas, LineData lineData) {
        if (!mLegend.isEnabled()) return;
        float size = dp(mLegend.getTextSize());
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextSize(size);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float x = mContent.left;
        float y = getHeight() - dp(6f);
        for (LineDataSet set : lineData.getDataSets()) {
            mFillPaint.setStyle(Paint.Style.FILL);
            mFillPaint.setColor(set.getColor());
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mFillPaint);
            x += size;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, mTextPaint);
            x += mTextPaint.measureText(label) + size;
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!mDescription.isEnabled() || mDescription.getText() == null) return;
        mTextPaint.setColor(mDescription.getTextColor());
        mTextPaint.setTextSize(dp(mDescription.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), getWidth() - dp(10f), getHeight() - dp(10f), mTextPaint);
    }
}
