/*
 * Plain holder whose string fields are filled by setters and read by DigitalContentAdapter.
 * subjectId and chapterId drive its filtering, type and videoType choose how an entry is shown and
 * opened, and files, pdfUrl and vimeoUrl supply the addresses it builds.
 */
package com.school.vignanschools.DigitalContent;

/**
 * One entry of getDigitalContent.php's "digital_content": type "1" image, "2" PDF, "3" video,
 * "4" other. image holds a URL, or for a PDF a drawable id written as text.
 */
public class DigitalContentItem {
    private String image, title, type, subtitle, vimeoUrl, updatedBy, chapterId, subjectId, files, pdfUrl, videoType;
    private int id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The adapter compares this with equals against "1" to "4", so it must be non-null and match
     * exactly.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVimeoUrl() {
        return vimeoUrl;
    }

    public void setVimeoUrl(String vimeoUrl) {
        this.vimeoUrl = vimeoUrl;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /** The "files" value: comma-separated file names, or a video's id. */
    public String getFile() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    /**
     * Used as the download address for type "2", in place of a path built from files.
     */
    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    /**
     * The adapter treats only "2" as Vimeo. Every other value builds a YouTube link.
     */
    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
