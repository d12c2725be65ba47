/*
 * Plain holder for one post's six string fields, set and read back unchanged; all start as null
 * until set.
 */
package com.school.vignanschools.model;

/** One showcase post: its title, time, type ("2" images, "3" video), first image and video code. */
public class HomeworkSection {
    private String id, title, time, type, imageUrl, code;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    /**
     * Kept as text, so callers compare it against the strings "2" and "3", not numbers.
     */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
