package com.cyrelia.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sq.sdk.tool.database.DatabaseUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.database.table.PurchaseTable;

/**
 * The SDK's SQLite database. It holds the "purchase" table (PurchaseTable.SQL), created with the
 * database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sq_sdk_sea.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PurchaseTable.SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The caller closes the cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Runs the statements in one transaction: all of them take effect, or none.
     *
     * @return false when a statement failed
     */
    public boolean execSQL(String[] sqls) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String sql : sqls) {
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            SqLogUtil.e("execSQL failed: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the values into the rows of the table that the WHERE clause selects.
     *
     * @return false when the update failed
     */
    public boolean execSQL(DatabaseUtils.UpdateParams params) {
        try {
            getWritableDatabase().update(params.tableName, params.values, params.whereClause, null);
            return true;
        } catch (Exception e) {
            SqLogUtil.e("update failed: " + e.getMessage());
            return false;
        }
    }
}
