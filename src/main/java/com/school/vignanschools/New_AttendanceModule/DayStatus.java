/*
 * One row of the month report: a date string that MonthReportAdapter parses as yyyy-MM-dd, and its
 * status text.
 */
package com.school.vignanschools.New_AttendanceModule;

import java.io.Serializable;

public class DayStatus implements Serializable {
    String status,date;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
