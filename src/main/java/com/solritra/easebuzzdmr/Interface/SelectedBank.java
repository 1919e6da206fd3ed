package com.solritra.easebuzzdmr.Interface;

// A bank picked in SPAdapterBankList; ifsc is the bank's master IFSC.
public interface SelectedBank {
    /**
     * Called with the tapped row's bank id, master IFSC and name.
     */
    void callMethod(String bankID, String ifsc, String bankName);
}
