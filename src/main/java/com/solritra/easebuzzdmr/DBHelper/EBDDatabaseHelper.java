/*
 * Adds generic query and delete calls and a batch insert for the bank cache on top of the app
 * database. Callers open a helper, call these methods and close the helper themselves.
 */
package com.solritra.easebuzzdmr.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.easebuzzdmr.Beans.EBDBankGeSe;

import java.util.ArrayList;

// The app's database (DatabaseHelper) with the calls of the Easebuzz DMT bank cache.
public class EBDDatabaseHelper extends DatabaseHelper {

    public EBDDatabaseHelper(Context context) {
        super(context);
    }

    /**
     * Thin wrapper over query with no grouping or having clause; the caller owns the returned
     * cursor and must close it.
     */
    public Cursor GetDetail(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public void DeleteAllRows(String table) {
        // A null where clause deletes every row, which is how the bank cache is emptied before a
        // refill.
        getWritableDatabase().delete(table, null, null);
    }

    // The IFSCStatus column holds the bank's master IFSC: the cached bank list fills the IFSC field from it.
    public void insertEBDBank(String table, ArrayList<EBDBankGeSe> banks) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows go in one transaction that is marked successful only after the loop, so an
        // exception mid-way rolls back every row; insert reports a failed row by returning -1
        // rather than throwing.
        db.beginTransaction();
        try {
            for (EBDBankGeSe bank : banks) {
                ContentValues values = new ContentValues();
                values.put("BankID", bank.getBankId());
                values.put("BankCode", bank.getBankcode());
                values.put("BankName", bank.getBankName());
                values.put("IFSCStatus", bank.getMasterIFSC());
                values.put("Channels", bank.getChannels());
                values.put("ACC_VER", bank.isVerification() ? 1 : 0);
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
