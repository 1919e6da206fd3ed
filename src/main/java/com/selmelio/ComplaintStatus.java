package com.selmelio;

/**
 * Complaint status (home tile and drawer entry txt_complaint_status).
 */
public class ComplaintStatus extends PlainScreen {
    public ComplaintStatus() {
        // The title string and "home" are all this screen adds to PlainScreen.
        super(R.string.txt_complaint_status, "home");
    }
}
