/*
 * Reads and writes rows of the purchase table through one DatabaseHelper held by a lazily created
 * singleton. The data methods query, delete, save and update each lock on that helper, so calls
 * from different threads run one at a time. save() calls query() and update() while holding the
 * lock, which Java allows because monitors are reentrant. Failures are printed and turned into
 * null or false instead of being thrown.
 */
package com.cyrelia.common.database.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.sq.sdk.tool.app.SqThreadHelper;
import com.sq.sdk.tool.database.DatabaseUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.database.DatabaseHelper;
import com.cyrelia.common.database.bean.PurchaseBean;
import com.cyrelia.common.database.table.PurchaseTable;

import java.util.ArrayList;
import java.util.List;

public class PurchaseProvider {

    private DatabaseHelper mDatabaseHelper;

    private PurchaseProvider() {
        mDatabaseHelper = new DatabaseHelper(SqThreadHelper.getContext());
    }

    private static PurchaseProvider sInstance;

    public static PurchaseProvider getInstance() {
        if (sInstance == null) {
            sInstance = new PurchaseProvider();
        }
        return sInstance;
    }

    /**
     * Returns every row as a PurchaseBean, an empty list when the table has none, and null if the
     * read throws; the cursor is closed in both cases.
     */
    public List<PurchaseBean> query() {
	synchronized (mDatabaseHelper) {
	    List<PurchaseBean> list = null;
	    Cursor cursor = null;
	    try {
		list = new ArrayList<>();
		cursor
		    = mDatabaseHelper.rawQuery("select * from purchase", null);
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
	    return null;
	}
    }

    public boolean delete(List<PurchaseBean> list) {
	synchronized (mDatabaseHelper) {
	    try {
		// Builds one delete statement per bean, matched on uuid. An empty list passes an empty
		// array, and a thrown exception yields false.
		String[] sql = new String[list.size()];
		for(int i = 0;i< list.size();i++) {
		    // Quotes are doubled so the uuid stays inside the SQL literal
		    sql[i] = "delete from purchase where uuid='"+String.valueOf(list.get(i).mUUID).replace("'", "''")+"'";
		}
		return mDatabaseHelper.execSQL(sql);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

        return false;
    }

    public boolean save(List<PurchaseBean> list) {
        boolean ret = true;
        synchronized (mDatabaseHelper) {
            try {
                // Existing rows are loaded once, and the list then grows with each inserted bean.
                // So two beans with the same uuid in one call give one insert followed by one
                // update.
                List<PurchaseBean> currentList = query();
                if (currentList == null) {
                    currentList = new ArrayList<>();
                }

                for(PurchaseBean bean : list) {
                    // Check whether the uuid is already stored; if so, update instead of inserting.
                    boolean shouldInsertToCache = true;
                    if (currentList.size() > 0) {
                        for(PurchaseBean addedBean : currentList) {
                            if (bean.mUUID.equals(addedBean.mUUID)) {
                                SqLogUtil.e("订单已存在数据库中，不重复存储,调用更新,订单内容为: " + bean.toString());
                                // The result of this update is not folded into ret; only insert
                                // failures make save return false.
                                update(bean);
                                shouldInsertToCache = false;
                            }
                        }
                    }

                    if (shouldInsertToCache) {
                        ContentValues contentValues = new ContentValues();
                        bean.writeObject(contentValues, PurchaseTable.TABLE_NAME);
                        bean.id = mDatabaseHelper.getWritableDatabase()
                                .insert(PurchaseTable.TABLE_NAME, null, contentValues);

                        // SQLiteDatabase.insert returns -1 on failure; that bean is then left out
                        // of currentList and the loop moves on to the next one.
                        if(bean.id == -1) {
                            ret = false;
                            continue;
                        }

                        currentList.add(bean);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public boolean update(PurchaseBean bean) {
	synchronized (mDatabaseHelper) {
	    try {
		ContentValues contentValues = new ContentValues();
		// Every column that writeObject fills is rewritten on the row whose uuid matches, with
		// quotes in the uuid doubled as in delete().
		bean.writeObject(contentValues, PurchaseTable.TABLE_NAME);
		return mDatabaseHelper.execSQL(
			new DatabaseUtils.UpdateParams(
			        contentValues
			        , "uuid='" + String.valueOf(bean.mUUID).replace("'", "''") + "'"
			        , PurchaseTable.TABLE_NAME
                )
		);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

	return false;
    }

}
