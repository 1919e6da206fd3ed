/*
 * Holds one transaction row as thirteen strings filled through setters. opri and rtDiscountP have
 * setters but no getters, so only the other eleven fields can be read back. All values are stored
 * as given.
 */
package com.norvalia.BeansLib;

// One transaction row (transaction report / status).
public class TrnReportStatusGeSe {
    private String trnNo;
    private String trnDate;
    private String service;
    private String customerMob;
    private String amount;
    /**
     * statusText and statusMsg are stored separately; setting one does not change the other.
     */
    private String statusText;
    private String serviceType;
    /**
     * oprid and opri are distinct fields written by setOPRID and setOPRI, so calling the wrong
     * setter puts the value in the other field.
     */
    private String oprid;
    private String opri;
    private String serviceId;
    /**
     * The two discount fields are independent strings; nothing derives one from the other or from
     * amount.
     */
    private String rtDiscountP;
    private String rtDiscountR;
    private String statusMsg;

    public String getTrnNo() { return trnNo; }
    public void setTrnNo(String value) { this.trnNo = value; }
    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String value) { this.trnDate = value; }
    public String getService() { return service; }
    public void setService(String value) { this.service = value; }
    public String getCustomerMob() { return customerMob; }
    public void setCustomerMob(String value) { this.customerMob = value; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { this.amount = value; }
    public String getStatusText() { return statusText; }
    public void setStatusText(String value) { this.statusText = value; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String value) { this.serviceType = value; }
    public String getOPRID() { return oprid; }
    public void setOPRID(String value) { this.oprid = value; }
    public void setOPRI(String value) { this.opri = value; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String value) { this.serviceId = value; }
    public void setRTDiscountP(String value) { this.rtDiscountP = value; }
    public String getRTDiscountR() { return rtDiscountR; }
    public void setRTDiscountR(String value) { this.rtDiscountR = value; }
    public String getStatusMsg() { return statusMsg; }
    public void setStatusMsg(String value) { this.statusMsg = value; }
}
