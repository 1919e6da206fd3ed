package com.selmelio;

/**
 * QR code screen for any other PMSTATUS (GetQRCodestatus).
 */
public class HDFCQRCode extends PlainScreen {
    public HDFCQRCode() {
        // The title string and "home" are all this screen adds to PlainScreen.
        super(R.string.scr_qrcode, "home");
    }
}
