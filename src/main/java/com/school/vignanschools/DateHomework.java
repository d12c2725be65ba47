/*
 * Pairs a date string with a list of subject entries; SubjectEntry declares no members, so an
 * entry carries no data of its own.
 */
package com.school.vignanschools;

import java.util.ArrayList;

/** A date with its subject entries. */
public class DateHomework {
    public static class SubjectEntry {
    }

    String date;
    ArrayList<SubjectEntry> entries;

    public DateHomework(String date, ArrayList<SubjectEntry> entries) {
        this.date = date;
        this.entries = entries;
    }
}
