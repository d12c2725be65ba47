/*
 * Holds the text fields of one online exam as plain strings, each with a getter and setter.
 * Nothing is parsed or checked on the way in. Serializable lets an instance be put into an Intent
 * or Bundle extra.
 */
package com.school.vignanschools.OnlineExams;

import java.io.Serializable;

public class ExamDetails implements Serializable {
    /**
     * All twelve fields stay null until their setter runs, and every getter returns the stored
     * text unchanged.
     */
    private String examSchool, examId, examName, examMode, examType, subjectCode, examClass, examTime, examDate, examStatus, examStart, examEnd;
    private String date;

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamMode() {
        return examMode;
    }

    public String getExamType() {
        return examType;
    }

    public String getExamClass() {
        return examClass;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getExamTime() {
        return examTime;
    }

    public String getExamSchool() {
        return examSchool;
    }

    public String getExamStatus() {
        return examStatus;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getExamStart() {
        return examStart;
    }

    public String getExamEnd() {
        return examEnd;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setExamMode(String examMode) {
        this.examMode = examMode;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public void setExamClass(String examClass) {

        this.examClass = examClass;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    /**
     * The value given here is what getExamSchool returns.
     */
    public void setExamSchool(String school) {
        this.examSchool = school;
    }

    public void setExamStatus(String examStatus) {
        this.examStatus = examStatus;
    }

    /**
     * This fills the field that getExamDate returns; the setter and getter names differ.
     */
    public void setExamDateText(String examDate) {
        this.examDate = examDate;
    }

    /**
     * The value is stored as examStart and read back through getExamStart.
     */
    public void setExamStartTime(String startTime) {
        this.examStart = startTime;
    }

    /**
     * The value is stored as examEnd and read back through getExamEnd.
     */
    public void setExamEndTime(String endTime) {

        this.examEnd = endTime;
    }

}
