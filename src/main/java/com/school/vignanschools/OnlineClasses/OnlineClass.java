/*
 * Holds one online class as read from the server reply, with every field kept as text.
 * OnlineActivity fills it through the setters, and ClassListAdapter, JoinClickListener and
 * JoinResponseCallback read it back.
 */
package com.school.vignanschools.OnlineClasses;

import java.io.Serializable;

public class OnlineClass implements Serializable {

    /**
     * Opened as a link on join when it contains "http"; otherwise the invalid-link dialog appears.
     */
    private String description;

    /**
     * Sent as online_id in the attendance request.
     */
    private String onlineClassId;

    private String subjectName;

    /**
     * Shown on the row and sent as attd_date.
     */
    private String startDate;

    private String teacherName;

    private String startTime;

    private String endTime;

    /**
     * The server's numeric id, stored as text and sent as details_id.
     */
    private String id;

    /**
     * Enables the join button only when it is exactly "true".
     */
    private String availability;

    public String getAvailability() {
        return availability;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOnlineClassId() {
        return onlineClassId;
    }

    public void setOnlineClassId(String onlineClassId) {
        this.onlineClassId = onlineClassId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subject) {
        this.subjectName = subject;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }
}
