package com.selmelio;

/**
 * KYC upload, opened after a member registration.
 */
public class New_KYCUpload extends PlainScreen {
    public New_KYCUpload() {
        // Back returns to the "home" tab of HomePage, not to the registration screen.
        super(R.string.scr_kycupload, "home");
    }
}
