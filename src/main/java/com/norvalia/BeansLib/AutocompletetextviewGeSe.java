package com.norvalia.BeansLib;

// One member in the member pickers: firm, mobile, member code.
public class AutocompletetextviewGeSe {
    /**
     * All three are text, so a member code or mobile number keeps leading zeros.
     */
    private String afirm;
    private String amob;
    private String amcode;

    public String getAfirm() { return afirm; }
    public void setAfirm(String value) { this.afirm = value; }
    public String getAmob() { return amob; }
    public void setAmob(String value) { this.amob = value; }
    public String getAmcode() { return amcode; }
    public void setAmcode(String value) { this.amcode = value; }
}
