/*
 * Keeps one process-wide instance whose methods all lock on the shared DatabaseHelper, so reads
 * and writes from different threads take turns. query turns each row into a PurchaseBean. save
 * compares new beans with query's result by uuid and either inserts them or hands them to update.
 * delete removes rows by uuid inside one transaction. Failures are caught and printed, and show up
 * only as a null list or a false result.
 */
package com.cyrelia.google.database.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sq.sdk.tool.app.SqThreadHelper;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.database.DatabaseHelper;
import com.cyrelia.common.database.table.PurchaseTable;
import com.cyrelia.google.database.bean.PurchaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the Google Play purchases kept in the "purchase" table. A record is found by
 * its order uuid: saving a uuid that is already stored updates that record.
 */
public class PurchaseProvider {

    /**
     * Matches one record by uuid; delete and update pass the uuid as the single argument.
     */
    private static final String WHERE_UUID = PurchaseTable.UUID + "=?";

    private static PurchaseProvider sInstance;

    private DatabaseHelper mDatabaseHelper;

    private PurchaseProvider() {
        // Built with the context SqThreadHelper provides, so getInstance takes no context.
        mDatabaseHelper = new DatabaseHelper(SqThreadHelper.getContext());
    }

    /**
     * Synchronized so two threads calling it at once still create a single instance.
     */
    public static synchronized PurchaseProvider getInstance() {
        if (sInstance == null) {
            sInstance = new PurchaseProvider();
        }
        return sInstance;
    }

    /**
     * @return every stored purchase, or null when the table cannot be read
     */
    public List<PurchaseBean> query() {
        synchronized (mDatabaseHelper) {
            Cursor cursor = null;
            try {
                List<PurchaseBean> list = new ArrayList<>();
                cursor = mDatabaseHelper.rawQuery("select * from " + PurchaseTable.TABLE_NAME, null);
                // An empty table gives an empty list, not null.
                while (cursor.moveToNext()) {
                    PurchaseBean bean = new PurchaseBean();
                    bean.readObject(cursor, PurchaseTable.TABLE_NAME);
                    list.add(bean);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached only after an exception; the finally block has already closed the cursor.
            return null;
        }
    }

    /**
     * Deletes the records with the beans' uuids, all or none.
     */
    public boolean delete(List<PurchaseBean> list) {
        synchronized (mDatabaseHelper) {
            SQLiteDatabase db = null;
            try {
                db = mDatabaseHelper.getWritableDatabase();
                db.beginTransaction();
                for (PurchaseBean bean : list) {
                    // A uuid with no record deletes nothing and raises no error, so it does not
                    // fail the batch.
                    db.delete(PurchaseTable.TABLE_NAME, WHERE_UUID, new String[]{String.valueOf(bean.mUUID)});
                }
                // Any exception skips this line, so endTransaction in the finally block rolls back
                // every delete made so far.
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Covers getWritableDatabase or beginTransaction throwing before a transaction was
                // open.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            }
            return false;
        }
    }

    /**
     * Inserts each bean, or updates the record when its uuid is already stored.
     *
     * @return false when a bean could not be inserted
     */
    public boolean save(List<PurchaseBean> list) {
        boolean ret = true;
        synchronized (mDatabaseHelper) {
            try {
                // Calls query, and later update, while holding the same lock; Java monitors are
                // reentrant, so these nested calls do not block. A failed query counts as an empty
                // table, so every bean is then inserted.
                List<PurchaseBean> currentList = query();
                if (currentList == null) {
                    currentList = new ArrayList<>();
                }

                for (PurchaseBean bean : list) {
                    boolean stored = false;
                    for (PurchaseBean addedBean : currentList) {
                        if (TextUtils.equals(bean.mUUID, addedBean.mUUID)) {
                            stored = true;
                            break;
                        }
                    }

                    if (stored) {
                        SqLogUtil.e("订单已存在数据库中，不重复存储,调用更新,订单内容为: " + bean.toString());
                        // ret &= keeps a false from any earlier bean, and a failed update also
                        // makes the whole save report false.
                        ret &= update(bean);
                        continue;
                    }

                    ContentValues contentValues = new ContentValues();
                    bean.writeObject(contentValues, PurchaseTable.TABLE_NAME);
                    bean.id = mDatabaseHelper.getWritableDatabase()
                            .insert(PurchaseTable.TABLE_NAME, null, contentValues);
                    // insert returns -1 on failure; that bean is not added to currentList, and the
                    // remaining beans are still tried.
                    if (bean.id == -1) {
                        ret = false;
                        continue;
                    }
                    // Adding the new bean means a later bean with the same uuid is updated, not
                    // inserted: for [A(u1), B(u1)] on an empty table, A is inserted and B then
                    // overwrites it.
                    currentList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Overwrites the record with the bean's uuid.
     */
    public boolean update(PurchaseBean bean) {
        synchronized (mDatabaseHelper) {
            try {
                ContentValues contentValues = new ContentValues();
                bean.writeObject(contentValues, PurchaseTable.TABLE_NAME);
                mDatabaseHelper.getWritableDatabase().update(PurchaseTable.TABLE_NAME, contentValues,
                        WHERE_UUID, new String[]{String.valueOf(bean.mUUID)});
                // True whenever no exception occurs, even if no record has the uuid and nothing
                // changed.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
