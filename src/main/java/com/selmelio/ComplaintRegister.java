package com.selmelio;

/**
 * Complaint registration (home tile and drawer entry txt_complaint).
 */
public class ComplaintRegister extends PlainScreen {
    public ComplaintRegister() {
        // The title string and "home" are all this screen adds to PlainScreen.
        super(R.string.txt_complaint, "home");
    }
}
