package com.selmelio;

/**
 * Low-balance member list (home tile txt_lowbalmemlist).
 */
public class LowBalanceMemList extends PlainScreen {
    public LowBalanceMemList() {
        // Back returns to the "home" tab of HomePage, via PlainScreen.
        super(R.string.txt_lowbalmemlist, "home");
    }
}
