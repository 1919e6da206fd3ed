/*
 * Holds one voucher row as seven strings, each with one getter and one setter, stored without
 * parsing.
 */
package com.norvalia.BeansLib;

// One voucher row (GetVoucherReport).
public class VoucherGeSe {
    /**
     * The field and its accessors are spelled voucheNo, so use getVoucheNo and setVoucheNo.
     */
    private String voucheNo;
    /**
     * Its accessors are lowercase, getmcode and setmcode, unlike the camel-case ones around them.
     */
    private String mcode;
    private String firmName;
    private String voucherDate;
    private String refno;
    /**
     * The amount is text, so parse it before arithmetic.
     */
    private String amount;
    private String remarks;

    public String getVoucheNo() { return voucheNo; }
    public void setVoucheNo(String value) { this.voucheNo = value; }
    public String getmcode() { return mcode; }
    public void setmcode(String value) { this.mcode = value; }
    public String getFirmName() { return firmName; }
    public void setFirmName(String value) { this.firmName = value; }
    public String getVoucherDate() { return voucherDate; }
    public void setVoucherDate(String value) { this.voucherDate = value; }
    public String getRefno() { return refno; }
    public void setRefno(String value) { this.refno = value; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { this.amount = value; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String value) { this.remarks = value; }
}
