/*
 * Pairs a subject name with that subject's timetable JSON array and an expanded flag, forming one
 * collapsible row in ExamNamesAdapter.
 */
package com.school.vignanschools.OnlineExams;

import java.io.Serializable;

import org.json.JSONArray;

public class ExamGroup implements Serializable {

    String subjectName;
    JSONArray timeTable;
    /**
     * The adapter resets this to false on each bind and toggles it on each tap.
     */
    boolean expanded;


    public JSONArray getTimeTable(){
        return timeTable;
    }
    public String getSubjectName(){
        return subjectName;
    }
    public boolean isExpanded(){
        return expanded;
    }

    public void setTimeTable(JSONArray jsonArray){
        this.timeTable = jsonArray;
    }

    public void setSubjectName(String subjectName){
        this.subjectName = subjectName;
    }
    public void setExpanded(boolean expanded){
        this.expanded = expanded;
    }

}
