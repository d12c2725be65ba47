// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v2 API, not on Maven Central), written from the app's callers: one bar's value at an x index.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
