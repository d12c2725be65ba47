/*
 * Carries two sets of fee fields in one object. One set holds title, due date, amount, last date
 * and status for the fee-dues dialog. The other holds nine fee-screen values that FeeAdapter
 * reads. Every field is a string with no default, so any field left unset reads as null. The two
 * sets are filled separately, and status is shared by both.
 */
package com.school.vignanschools.model;

/** One fee: an outstanding fee of the home screen's fee-dues dialog, or a fee row of the fee screen (Fees_Act). */
public class FeeDueItem {
    private String title;
    private String dueDate;
    private String amount;
    private String lastDate;
    private String status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    /**
     * Also serves as the fee screen's status; FeeAdapter treats "2" as unpaid and any other value
     * as paid.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // the fee screen's (Fees_Act) values; status there is "1" paid or "2" due
    private String feeDtsId, feeName, termDate, gatewayAvailable, totalFee, discountAmount, payDue, discount, balance;

    public String getFeeDtsId() { return feeDtsId; }
    public void setFeeDtsId(String feeDtsId) { this.feeDtsId = feeDtsId; }
    public String getFeeName() { return feeName; }
    public void setFeeName(String feeName) { this.feeName = feeName; }
    public String getTermDate() { return termDate; }
    public void setTermDate(String termDate) { this.termDate = termDate; }
    /**
     * FeeAdapter hides the pay button only when this is exactly "No".
     */
    public String getGatewayAvailable() { return gatewayAvailable; }
    public void setGatewayAvailable(String gatewayAvailable) { this.gatewayAvailable = gatewayAvailable; }
    public String getTotalFee() { return totalFee; }
    public void setTotalFee(String totalFee) { this.totalFee = totalFee; }
    public String getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(String discountAmount) { this.discountAmount = discountAmount; }
    /**
     * payDue is the amount sent when paying; discount is a percent shown beside it, and
     * discountAmount is the value passed to the payment listener.
     */
    public String getPayDue() { return payDue; }
    public void setPayDue(String payDue) { this.payDue = payDue; }
    public String getDiscount() { return discount; }
    public void setDiscount(String discount) { this.discount = discount; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
}
