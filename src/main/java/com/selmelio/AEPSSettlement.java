package com.selmelio;

/**
 * AEPS settlement (service tile aepssettlement).
 */
public class AEPSSettlement extends PlainScreen {
    /**
     * All screen behaviour comes from PlainScreen; only the label and "service" are set here.
     */
    public AEPSSettlement() {
        super(R.string.aepssettlement, "service");
    }
}
