package com.selmelio.Beans;

// The running UPI top-up order (UPIPG_Transaction answer). Filled through an instance by
// MRoboticActivity and read statically by UPIActivity, so the values are kept in static fields.
public class UpiTrnGese {
    private static String oprid = "";
    private static String url = "";

    public static String getOprid() { return oprid; }
    /**
     * This instance setter writes the shared static field, so the static getter and every instance
     * see the last value set.
     */
    public void setOprid(String value) { oprid = value; }
    public static String getUrl() { return url; }
    public void setUrl(String value) { url = value; }
}
