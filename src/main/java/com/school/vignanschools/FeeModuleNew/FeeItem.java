package com.school.vignanschools.FeeModuleNew;

import java.util.ArrayList;

/**
 * A fee head (with its terms in feeItems) or one term of it (FeeActivity_new). The list reads some
 * values under other names: term is the fee head, total amount the total fee, online payment the
 * gateway flag, fee details the terms; a head's total balance is its balance.
 */
public class FeeItem {
    private String gatewayAvailable, feeHead, feeDtsId, termDate, totalFee, balance, status, feeDtsIds, balances;
    private ArrayList<FeeItem> feeItems;

    public void setGatewayAvailable(String gatewayAvailable) { this.gatewayAvailable = gatewayAvailable; }
    public String getOnlinePayment() { return gatewayAvailable; }
    public void setFeeHead(String feeHead) { this.feeHead = feeHead; }
    public String getTerm() { return feeHead; }
    public void setFeeDtsId(String feeDtsId) { this.feeDtsId = feeDtsId; }
    public void setTermDate(String termDate) { this.termDate = termDate; }
    public String getTermDate() { return termDate; }
    public void setTotalFee(String totalFee) { this.totalFee = totalFee; }
    public String getTotalAmount() { return totalFee; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setTotalBalance(String totalBalance) { this.balance = totalBalance; }
    public String getBalance() { return balance; }
    public void setStatus(String status) { this.status = status; }
    public String getStatus() { return status; }
    public void setFeeDtsIds(String feeDtsIds) { this.feeDtsIds = feeDtsIds; }
    public String getFeeDtsIds() { return feeDtsIds; }
    public void setBalances(String balances) { this.balances = balances; }
    public String getBalances() { return balances; }
    public void setFeeItems(ArrayList<FeeItem> feeItems) { this.feeItems = feeItems; }
    public ArrayList<FeeItem> getFeeDetails() { return feeItems; }
}
