/*
 * Pairs one date with its list of assignment rows; the date given to setDate is read back through
 * getName.
 */
package com.school.vignanschools.model;

import java.util.ArrayList;

/** One day's group of homework or assignment rows. */
public class DayHomework {
    private String date;
    /**
     * Starts as an empty list. getAssignments and getItems both return this same list object.
     */
    private ArrayList<AssignmentItem> assignments = new ArrayList<>();

    public void setDate(String date) { this.date = date; }
    public String getName() { return date; }

    public void setAssignments(ArrayList<AssignmentItem> assignments) { this.assignments = assignments; }
    public ArrayList<AssignmentItem> getAssignments() { return assignments; }
    public ArrayList<AssignmentItem> getItems() { return assignments; }
}
