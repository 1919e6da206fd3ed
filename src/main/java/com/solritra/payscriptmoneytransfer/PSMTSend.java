package com.solritra.payscriptmoneytransfer;

import com.selmelio.PlainScreen;
import com.selmelio.R;

/**
 * Money transfer 2 (tile mtransfer2 of the DMT sub-menu, extra backpage "service").
 */
public class PSMTSend extends PlainScreen {
    public PSMTSend() {
        // Title string and the backpage extra; PlainScreen supplies the rest.
        super(R.string.mtransfer2, "service");
    }
}
