/*
 * Plain holder of eleven String fields, each read and overwritten by its own getter and setter and
 * null until set; amounts, charges and the date stay text exactly as given, so nothing is parsed
 * or validated here.
 */
package com.selmelio;

// One Easebuzz payment-gateway top-up (GetEzbuzz_PGReport row).
public class EaseBuzzGese {
    private String trnDate;
    private String trnNo;
    private String pmode;
    private String pgtrnid;
    private String btrnid;
    private String trnchargeP;
    /**
     * trnchargeP, trnchargeR, aTrnChangeR and aTrnChangeP are four independent values; setting one
     * never changes another.
     */
    private String trnchargeR;
    private String aTrnChangeR;
    private String aTrnChangeP;
    private String amount;
    private String statusText;

    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String value) { this.trnDate = value; }
    public String getTrnNo() { return trnNo; }
    public void setTrnNo(String value) { this.trnNo = value; }
    public String getPmode() { return pmode; }
    public void setPmode(String value) { this.pmode = value; }
    public String getPgtrnid() { return pgtrnid; }
    public void setPgtrnid(String value) { this.pgtrnid = value; }
    public String getBtrnid() { return btrnid; }
    public void setBtrnid(String value) { this.btrnid = value; }
    public String getTrnchargeP() { return trnchargeP; }
    public void setTrnchargeP(String value) { this.trnchargeP = value; }
    public String getTrnchargeR() { return trnchargeR; }
    public void setTrnchargeR(String value) { this.trnchargeR = value; }
    /**
     * The accessor names capitalise the field's leading letter, so under JavaBeans naming the
     * property is ATrnChangeR rather than aTrnChangeR, which matters to any code that binds fields
     * by property name.
     */
    public String getATrnChangeR() { return aTrnChangeR; }
    public void setATrnChangeR(String value) { this.aTrnChangeR = value; }
    public String getATrnChangeP() { return aTrnChangeP; }
    public void setATrnChangeP(String value) { this.aTrnChangeP = value; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { this.amount = value; }
    public String getStatusText() { return statusText; }
    public void setStatusText(String value) { this.statusText = value; }
}
