/*
 * Record for one subject tile, fixed at construction with no setters. It holds a display name, a
 * number string shown as the tile's letter text, and a drawable resource id for its icon.
 */
package com.school.vignanschools.OnlineAssesments;

import java.io.Serializable;

public class SubjectItem implements Serializable {

    int iconRes;
    String name;
    String number;

    public SubjectItem(String name, String number, int iconRes){
        this.name = name;
        this.number = number;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
