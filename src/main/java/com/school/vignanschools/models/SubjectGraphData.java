package com.school.vignanschools.models;

/** One subject's marks in the progress graph (Graph_updated only creates it). */
public class SubjectGraphData {
}
