package com.school.vignanschools.model;

/** A file the app lists and downloads (a report card PDF): its title, address and file name. */
public class InvoiceItem {
    private final String title, url, fileName;

    public InvoiceItem(String title, String url, String fileName) {
        this.title = title;
        this.url = url;
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
