/*
 * Keeps one member's identity and running totals as strings, with one getter and one setter per
 * field and no conversion or validation.
 */
package com.norvalia.BeansLib;

// Member balance/outstanding row (GetMemberOutstanding).
public class MOutstandingGeSe {
    private String memberId;
    private String memberCode;
    private String firmName;
    private String refill;
    private String received;
    private String debit;
    /**
     * Outstanding and balance are stored separately and are not derived here from refill, received
     * or debit. Any arithmetic relation between these values has to come from whoever fills the
     * row.
     */
    private String outstanding;
    private String balance;

    public String getMemberId() { return memberId; }
    public void setMemberId(String value) { this.memberId = value; }
    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String value) { this.memberCode = value; }
    public String getFirmName() { return firmName; }
    public void setFirmName(String value) { this.firmName = value; }
    public String getRefill() { return refill; }
    public void setRefill(String value) { this.refill = value; }
    public String getReceived() { return received; }
    public void setReceived(String value) { this.received = value; }
    public String getDebit() { return debit; }
    public void setDebit(String value) { this.debit = value; }
    public String getOutstanding() { return outstanding; }
    public void setOutstanding(String value) { this.outstanding = value; }
    public String getBalance() { return balance; }
    public void setBalance(String value) { this.balance = value; }
}
