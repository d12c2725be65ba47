// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v2 API, not on Maven Central), written from the app's callers: a labelled, coloured list of entries.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class BaseDataSet<T> {
    private final List<T> entries;
    private final String label;
    private int color = 0xFF8CEAFF;

    BaseDataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }
}
