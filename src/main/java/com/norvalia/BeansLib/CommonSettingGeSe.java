/*
 * Keeps app-wide settings in static fields, so every caller shares one copy for the life of the
 * process. Strings stay null and ints stay zero until their setter runs.
 */
package com.norvalia.BeansLib;

// Static app configuration, set once at start-up by LoginActivity.
public class CommonSettingGeSe {

    private static int databaseVersion;
    private static String databaseName;
    private static String databasePath;
    private static String applicationID;
    private static String appName;
    /**
     * SoapTask and BasePage append "service.asmx" to this value with no separator, so it must end
     * with a slash.
     */
    private static String URL;
    private static int appIcon;
    private static String version;

    /**
     * Stays 0 until setDatabaseVersion runs.
     */
    public static int getDatabaseVersion() { return databaseVersion; }
    public static void setDatabaseVersion(int value) { databaseVersion = value; }
    public static String getDatabaseName() { return databaseName; }
    public static void setDatabaseName(String value) { databaseName = value; }
    public static void setDatabasePath(String value) { databasePath = value; }
    public static void setApplicationID(String value) { applicationID = value; }
    public static String getAppName() { return appName; }
    public static void setAppName(String value) { appName = value; }
    public static String getURL() { return URL; }
    public static void setURL(String value) { URL = value; }
    public static int getAppIcon() { return appIcon; }
    public static void setAppIcon(int value) { appIcon = value; }
    public static String getVersion() { return version; }
    public static void setVersion(String value) { version = value; }
}
