package com.selmelio.adapter;

import com.selmelio.PlainScreen;
import com.selmelio.R;

/**
 * Top-up transfer (home tile txt_topup). Lives in com.selmelio.adapter because AdapterHomeIcon
 * names it without an import.
 */
public class TopupTransferFirst extends PlainScreen {
    public TopupTransferFirst() {
        // This uses the same title string as its home tile.
        super(R.string.txt_topup, "home");
    }
}
