/*
 * Carries one offline transaction row as eight strings with matching getters and setters. Values
 * are stored exactly as given, so a null stays null and the amount stays text.
 */
package com.norvalia.BeansLib;

// One utility (offline) transaction row (GetOfflineTransactionReport).
public class OfflineReportGeSe {
    private String trnNo;
    private String trnDate;
    private String serviceName;
    /**
     * The customer mobile is kept as text, so leading zeros or a plus sign survive.
     */
    private String customerMob;
    private String amount;
    /**
     * statusText and statusMsg are two independent fields; setting one leaves the other unchanged.
     */
    private String statusText;
    private String oprId;
    private String statusMsg;

    public String getTrnNo() { return trnNo; }
    public void setTrnNo(String value) { this.trnNo = value; }
    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String value) { this.trnDate = value; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String value) { this.serviceName = value; }
    public String getCustomerMob() { return customerMob; }
    public void setCustomerMob(String value) { this.customerMob = value; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { this.amount = value; }
    public String getStatusText() { return statusText; }
    public void setStatusText(String value) { this.statusText = value; }
    public String getOprId() { return oprId; }
    public void setOprId(String value) { this.oprId = value; }
    public String getStatusMsg() { return statusMsg; }
    public void setStatusMsg(String value) { this.statusMsg = value; }
}
