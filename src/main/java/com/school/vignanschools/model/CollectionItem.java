/*
 * Plain holder for the six strings of one fee receipt, filled through setters and read back
 * unchanged. None has a default, so any field read before its setter runs returns null.
 */
package com.school.vignanschools.model;

/** One fee receipt of the history: who paid, its invoice number, date, amount and its PDF. */
public class CollectionItem {
    private String firstName, invoiceId, date, amount, pdfUrl, fileName;

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getInvoiceId() { return invoiceId; }
    public void setInvoiceId(String invoiceId) { this.invoiceId = invoiceId; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPdfUrl() { return pdfUrl; }
    public void setPdfUrl(String pdfUrl) { this.pdfUrl = pdfUrl; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
}
