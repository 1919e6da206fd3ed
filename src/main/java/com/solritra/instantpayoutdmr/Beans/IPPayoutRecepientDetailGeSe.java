/*
 * Holds one recipient row as plain fields with getters and setters. Every text field starts as an
 * empty string, so an unfilled recipient shows blank text and callers can trim or test for empty
 * without a null check. APIStatus starts at 0, so a recipient counts as not yet verified until a
 * caller sets it.
 */
package com.solritra.instantpayoutdmr.Beans;

// One recipient of an instant-payout DMT sender (RECP rows: RNO, RID, RNM, RMNO, RBNM, RIFSC, RACNO,
// ASTATUS). APIStatus 1 = active at the payout API; 0 = still to be verified.
public class IPPayoutRecepientDetailGeSe {
    /**
     * Starting at "" instead of null means getters return an empty string for any field that was
     * never set.
     */
    private String recepientNo = "";
    private String recepientId = "";
    private String recepientName = "";
    private String recepientMob = "";
    private String recepientBank = "";
    private String recepientIFSC = "";
    private String recepientAcNo = "";
    /**
     * Uses Java's int default of 0, so any recipient not given a status reads as still to be
     * verified.
     */
    private int APIStatus;

    public String getRecepientNo() { return recepientNo; }
    public void setRecepientNo(String recepientNo) { this.recepientNo = recepientNo; }
    public void setRecepientId(String recepientId) { this.recepientId = recepientId; }
    public String getRecepientName() { return recepientName; }
    public void setRecepientName(String recepientName) { this.recepientName = recepientName; }
    public String getRecepientMob() { return recepientMob; }
    public void setRecepientMob(String recepientMob) { this.recepientMob = recepientMob; }
    public String getRecepientBank() { return recepientBank; }
    public void setRecepientBank(String recepientBank) { this.recepientBank = recepientBank; }
    public String getRecepientIFSC() { return recepientIFSC; }
    public void setRecepientIFSC(String recepientIFSC) { this.recepientIFSC = recepientIFSC; }
    public String getRecepientAcNo() { return recepientAcNo; }
    public void setRecepientAcNo(String recepientAcNo) { this.recepientAcNo = recepientAcNo; }
    public int getAPIStatus() { return APIStatus; }
    public void setAPIStatus(int APIStatus) { this.APIStatus = APIStatus; }
}
