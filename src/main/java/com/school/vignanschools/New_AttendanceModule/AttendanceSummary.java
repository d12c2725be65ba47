/*
 * Holds one month's attendance figures as strings copied from the server response: present days,
 * working days, percentage and the month_report JSON text that MonthReport later parses into
 * per-day rows.
 */
package com.school.vignanschools.New_AttendanceModule;

import java.io.Serializable;

public class AttendanceSummary implements Serializable {
    String percentage, present, workingDays, monthReport;
    /**
     * Back reference to the owning MonthAttendance, whose summaries list in turn contains this
     * object.
     */
    MonthAttendance month;

    public String getMonthReport() {
        return monthReport;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getPresent() {
        return present;
    }

    public String getWorkingDays() {
        return workingDays;
    }

    public void setMonth(MonthAttendance month) {
        this.month = month;
    }

    public void setMonthReport(String monthReport) {
        this.monthReport = monthReport;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public void setWorkingDays(String workingDays) {
        this.workingDays = workingDays;
    }
}
