/*
 * Pairs a month name, taken from a key of the attendance_report object, with the summaries parsed
 * from that key's array; MonthListAdapter displays only the first summary of each month.
 */
package com.school.vignanschools.New_AttendanceModule;

import java.io.Serializable;
import java.util.ArrayList;

public class MonthAttendance implements Serializable {
    String monthName;
    ArrayList<AttendanceSummary> summaries;

    public ArrayList<AttendanceSummary> getSummaries() {
        return summaries;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setSummaries(ArrayList<AttendanceSummary> summaries) {
        this.summaries = summaries;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }
}
