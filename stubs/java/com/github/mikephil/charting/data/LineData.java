/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry here serves.
 * The line data sets of a chart and their joint extent.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<LineDataSet> mDataSets = new ArrayList<>();

    public LineData() {
    }

    public void addDataSet(LineDataSet d) {
        if (d != null) mDataSets.add(d);
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getEntryCount() {
        int n = 0;
        for (LineDataSet d : mDataSets) n += d.getEntryCount();
        return n;
    }

    public float getXMin() {
        float v = Float.MAX_VALUE;
        for (LineDataSet d : mDataSets) if (d.getEntryCount() > 0) v = Math.min(v, d.getXMin());
        return v;
    }

    public float getXMax() {
        float v = -Float.MAX_VALUE;
        for (LineDataSet d : mDataSets) if (d.getEntryCount() > 0) v = Math.max(v, d.getXMax());
        return v;
    }

    public float getYMin() {
        return getYMin(null);
    }

    public float getYMax() {
        return getYMax(null);
    }

    /**
     * The lowest y of the sets plotted on that axis (all sets for null). An axis with no set of
     * its own takes the other axis's extent, as in the library.
     */
    public float getYMin(YAxis.AxisDependency axis) {
        float v = Float.MAX_VALUE;
        for (LineDataSet d : mDataSets) {
            if (d.getEntryCount() > 0 && (axis == null || d.getAxisDependency() == axis)) v = Math.min(v, d.getYMin());
        }
        return v == Float.MAX_VALUE && axis != null ? getYMin(null) : v;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        float v = -Float.MAX_VALUE;
        for (LineDataSet d : mDataSets) {
            if (d.getEntryCount() > 0 && (axis == null || d.getAxisDependency() == axis)) v = Math.max(v, d.getYMax());
        }
        return v == -Float.MAX_VALUE && axis != null ? getYMax(null) : v;
    }
}
