/*
 * Plain holder for one beneficiary of a sender, with account, bank and mobile details plus a
 * verification status. Text fields start as "" and apistatus as 0, so a field never set reads as
 * empty or unverified.
 */
package com.solritra.easebuzzdmr.Beans;

// One beneficiary of an Easebuzz DMT sender (EB_CustomerLogin RECP rows, EB_GetBeneficieryDtl rows).
// apistatus is 1 once the account has been verified in this session (EB_AccountVerify).
public class EBDBeneficiaryGeSe {
    private String beneficiaryNo = "";
    /**
     * Has a setter but no getter, so this value is only written through this class.
     */
    private String beneficiaryID = "";
    private String accountNM = "";
    private String beneficiaryMob = "";
    private String bankName = "";
    private String masterIFSC = "";
    private String accountno = "";
    private String bankid = "";
    /**
     * Stays 0 until a caller sets it; 1 marks an account verified in this session.
     */
    private int apistatus;

    public String getBeneficiaryNo() { return beneficiaryNo; }
    public void setBeneficiaryNo(String beneficiaryNo) { this.beneficiaryNo = beneficiaryNo; }
    public void setBeneficiaryID(String beneficiaryID) { this.beneficiaryID = beneficiaryID; }
    public String getAccountNM() { return accountNM; }
    public void setAccountNM(String accountNM) { this.accountNM = accountNM; }
    public String getBeneficiaryMob() { return beneficiaryMob; }
    public void setBeneficiaryMob(String beneficiaryMob) { this.beneficiaryMob = beneficiaryMob; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getMasterIFSC() { return masterIFSC; }
    public void setMasterIFSC(String masterIFSC) { this.masterIFSC = masterIFSC; }
    public String getAccountno() { return accountno; }
    public void setAccountno(String accountno) { this.accountno = accountno; }
    public String getBankid() { return bankid; }
    public void setBankid(String bankid) { this.bankid = bankid; }
    public int getApistatus() { return apistatus; }
    public void setApistatus(int apistatus) { this.apistatus = apistatus; }
}
