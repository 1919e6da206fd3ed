package com.selmelio;

/**
 * AEPS screen, opened when the two-factor status TFAS is "0".
 */
public class PSAeps_Activity extends PlainScreen {
    public PSAeps_Activity() {
        // Back returns to the "service" tab of HomePage, not "home".
        super(R.string.aeps, "service");
    }
}
