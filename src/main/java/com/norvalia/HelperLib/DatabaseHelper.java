/*
 * Creates every table from CREATE on first open. On a version change it drops every table in
 * TABLES and recreates them, so an upgrade discards all stored rows. The other methods are thin
 * wrappers that fetch the database on each call and pass table names and values through to SQLite;
 * callers must close the Cursors they get back.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvalia.BeansLib.CommonSettingGeSe;

// The app's local SQLite database: saved login, theme, OTP-verified numbers, chat records and the
// lists cached from the server (payment modes, operators, banks, states, patterns, groups).
// Name and version come from CommonSettingGeSe (set by LoginActivity); the file lives in the app's
// own databases folder.
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String sqtable_UserInfo = "UserInfo";
    public static final String sqtable_ThemeInfo = "ThemeInfo";
    public static final String sqtable_OTPStatus = "OTPStatus";
    public static final String sqtable_OldChat = "OldChat";
    public static final String sqtable_PaymentMode = "PaymentMode";
    public static final String sqtable_OperatorList = "OperatorList";
    public static final String sqtable_EBDBank = "EBDBank";
    public static final String sqtable_StateInfo = "StateInfo";
    public static final String sqtable_PatternListInfo = "PatternListInfo";
    public static final String sqtable_GroupListInfo = "GroupListInfo";

    /**
     * Each table created here must also be listed in TABLES. Otherwise onUpgrade leaves it in
     * place, and its CREATE TABLE then fails because the table already exists.
     */
    private static final String[] CREATE = {
            "CREATE TABLE " + sqtable_UserInfo + " (UserID TEXT, Password TEXT)",
            "CREATE TABLE " + sqtable_ThemeInfo + " (Themename TEXT)",
            "CREATE TABLE " + sqtable_OTPStatus + " (MobileNumber TEXT)",
            "CREATE TABLE " + sqtable_OldChat + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, MobileNumber TEXT, Message TEXT,"
                    + " ChatDate TEXT DEFAULT (datetime('now')))",
            "CREATE TABLE " + sqtable_PaymentMode + " (ID INTEGER, PaymentMode TEXT)",
            "CREATE TABLE " + sqtable_OperatorList + " (OperatorID TEXT, ServiceName TEXT, SMSCode TEXT, ServiceID TEXT,"
                    + " ServiceType TEXT, ServiceMode TEXT, PLANS_LINK TEXT)",
            "CREATE TABLE " + sqtable_EBDBank + " (BankID TEXT, BankCode TEXT, BankName TEXT, IFSCStatus TEXT,"
                    + " Channels INTEGER, ACC_VER INTEGER)",
            "CREATE TABLE " + sqtable_StateInfo + " (StateID INTEGER, StateName TEXT)",
            "CREATE TABLE " + sqtable_PatternListInfo + " (PatternID TEXT, PatternName TEXT)",
            "CREATE TABLE " + sqtable_GroupListInfo + " (GroupID TEXT, GroupName TEXT)",
    };
    private static final String[] TABLES = {sqtable_UserInfo, sqtable_ThemeInfo, sqtable_OTPStatus, sqtable_OldChat,
            sqtable_PaymentMode, sqtable_OperatorList, sqtable_EBDBank, sqtable_StateInfo, sqtable_PatternListInfo,
            sqtable_GroupListInfo};

    public DatabaseHelper(Context context) {
        // Math.max keeps the version at 1 or more, since SQLiteOpenHelper rejects a version below
        // 1; a setting of 0 or less opens the database as version 1.
        super(context, CommonSettingGeSe.getDatabaseName(), null, Math.max(1, CommonSettingGeSe.getDatabaseVersion()));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the loop finish even when a table was never created.
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    public Cursor getRecordList(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    /**
     * Runs sql exactly as given and does not use the table argument, so sql must be a complete
     * statement.
     */
    public Cursor getData(String sql, String table) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * value is bound as a parameter, but column is joined straight into the WHERE clause, so it
     * must be a real column name.
     */
    public Cursor getParticularRecord(String table, String column, String value) {
        return getReadableDatabase().query(table, null, column + "=?", new String[]{value}, null, null, null);
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public void deleteData(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public void insertData(String table, ContentValues values) {
        getWritableDatabase().insert(table, null, values);
    }

    /**
     * Adds a new row on each call without clearing old ones, so calling it twice leaves two saved
     * logins unless the caller first clears UserInfo with deleteData.
     */
    public void insertLoginDetail(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("Password", password);
        insertData(sqtable_UserInfo, values);
    }

    // Drops chat records older than the given offset in hours (negative: in the past).
    public void deleteChatRecords(String table, int hours) {
        // For hours = -24 the bound modifier becomes "-24 hours", so rows whose ChatDate is
        // earlier than 24 hours before now are deleted. ChatDate defaults to datetime('now') on
        // insert, so both sides compare as text in the same format.
        getWritableDatabase().delete(table, "ChatDate < datetime('now', ?)", new String[]{hours + " hours"});
    }

    public void updateMobno(String table, String newMobile, String oldMobile) {
        ContentValues values = new ContentValues();
        values.put("MobileNumber", newMobile);
        // Rewrites every row whose MobileNumber equals oldMobile; if no row matches, nothing
        // changes.
        getWritableDatabase().update(table, values, "MobileNumber=?", new String[]{oldMobile});
    }
}
