package com.school.vignanschools.model;

import java.util.ArrayList;

/** One day of the class timetable: its name and its periods. */
public class DaySchedule {
    private String name;
    private ArrayList<PeriodEntry> items;

    public void setDayName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPeriods(ArrayList<PeriodEntry> items) {
        this.items = items;
    }

    public ArrayList<PeriodEntry> getItems() {
        return items;
    }
}
