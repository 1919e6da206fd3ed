/*
 * Carries one received top-up as seven strings, each with a getter and a setter, storing values as
 * given without parsing.
 */
package com.norvalia.BeansLib;

// One received top-up (ORDERDATE, ORDERAMT, PAYMENTMODE, TOPUPDATE, TOPUPAMT, TOPUPBY, STATUS).
public class TopupReceiveListGeSe {
    /**
     * The order and the top-up each have their own date and amount, so a row can hold different
     * order and top-up values; nothing here compares them.
     */
    private String orderDate;
    private String orderAmt;
    private String paymentMode;
    private String topupDate;
    private String topupAmt;
    private String topupBy;
    /**
     * status is free text, and no set of allowed values is enforced.
     */
    private String status;

    public String getOrderDate() { return orderDate; }
    public void setOrderDate(String value) { this.orderDate = value; }
    public String getOrderAmt() { return orderAmt; }
    public void setOrderAmt(String value) { this.orderAmt = value; }
    public String getPaymentMode() { return paymentMode; }
    public void setPaymentMode(String value) { this.paymentMode = value; }
    public String getTopupDate() { return topupDate; }
    public void setTopupDate(String value) { this.topupDate = value; }
    public String getTopupAmt() { return topupAmt; }
    public void setTopupAmt(String value) { this.topupAmt = value; }
    public String getTopupBy() { return topupBy; }
    public void setTopupBy(String value) { this.topupBy = value; }
    public String getStatus() { return status; }
    public void setStatus(String value) { this.status = value; }
}
