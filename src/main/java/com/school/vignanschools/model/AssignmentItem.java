/*
 * Holds the six text fields of one homework or assignment row. Each starts as "", so a getter
 * returns null only if null was set.
 */
package com.school.vignanschools.model;

/** One homework or assignment row: each field is set under the writer's name and read under the reader's. */
public class AssignmentItem {
    private String subjectName = "", title = "", classWork = "", type = "", imageUrl = "", assignment = "";

    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    /**
     * The subject name set here comes back as the title; likewise title comes back as subtitle,
     * classWork as date, type as file status, imageUrl as file URL and assignment as file name.
     */
    public String getTitle() { return subjectName; }

    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return title; }

    public void setClassWork(String classWork) { this.classWork = classWork; }
    public String getDate() { return classWork; }

    public void setType(String type) { this.type = type; }
    public String getFileStatus() { return type; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getFileUrl() { return imageUrl; }

    public void setAssignment(String assignment) { this.assignment = assignment; }
    public String getFileName() { return assignment; }
}
