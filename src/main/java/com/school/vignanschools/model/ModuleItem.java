package com.school.vignanschools.model;

/** One module of the home grid: its icon, name and text colour. */
public class ModuleItem {
    private Integer icon;
    private String name;
    private String color;

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
