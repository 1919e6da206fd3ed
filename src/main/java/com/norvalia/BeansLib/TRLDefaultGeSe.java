/*
 * Holds one pending top-up request as twelve strings, each with a setter. Every field except wt
 * also has a getter. Amounts, discounts and dates are all kept as text.
 */
package com.norvalia.BeansLib;

// One pending top-up request (GetTopupRequestList row).
public class TRLDefaultGeSe {
    private String firmName;
    private String orderId;
    /**
     * orderAmt and topupAmt are separate values; nothing here computes one from the other or from
     * the discount fields.
     */
    private String orderAmt;
    private String memberCode;
    private String topupAmt;
    private String bankName;
    private String paymentMode;
    /**
     * discPer and discRs are stored independently, so the two values are not kept consistent with
     * each other here; any calculation that links them happens outside this class.
     */
    private String discPer;
    private String discRs;
    private String orderDate;
    private String wt;
    private String wtn;

    public String getFirmName() { return firmName; }
    public void setFirmName(String value) { this.firmName = value; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String value) { this.orderId = value; }
    public String getOrderAmt() { return orderAmt; }
    public void setOrderAmt(String value) { this.orderAmt = value; }
    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String value) { this.memberCode = value; }
    public String getTopupAmt() { return topupAmt; }
    public void setTopupAmt(String value) { this.topupAmt = value; }
    public String getBankName() { return bankName; }
    public void setBankName(String value) { this.bankName = value; }
    public String getPaymentMode() { return paymentMode; }
    public void setPaymentMode(String value) { this.paymentMode = value; }
    public String getDiscPer() { return discPer; }
    public void setDiscPer(String value) { this.discPer = value; }
    public String getDiscRs() { return discRs; }
    public void setDiscRs(String value) { this.discRs = value; }
    public String getOrderDate() { return orderDate; }
    public void setOrderDate(String value) { this.orderDate = value; }
    /**
     * setWT and setWTN write two different fields, wt and wtn, and only wtn can be read back,
     * through getWTN.
     */
    public void setWT(String value) { this.wt = value; }
    public String getWTN() { return wtn; }
    public void setWTN(String value) { this.wtn = value; }
}
