/*
 * Reads cursor columns by name, giving a default (null or 0) when the column is missing or its
 * value is NULL.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/** Stand-in for DBFlow's FlowCursor: reads a column by name, with a default when it is absent or NULL. */
public class FlowCursor extends CursorWrapper {
    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int index(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(String column) {
        return getStringOrDefault(column, null);
    }

    public String getStringOrDefault(String column, String defaultValue) {
        int index = index(column);
        return index == -1 ? defaultValue : getString(index);
    }

    public int getIntOrDefault(String column) {
        return getIntOrDefault(column, 0);
    }

    public int getIntOrDefault(String column, int defaultValue) {
        int index = index(column);
        return index == -1 ? defaultValue : getInt(index);
    }

    public long getLongOrDefault(String column) {
        int index = index(column);
        return index == -1 ? 0 : getLong(index);
    }

    public float getFloatOrDefault(String column) {
        int index = index(column);
        return index == -1 ? 0 : getFloat(index);
    }
}
