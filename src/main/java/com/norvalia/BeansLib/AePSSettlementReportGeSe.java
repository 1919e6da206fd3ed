/*
 * Holds one AEPS settlement report row as plain strings, filled through setters and read back
 * through getters, with no parsing or checking of any value.
 */
package com.norvalia.BeansLib;

// One AEPS settlement row (AEPSSettlementReport). Bank name and discount percent are written and read
// under two spellings; both accessors share one field.
public class AePSSettlementReportGeSe {
    /**
     * Every field is null until its setter runs, and each getter returns the stored string
     * unchanged, so callers must cope with null for any column never set.
     */
    private String trnId;
    private String trnDate;
    private String trnType;
    private String bankName;
    private String accountNo;
    private String remarks;
    private String actionDate;
    private String actionRem;
    /**
     * Written by setDiscPer and read by getdiscPer at the end of the class; there is no getDiscPer
     * with a capital D.
     */
    private String discPer;
    private String discRs;
    private String trnsAmount;
    private String statusText;
    private String statusCode;
    private String utr;

    public String getTrnId() { return trnId; }
    public void setTrnId(String value) { this.trnId = value; }
    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String value) { this.trnDate = value; }
    public String getTrnType() { return trnType; }
    public void setTrnType(String value) { this.trnType = value; }
    /**
     * Returns what setBankname stored; no setter named setBankName exists, so the lower-case
     * spelling is the only way to write this field.
     */
    public String getBankName() { return bankName; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String value) { this.accountNo = value; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String value) { this.remarks = value; }
    public String getActionDate() { return actionDate; }
    public void setActionDate(String value) { this.actionDate = value; }
    public String getActionRem() { return actionRem; }
    public void setActionRem(String value) { this.actionRem = value; }
    public void setDiscPer(String value) { this.discPer = value; }
    public String getDiscRs() { return discRs; }
    public void setDiscRs(String value) { this.discRs = value; }
    public String getTrnsAmount() { return trnsAmount; }
    public void setTrnsAmount(String value) { this.trnsAmount = value; }
    public String getStatusText() { return statusText; }
    public void setStatusText(String value) { this.statusText = value; }
    public void setStatusCode(String value) { this.statusCode = value; }
    public String getutr() { return utr; }
    public void setutr(String value) { this.utr = value; }
    public void setBankname(String value) { this.bankName = value; }
    /**
     * Lower-case getter pairing with setDiscPer above, the other half of the discount percent
     * spelling split.
     */
    public String getdiscPer() { return discPer; }
}
