/*
 * Holds one bank's id, display name, code and logo as strings. Each field is set and read through
 * its own accessor with no checks, and stays null until set.
 */
package com.norvalia.BeansLib;

// One bank (bank lists: BANKID, BANKNAME, ACNO/bank code, BANKLOGO).
public class EKOBankGeSe {
    private String bankId;
    private String bankName;
    /**
     * The code is kept apart from bankId; nothing here links the two or checks them against each
     * other.
     */
    private String bankcode;
    private String banklogo;

    public String getBankId() { return bankId; }
    public void setBankId(String value) { this.bankId = value; }
    public String getBankName() { return bankName; }
    public void setBankName(String value) { this.bankName = value; }
    public String getBankcode() { return bankcode; }
    public void setBankcode(String value) { this.bankcode = value; }
    public String getBanklogo() { return banklogo; }
    public void setBanklogo(String value) { this.banklogo = value; }
}
