/*
 * Carries one recent transaction row as ten string fields with plain getters and setters. Nothing
 * is parsed or validated, so amount, status and trnDate keep whatever text they were given, and
 * callers convert them themselves.
 */
package com.norvalia.BeansLib;

// One recent transaction (GetLastRecharge row).
public class LastRechargeGeSe {
    private String trnNo;
    private String serviceName;
    private String customerNo;
    /**
     * The amount is stored as text, not a number, so parse it before doing arithmetic; it is null
     * when the row was built without it.
     */
    private String amount;
    private String status;
    /**
     * The date is kept as the text received; no format is enforced here.
     */
    private String trnDate;
    private String oprId;
    private String statusMsg;
    private String serviceId;
    private String serviceType;

    public String getTrnNo() { return trnNo; }
    public void setTrnNo(String value) { this.trnNo = value; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String value) { this.serviceName = value; }
    public String getCustomerNo() { return customerNo; }
    public void setCustomerNo(String value) { this.customerNo = value; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { this.amount = value; }
    public String getStatus() { return status; }
    public void setStatus(String value) { this.status = value; }
    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String value) { this.trnDate = value; }
    public String getOprId() { return oprId; }
    public void setOprId(String value) { this.oprId = value; }
    public String getStatusMsg() { return statusMsg; }
    public void setStatusMsg(String value) { this.statusMsg = value; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String value) { this.serviceId = value; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String value) { this.serviceType = value; }
}
