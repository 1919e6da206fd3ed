package com.solritra.easebuzzdmr.Interface;

// A saved beneficiary picked in BeneficiaryAdapter.
public interface BeneficiaryInf {
    /**
     * Arguments are bank id, account number, master IFSC and account name, in that order.
     */
    void beneficiarydetails(String bankId, String ACno, String IFSC, String beneficiary_name);
}
