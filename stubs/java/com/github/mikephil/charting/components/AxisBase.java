/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry here serves.
 * The range, tick spacing, labels and grid settings shared by the x and y axes.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected boolean mDrawAxisLine = true;
    protected int mGridColor = 0xFFA0A0A0;
    protected int mAxisLineColor = 0xFF808080;

    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    protected float mCustomMin, mCustomMax;

    protected boolean mGranularityEnabled = false;
    protected float mGranularity = 1f;

    protected IAxisValueFormatter mAxisValueFormatter;

    /** The range in force after the last {@link #calculate}. */
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /** Fixes the lower end of the axis; the data no longer decides it. */
    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mCustomMin = min;
        mAxisMinimum = min;
    }

    /** Fixes the upper end of the axis; the data no longer decides it. */
    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mCustomMax = max;
        mAxisMaximum = max;
    }

    /** The lower end of the axis, as set or as last computed from the data. */
    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** The upper end of the axis, as set or as last computed from the data. */
    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        mAxisValueFormatter = f;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    /**
     * Sets the range from the data's extent, keeping any fixed end. An empty range is widened by
     * one either side so the axis still has a length.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mCustomMin : dataMin;
        float max = mCustomAxisMax ? mCustomMax : dataMax;
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /**
     * Label positions inside the range: a round step (1, 2, 2.5 or 5 times a power of ten) giving
     * about labelCount labels, never finer than the granularity when one is set.
     */
    public float[] computeTicks(int labelCount) {
        float min = Math.min(mAxisMinimum, mAxisMaximum);
        float max = Math.max(mAxisMinimum, mAxisMaximum);
        double range = max - min;
        if (range <= 0 || Double.isNaN(range) || Double.isInfinite(range) || labelCount < 2) {
            return new float[]{min};
        }
        double raw = range / (labelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step;
        if (norm <= 1) step = 1;
        else if (norm <= 2) step = 2;
        else if (norm <= 2.5) step = 2.5;
        else if (norm <= 5) step = 5;
        else step = 10;
        step = step * magnitude;
        if (mGranularityEnabled && step < mGranularity) {
            step = mGranularity;
        }
        double first = Math.ceil(min / step) * step;
        int n = 0;
        for (double v = first; v <= max + step * 1e-6; v += step) n++;
        float[] ticks = new float[n];
        for (int i = 0; i < n; i++) ticks[i] = (float) (first + i * step);
        return ticks;
    }

    /** The label text of one tick: the formatter's, or the number with the step's decimals. */
    public String getFormattedLabel(float value, float step) {
        if (mAxisValueFormatter != null) {
            return mAxisValueFormatter.getFormattedValue(value, this);
        }
        int decimals = step >= 1 || step <= 0 ? 0 : (int) Math.ceil(-Math.log10(step));
        return String.format(java.util.Locale.US, "%." + decimals + "f", value);
    }
}
