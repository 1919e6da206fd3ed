package com.selmelio;

/**
 * Online top-up (home tile layout_onlinetopup, right 493).
 */
public class OnlineTopup extends PlainScreen {
    public OnlineTopup() {
        // Back returns to the "home" tab of HomePage, via PlainScreen.
        super(R.string.scr_onlinetopup, "home");
    }
}
