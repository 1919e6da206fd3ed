package com.norvalia.BeansLib;

// One optional bill amount (AMTOPT row: AMTNM, AMTVAL).
public class BillAvenueGeSe {
    private String amtname;
    /**
     * AMTVAL is stored as text, and nothing here parses it.
     */
    private String amtvalue;

    public String getAmtname() { return amtname; }
    public void setAmtname(String value) { this.amtname = value; }
    public String getAmtvalue() { return amtvalue; }
    public void setAmtvalue(String value) { this.amtvalue = value; }
}
