/*
 * Each builder joins tag elements into an MRREQ string in a fixed order. Session requests start
 * with head, which reads the stored mobile and SMS PIN from ResponseString and leaves MRREQ open
 * for the builder to close. Login, enquiry and forgot-password requests write their own opening
 * instead. tag escapes every value, so numbers and nulls can be passed directly and markup
 * characters in text are encoded.
 */
package com.norvalia;

import android.text.TextUtils;

import com.norvalia.BeansLib.ResponseString;

// Builds the <MRREQ> request XML that goes inside the SOAP envelope (or the sRequest form field).
// The first argument of most builders is the REQTYPE; member requests carry the login mobile and
// SMS PIN (MOBILENO, SMSPWD). Values are HTML-encoded because they go inside XML.
public class sRequestClass {

    private static String tag(String name, Object value) {
        // A null value becomes an empty element; other values go through String.valueOf, so
        // tag("MODE", 2) gives <MODE>2</MODE>.
        String v = value == null ? "" : String.valueOf(value);
        // htmlEncode escapes markup characters, so a firm name "A&B" is sent as A&amp;B.
        return "<" + name + ">" + TextUtils.htmlEncode(v) + "</" + name + ">";
    }

    /**
     * The result has no closing tag, so every caller appends "</MRREQ>" after its own fields; the
     * mobile and PIN are trimmed, but no other value is.
     */
    private static String head(String reqType) {
        return "<MRREQ>" + tag("REQTYPE", reqType)
                + tag("MOBILENO", ResponseString.getMobno().trim())
                + tag("SMSPWD", ResponseString.getSmspwd().trim());
    }

    /**
     * Carries only REQTYPE and the stored credentials.
     */
    public static String getProof(String reqType) {
        return head(reqType) + "</MRREQ>";
    }

    public static String getServiceField(String reqType, String serviceId) {
        return head(reqType) + tag("SID", serviceId) + "</MRREQ>";
    }

    /**
     * REQTYPE is fixed here, and only FLDID is added after the credentials.
     */
    public static String UB_GetMasterList(String fieldId) {
        return head("UBGML") + tag("FLDID", fieldId) + "</MRREQ>";
    }

    /**
     * Location goes as LO, LA and GA, in that order, after SID and DATA; DATA is escaped like
     * every other value.
     */
    public static String getUtilityBillPay(String reqType, String serviceId, String fieldData, String longitude, String latitude, String accuracy) {
        return head(reqType) + tag("SID", serviceId) + tag("DATA", fieldData)
                + tag("LO", longitude) + tag("LA", latitude) + tag("GA", accuracy) + "</MRREQ>";
    }

    /**
     * Credentials come from the arguments rather than from ResponseString, which LoginLib fills
     * only after a successful login; int values are written as decimal text.
     */
    public static String getLoginRequest(String userId, String password, String phoneModel, String androidVersion,
                                         int appVersionCode, int otpFlag, String latitude, String longitude) {
        return "<MRREQ>" + tag("REQTYPE", "LOGIN") + tag("MOBILENO", userId) + tag("PWD", password)
                + tag("MODEL", phoneModel) + tag("OSVER", androidVersion) + tag("APPVER", appVersionCode)
                + tag("OTPREQ", otpFlag) + tag("LA", latitude) + tag("LO", longitude) + "</MRREQ>";
    }

    /**
     * Also built without head, so it carries no stored member credentials.
     */
    public static String getEnquiry(String fname, String firm, String lname, String mobile, String email,
                                    String refMobile, String city, String memberType) {
        return "<MRREQ>" + tag("REQTYPE", "MENQ") + tag("FNAME", fname) + tag("FIRM", firm) + tag("LNAME", lname)
                + tag("MOBILE", mobile) + tag("EMAIL", email) + tag("REFMOB", refMobile) + tag("CITY", city)
                + tag("MTYPE", memberType) + "</MRREQ>";
    }

    public static String getPasswordRequest(String mobile) {
        return "<MRREQ>" + tag("REQTYPE", "FPWD") + tag("MOBILENO", mobile) + "</MRREQ>";
    }

    /**
     * bankFor and the patternId below are ints, written as decimal text by tag.
     */
    public static String getbanklist(String reqType, int bankFor) {
        return head(reqType) + tag("BANKFOR", bankFor) + "</MRREQ>";
    }

    public static String getDiscMatrix(String reqType, int patternId) {
        return head(reqType) + tag("PATTERNID", patternId) + "</MRREQ>";
    }

    /**
     * This builder and the next three put SMOBNO first after the credentials, then the recipient,
     * OTP or other fields in the order shown.
     */
    public static String getNTDCustLogin(String reqType, String senderMobile) {
        return head(reqType) + tag("SMOBNO", senderMobile) + "</MRREQ>";
    }

    public static String getCRegOTP(String reqType, String senderMobile, String otp) {
        return head(reqType) + tag("SMOBNO", senderMobile) + tag("OTP", otp) + "</MRREQ>";
    }

    public static String getNTDBenDelete(String reqType, String senderMobile, String recipientNo) {
        return head(reqType) + tag("SMOBNO", senderMobile) + tag("RNO", recipientNo) + "</MRREQ>";
    }

    public static String getNTDDetail(String reqType, String senderMobile, String recipientNo, String otp) {
        return head(reqType) + tag("SMOBNO", senderMobile) + tag("RNO", recipientNo) + tag("OTP", otp) + "</MRREQ>";
    }

    /**
     * All ten values, stateId included, are passed as strings, and each becomes one tag.
     */
    public static String getNTDRegDetail(String reqType, String senderMobile, String fname, String lname, String address1,
                                         String address2, String address3, String pincode, String city, String stateId) {
        return head(reqType) + tag("SMOBNO", senderMobile) + tag("FNAME", fname) + tag("LNAME", lname)
                + tag("ADDR1", address1) + tag("ADDR2", address2) + tag("ADDR3", address3)
                + tag("PINCODE", pincode) + tag("CITY", city) + tag("STATEID", stateId) + "</MRREQ>";
    }

    /**
     * Uses the same tag order as getPSTrnCharge, which adds LIMITBK at the end.
     */
    public static String getIPBPTrnCharge(String reqType, String amount, int trnMode, String senderMobile, String recipientNo,
                                          String longitude, String latitude, String accuracy) {
        return head(reqType) + tag("AMT", amount) + tag("MODE", trnMode) + tag("SMOBNO", senderMobile)
                + tag("RNO", recipientNo) + tag("LO", longitude) + tag("LA", latitude) + tag("GA", accuracy) + "</MRREQ>";
    }

    public static String getPSTrnCharge(String reqType, String amount, int trnMode, String senderMobile, String recipientNo,
                                        String longitude, String latitude, String accuracy, String limitbk) {
        return head(reqType) + tag("AMT", amount) + tag("MODE", trnMode) + tag("SMOBNO", senderMobile)
                + tag("RNO", recipientNo) + tag("LO", longitude) + tag("LA", latitude) + tag("GA", accuracy)
                + tag("LIMITBK", limitbk) + "</MRREQ>";
    }
}
