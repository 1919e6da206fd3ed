package com.selmelio;

/**
 * Bank details (home tile and drawer entry bankdetails).
 */
public class BankDetailsActivity extends PlainScreen {
    public BankDetailsActivity() {
        // This uses the same title string as its home tile and drawer entry.
        super(R.string.bankdetails, "home");
    }
}
