/*
 * Plain holder of strings, filled through setters and read back by HwRemarksAdapter when a row is
 * bound.
 */
package com.school.vignanschools.ViewHwRemarks;

/** One submitted homework (category "1" images, "2" a PDF) with the teacher's comments. */
public class HomeworkItem {
    private String thumbnailPath, createdDate, category, subjectName, comments, fileName, subjectId, filePath;

    /**
     * Holds either an image location that Glide loads or, for category "2", a drawable resource id
     * in decimal text that the adapter parses.
     */
    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }

    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }

    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }

    public String getComments() { return comments; }
    public void setComments(String comments) { this.comments = comments; }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    /**
     * Compared by HwRemarksAdapter.filterBySubject against the subject id being filtered for.
     */
    public String getSubjectId() { return subjectId; }
    public void setSubjectId(String subjectId) { this.subjectId = subjectId; }

    public void setFilePath(String filePath) { this.filePath = filePath; }
}
