/*
 * Serializable chapter record with a name, a number kept as a string, its topic list and an
 * expanded flag, all filled through setters after the no-argument constructor.
 */
package com.school.vignanschools.OnlineAssesments;

import java.io.Serializable;
import java.util.ArrayList;

public class Chapter implements Serializable {
    String name, number;
    ArrayList<Topic> topics;
    /**
     * Defaults to false, so a new chapter's topics start hidden until its row is tapped.
     */
    boolean expanded;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setExpanded(boolean expanded) {

        this.expanded = expanded;
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }


}
