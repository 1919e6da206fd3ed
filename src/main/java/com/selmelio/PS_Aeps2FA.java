package com.selmelio;

/**
 * AEPS two-factor screen (extras AANO, TFAS).
 */
public class PS_Aeps2FA extends PlainScreen {
    public PS_Aeps2FA() {
        // Back returns to the "service" tab of HomePage, not "home".
        super(R.string.aeps, "service");
    }
}
