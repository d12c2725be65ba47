/*
 * Stores one period's four strings; the setters are named for what they receive, while the getters
 * use list-row names.
 */
package com.school.vignanschools.model;

/** One period of a timetable day: subject (title), teacher (subtitle), start and end ("HH:mm:ss"). */
public class PeriodEntry {
    private String title, subtitle, startTime, endTime;

    /**
     * The subject name is read back through getTitle, as the teacher name set through
     * setTeacherName is read through getSubtitle.
     */
    public void setSubjectName(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTeacherName(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Times are stored as given; nothing here parses or checks the "HH:mm:ss" form.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
