/*
 * Holds one answer option: its shown text, its id, and a selected flag that OptionsAdapter binds
 * to a radio button and rewrites on each tap so only the tapped option stays set.
 */
package com.school.vignanschools.OnlineObjectives;

/** One answer option of the question on screen. */
public class OptionItem {
    private String option, id;
    private boolean selected;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
