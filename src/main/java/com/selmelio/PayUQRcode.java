package com.selmelio;

/**
 * QR code screen for PMSTATUS 1 (GetQRCodestatus).
 */
public class PayUQRcode extends PlainScreen {
    public PayUQRcode() {
        // Back returns to the "home" tab of HomePage, via PlainScreen.
        super(R.string.scr_qrcode, "home");
    }
}
