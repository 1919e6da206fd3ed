/*
 * Holds one operator or service as seven strings that are set and read field by field, with no
 * validation.
 */
package com.norvalia.BeansLib;

// One operator/service (GetServiceList row, sqtable_OperatorList).
public class OperatorListGeSe {
    private String serviceId;
    private String serviceName;
    private String smsCode;
    private String servicetype;
    private String serviceMode;
    private String oprID;
    private String plansLink;

    public String getServiceId() { return serviceId; }
    public void setServiceId(String value) { this.serviceId = value; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String value) { this.serviceName = value; }
    /**
     * The accessors use the spelling SMSCode while the field is smsCode, so callers must use
     * getSMSCode and setSMSCode.
     */
    public String getSMSCode() { return smsCode; }
    public void setSMSCode(String value) { this.smsCode = value; }
    public String getServicetype() { return servicetype; }
    public void setServicetype(String value) { this.servicetype = value; }
    public String getServiceMode() { return serviceMode; }
    public void setServiceMode(String value) { this.serviceMode = value; }
    /**
     * oprID is a separate value from serviceId; neither is derived from the other here.
     */
    public String getOprID() { return oprID; }
    public void setOprID(String value) { this.oprID = value; }
    /**
     * The plans link is kept as plain text and is null until set.
     */
    public String getPlansLink() { return plansLink; }
    public void setPlansLink(String value) { this.plansLink = value; }
}
