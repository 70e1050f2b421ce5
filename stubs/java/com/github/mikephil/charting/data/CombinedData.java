/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry here serves.
 * The data of a combined chart; the app only combines line data.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

/**
 * Holds only line data, unlike the library's CombinedData, which also combines bar, scatter,
 * candle and bubble data.
 */
public class CombinedData {

    private LineData mLineData;

    public CombinedData() {
    }

    public void setData(LineData data) {
        mLineData = data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public int getEntryCount() {
        return mLineData == null ? 0 : mLineData.getEntryCount();
    }

    public float getXMin() {
        return mLineData == null ? 0f : mLineData.getXMin();
    }

    public float getXMax() {
        return mLineData == null ? 0f : mLineData.getXMax();
    }

    public float getYMin() {
        return mLineData == null ? 0f : mLineData.getYMin();
    }

    public float getYMax() {
        return mLineData == null ? 0f : mLineData.getYMax();
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return mLineData == null ? 0f : mLineData.getYMin(axis);
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return mLineData == null ? 0f : mLineData.getYMax(axis);
    }
}
