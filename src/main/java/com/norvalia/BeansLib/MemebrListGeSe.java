/*
 * Holds one member row as eight strings, each written through its own setter. Only firmName,
 * mobileNo, balance, memberId and memberCode can be read back through a getter.
 */
package com.norvalia.BeansLib;

// One downline member (GetMemberList row).
public class MemebrListGeSe {
    private String firmName;
    private String memberName;
    private String mobileNo;
    private String commission;
    private String balance;
    private String memberId;
    private String memberCode;
    private String dmrBal;

    public String getFirmName() { return firmName; }
    public void setFirmName(String value) { this.firmName = value; }
    public void setMemberName(String value) { this.memberName = value; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String value) { this.mobileNo = value; }
    public void setCommission(String value) { this.commission = value; }
    public String getBalance() { return balance; }
    public void setBalance(String value) { this.balance = value; }
    public String getMemberId() { return memberId; }
    public void setMemberId(String value) { this.memberId = value; }
    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String value) { this.memberCode = value; }
    /**
     * The setter is spelled setDMRBal, with capitals that differ from the field dmrBal, so search
     * for setDMRBal when tracing writes to it.
     */
    public void setDMRBal(String value) { this.dmrBal = value; }
}
