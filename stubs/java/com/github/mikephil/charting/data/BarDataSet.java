// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v2 API, not on Maven Central), written from the app's callers: one series of bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends BaseDataSet<BarEntry> {
    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
