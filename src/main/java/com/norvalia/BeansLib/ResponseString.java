/*
 * Keeps the logged-in member's session in static fields with static getters and setters. Every
 * caller in the process therefore shares one copy, and a later write replaces what an earlier one
 * stored. Values last until they are overwritten or the process ends. Nothing here resets them, so
 * a new login must overwrite each field it relies on.
 */
package com.norvalia.BeansLib;

// Session state of the logged-in member: filled at login (LoginLib) and by the request tasks, read app-wide.
public class ResponseString {

    /**
     * The string fields start as the empty string rather than null, so readers can call string
     * methods on them before any setter runs; a setter can still store null.
     */
    private static String stcode = "";
    private static String stmsg = "";
    private static String mobno = "";
    private static String smspwd = "";
    /**
     * Once set, the login password stays in memory for the life of the process.
     */
    private static String loginPassword = "";
    private static String memberId = "";
    private static String memberCode = "";
    private static String memberType = "";
    private static String rtLevel = "";
    private static String firm = "";
    private static String firmEmail = "";
    private static String firmCity = "";
    private static String pincode = "";
    /**
     * Numeric and boolean fields, such as stateID here, start at 0 or false under Java defaults
     * until a setter runs, unlike the strings, which start empty.
     */
    private static int stateID;
    /**
     * bal, commision and outstanding are kept as text, so convert them before any arithmetic.
     */
    private static String bal = "";
    private static String commision = "";
    private static String outstanding = "";
    /**
     * rights starts as null, unlike the strings, so check for null before indexing it. setRights
     * stores the caller's array reference itself and getRights hands back that same array, so a
     * change made through any holder of it is seen by all the others.
     */
    private static String[] rights;
    private static boolean requiredSmsPin;
    /**
     * dmr and otpStatus are ints, not booleans; their values are stored as given, with no range
     * check.
     */
    private static int dmr;
    private static String notifyKey = "";
    private static int otpStatus;
    /**
     * pgAvailable is a string, unlike the boolean status flags next to it.
     */
    private static String pgAvailable = "";
    private static boolean atsStatus;
    private static boolean ctcStatus;
    private static int channelID;
    private static String chatTitle = "";
    /**
     * Location values are kept as text; a latitude such as 12.97 is stored as the given string and
     * must be parsed before any numeric use.
     */
    private static String latitude = "";
    private static String longitude = "";
    private static String accuracy = "";
    private static String fn = "";
    private static String ft = "";
    /**
     * Holds encoded text in memory; large content stays referenced until it is replaced.
     */
    private static String base64 = "";
    /**
     * A plain flag read through getdraweropen and written through setdraweropen; it starts false.
     */
    private static boolean draweropen;

    public static String getStcode() { return stcode; }
    public static void setStcode(String value) { stcode = value; }
    public static String getStmsg() { return stmsg; }
    public static void setStmsg(String value) { stmsg = value; }
    public static String getMobno() { return mobno; }
    public static void setMobno(String value) { mobno = value; }
    public static String getSmspwd() { return smspwd; }
    public static void setSmspwd(String value) { smspwd = value; }
    public static String getLoginPassword() { return loginPassword; }
    public static void setLoginPassword(String value) { loginPassword = value; }
    public static String getMemberId() { return memberId; }
    public static void setMemberId(String value) { memberId = value; }
    public static String getMemberCode() { return memberCode; }
    public static void setMemberCode(String value) { memberCode = value; }
    public static String getMemberType() { return memberType; }
    public static void setMemberType(String value) { memberType = value; }
    public static String getRTLevel() { return rtLevel; }
    public static void setRTLevel(String value) { rtLevel = value; }
    public static String getFirm() { return firm; }
    public static void setFirm(String value) { firm = value; }
    public static String getFirmEmail() { return firmEmail; }
    public static void setFirmEmail(String value) { firmEmail = value; }
    public static String getFirmCity() { return firmCity; }
    public static void setFirmCity(String value) { firmCity = value; }
    public static String getPincode() { return pincode; }
    public static void setPincode(String value) { pincode = value; }
    public static int getStateID() { return stateID; }
    public static void setStateID(int value) { stateID = value; }
    public static String getBal() { return bal; }
    public static void setBal(String value) { bal = value; }
    public static String getCommision() { return commision; }
    public static void setCommision(String value) { commision = value; }
    public static String getOutstanding() { return outstanding; }
    public static void setOutstanding(String value) { outstanding = value; }
    /**
     * Returns the shared array itself, or null before setRights has run.
     */
    public static String[] getRights() { return rights; }
    public static void setRights(String[] value) { rights = value; }
    public static boolean getRequiredSmsPin() { return requiredSmsPin; }
    public static void setRequiredSmsPin(boolean value) { requiredSmsPin = value; }
    public static int getDMR() { return dmr; }
    public static void setDMR(int value) { dmr = value; }
    public static String getNotifyKey() { return notifyKey; }
    public static void setNotifyKey(String value) { notifyKey = value; }
    public static int getOTPStatus() { return otpStatus; }
    public static void setOTPStatus(int value) { otpStatus = value; }
    public static String getPGAvailable() { return pgAvailable; }
    public static void setPGAvailable(String value) { pgAvailable = value; }
    public static boolean getATSStatus() { return atsStatus; }
    public static void setATSStatus(boolean value) { atsStatus = value; }
    public static boolean getCTCStatus() { return ctcStatus; }
    public static void setCTCStatus(boolean value) { ctcStatus = value; }
    public static int getChannelID() { return channelID; }
    public static void setChannelID(int value) { channelID = value; }
    public static String getChatTitle() { return chatTitle; }
    public static void setChatTitle(String value) { chatTitle = value; }
    public static String getLatitude() { return latitude; }
    public static void setLatitude(String value) { latitude = value; }
    public static String getLongitude() { return longitude; }
    public static void setLongitude(String value) { longitude = value; }
    public static String getAccuracy() { return accuracy; }
    public static void setAccuracy(String value) { accuracy = value; }
    public static String getFN() { return fn; }
    public static void setFN(String value) { fn = value; }
    public static String getFT() { return ft; }
    public static void setFT(String value) { ft = value; }
    public static String getbase64() { return base64; }
    public static void setbase64(String value) { base64 = value; }
    public static boolean getdraweropen() { return draweropen; }
    public static void setdraweropen(boolean value) { draweropen = value; }
}
