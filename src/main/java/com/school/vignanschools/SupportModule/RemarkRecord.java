/*
 * Holds one remark entry as plain string fields that are set one by one through setters and read
 * back through getters. Implementing Serializable lets a whole record be written with Java
 * serialization and passed as a single object.
 */
package com.school.vignanschools.SupportModule;

import java.io.Serializable;

public class RemarkRecord implements Serializable {
    /**
     * Fields are package-private, so classes in the same package can read or write them without
     * going through the accessors.
     */
    String fileList;
    String thumbnailPath;
    String fileName;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getComments() {
        return comments;
    }

    public String getFileList() {
        return fileList;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Every field is a String, including the created and modified dates, so any parsing or
     * formatting is left to the code that fills or reads them.
     */
    String category;
    String title;
    String remarks;
    String comments;
    String createdDate;
    String modifiedDate;
    String status;
    String filePath;
    String subjectId;
    String subjectName;

    public String getAttachment() {
        return attachment;
    }

    /**
     * Declared after its getter; field order in the class body does not affect how the getter
     * resolves it.
     */
    String attachment;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
