/*
 * Plain holder of six String fields, each with one getter and one setter and null until set;
 * minamt, maxamt and chgamt stay text, so any caller that picks the slab for an amount or computes
 * its charge must parse them first.
 */
package com.selmelio;

// One charge slab of a payment-gateway top-up (PGPaymentProcess CHGDET row).
public class CFChargeGeSe {
    private String type;
    private String subtype;
    private String minamt;
    private String maxamt;
    private String chgtype;
    private String chgamt;

    public String gettype() { return type; }
    public void settype(String value) { this.type = value; }
    public String getsubtype() { return subtype; }
    public void setsubtype(String value) { this.subtype = value; }
    public String getminamt() { return minamt; }
    public void setminamt(String value) { this.minamt = value; }
    public String getmaxamt() { return maxamt; }
    public void setmaxamt(String value) { this.maxamt = value; }
    public String getchgtype() { return chgtype; }
    public void setchgtype(String value) { this.chgtype = value; }
    public String getchgamt() { return chgamt; }
    public void setchgamt(String value) { this.chgamt = value; }
}
