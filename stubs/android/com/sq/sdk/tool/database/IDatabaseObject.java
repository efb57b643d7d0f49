// Stand-in for the maker's utility library (not available): an object kept in a database table.
package com.sq.sdk.tool.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface IDatabaseObject {

    /**
     * Puts this object's columns of the given table into the values.
     */
    void writeObject(ContentValues values, String tableName);

    /**
     * Fills this object from the cursor's current row of the given table.
     */
    void readObject(Cursor cursor, String tableName);
}
