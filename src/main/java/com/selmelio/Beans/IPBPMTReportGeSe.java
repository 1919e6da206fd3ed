/*
 * Plain holder with no logic: each of the fourteen fields is a String with one getter and one
 * setter that read or overwrite it, so amounts, fees and dates keep the text they were given and
 * nothing is parsed, checked or trimmed here. Every field except bankRefNo starts as null until
 * its setter runs.
 */
package com.selmelio.Beans;

// One row of the credit-card payment report (IPBP_TransactionReport).
public class IPBPMTReportGeSe {
    private String transactionID;
    private String transactionDate;
    private String customerName;
    private String customerMobileNo;
    private String recipientName;
    private String recipientMobileNo;
    private String bankName;
    /**
     * Starts as an empty string rather than null, so getBankRefNo returns a non-null value until a
     * setter passes null; code that appends it to text needs no null check for a row whose
     * reference was never set.
     */
    private String bankRefNo = "";
    private String accountNo;
    /**
     * Amount and fee are text, so any sum or comparison must parse them first, and a non-numeric
     * value only fails at that point.
     */
    private String amount;
    private String transactionFee;
    private String channel;
    private String status;
    private String remarks;

    public String getTransactionID() { return transactionID; }
    public void setTransactionID(String value) { this.transactionID = value; }
    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String value) { this.transactionDate = value; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String value) { this.customerName = value; }
    public String getCustomerMobileNo() { return customerMobileNo; }
    public void setCustomerMobileNo(String value) { this.customerMobileNo = value; }
    public String getRecipientName() { return recipientName; }
    public void setRecipientName(String value) { this.recipientName = value; }
    public String getRecipientMobileNo() { return recipientMobileNo; }
    public void setRecipientMobileNo(String value) { this.recipientMobileNo = value; }
    public String getBankName() { return bankName; }
    public void setBankName(String value) { this.bankName = value; }
    public String getBankRefNo() { return bankRefNo; }
    public void setBankRefNo(String value) { this.bankRefNo = value; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String value) { this.accountNo = value; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { this.amount = value; }
    public String getTransactionFee() { return transactionFee; }
    public void setTransactionFee(String value) { this.transactionFee = value; }
    public String getChannel() { return channel; }
    public void setChannel(String value) { this.channel = value; }
    public String getStatus() { return status; }
    public void setStatus(String value) { this.status = value; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String value) { this.remarks = value; }
}
