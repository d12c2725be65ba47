/*
 * Serializable data holder for one notification row, filled through setters by the list screens
 * and read by NotificationAdapter for display, filtering and the detail intent.
 */
package com.school.vignanschools.NewNotifications;

import java.io.Serializable;

/**
 * Serializable so an item can travel in an Intent extra or Bundle; that works because every field
 * is a String or an int.
 */
public class NotificationItem implements Serializable {
    String toAddress;
    /**
     * Sent to the detail screen for inbox rows only.
     */
    String notificationId;
    String body;
    String photoUrl;
    String senderId;
    /**
     * Read-style marker: the adapter draws rows with 1 in bold and rows with 2 in normal text, and
     * the sent list always uses 2.
     */
    int type;
    String subject;
    String time;
    /**
     * The adapter treats "inbox" specially, with an id-based detail intent and an avatar; any
     * other value, such as "sentbox", is handled as sent mail.
     */
    String folder;
    String extraInfo;
    String thread;
    String note;
    /**
     * Must not be null, because the adapter calls equals on it; an empty string hides the download
     * icon.
     */
    String attachmentUrl;
    String receiverId;
    String uploadFile;
    String imagesPath;

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    public void setImagesPath(String imagesPath) {
        this.imagesPath = imagesPath;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getBody() {
        return body;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getSenderId() {
        return senderId;
    }

    public int getType() {
        return type;
    }

    public String getSubject() {
        return subject;
    }

    public String getTime() {
        return time;
    }

    public String getFolder() {
        return folder;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }
}
