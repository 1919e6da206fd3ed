/*
 * Holds one ledger row as five strings that are set and read without conversion.
 */
package com.norvalia.BeansLib;

// One ledger row (TRNDATE, PARTICULARS, CRAMT, DRAMT, BALANCE).
public class LedgerGeSe {
    private String trnDate;
    private String particulars;
    /**
     * Credit and debit amounts sit in separate fields. Nothing here checks that they are numeric
     * or works out balance from them, so balance is whatever value was set.
     */
    private String crAmt;
    private String drAmt;
    private String balance;

    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String value) { this.trnDate = value; }
    public String getParticulars() { return particulars; }
    public void setParticulars(String value) { this.particulars = value; }
    public String getCrAmt() { return crAmt; }
    public void setCrAmt(String value) { this.crAmt = value; }
    public String getDrAmt() { return drAmt; }
    public void setDrAmt(String value) { this.drAmt = value; }
    public String getBalance() { return balance; }
    public void setBalance(String value) { this.balance = value; }
}
