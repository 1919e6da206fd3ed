package com.norvalia.BeansLib;

// One own bank account (AEPS settlement bank).
public class SelfBankGese {
    /**
     * Only the bank name is stored for an own bank account.
     */
    private String bankName;

    public String getBankName() { return bankName; }
    public void setBankName(String value) { this.bankName = value; }
}
