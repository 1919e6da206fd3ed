/*
 * Plain holder for one bank record, filled from the bank list reply or from the local cache.
 * Fields start as "" or 0 / false, so an unset text field reads as empty rather than null.
 */
package com.solritra.easebuzzdmr.Beans;

// One bank of the Easebuzz DMT bank master (EKO_GetBankList: BKID, BKCODE, BKNM, IFSCSTATUS,
// CHANNELS, VERIFICATION, MIFSC), also cached in the local table sqtable_EBDBank.
public class EBDBankGeSe {
    private String bankId = "";
    private String bankName = "";
    private String masterIFSC = "";
    private String bankcode = "";
    /**
     * Set from the server's IFSCSTATUS but has no getter here, so nothing reads it back from this
     * object.
     */
    private int IFSCStatus;
    private int channels;
    /**
     * Kept as a boolean here and written to the cache as 1 or 0.
     */
    private boolean verification;

    public String getBankId() { return bankId; }
    public void setBankId(String bankId) { this.bankId = bankId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getMasterIFSC() { return masterIFSC; }
    public void setMasterIFSC(String masterIFSC) { this.masterIFSC = masterIFSC; }
    public String getBankcode() { return bankcode; }
    public void setBankcode(String bankcode) { this.bankcode = bankcode; }
    public void setIFSCStatus(int IFSCStatus) { this.IFSCStatus = IFSCStatus; }
    public int getChannels() { return channels; }
    public void setChannels(int channels) { this.channels = channels; }
    public boolean isVerification() { return verification; }
    public void setVerification(boolean verification) { this.verification = verification; }
}
