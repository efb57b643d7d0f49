// Stand-in for the maker's utility library (not available): database statement parameters.
package com.sq.sdk.tool.database;

import android.content.ContentValues;

public class DatabaseUtils {

    /**
     * The parts of one UPDATE: the new values, the WHERE clause and the table.
     */
    public static class UpdateParams {
        public final ContentValues values;
        public final String whereClause;
        public final String tableName;

        public UpdateParams(ContentValues values, String whereClause, String tableName) {
            this.values = values;
            this.whereClause = whereClause;
            this.tableName = tableName;
        }
    }
}
