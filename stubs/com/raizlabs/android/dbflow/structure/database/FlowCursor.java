/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/** A Cursor with lookups by column name that fall back to a default when the column is absent or NULL. */
public class FlowCursor extends CursorWrapper {
    private final Cursor cursor;

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    private FlowCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    public Cursor getWrappedCursor() {
        return cursor;
    }

    private boolean has(int index) {
        return index != -1 && !cursor.isNull(index);
    }

    public String getStringOrDefault(String columnName, String defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? cursor.getString(index) : defValue;
    }

    public String getStringOrDefault(String columnName) {
        return getStringOrDefault(columnName, null);
    }

    public int getIntOrDefault(String columnName, int defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? cursor.getInt(index) : defValue;
    }

    public int getIntOrDefault(String columnName) {
        return getIntOrDefault(columnName, 0);
    }

    public long getLongOrDefault(String columnName, long defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? cursor.getLong(index) : defValue;
    }

    public long getLongOrDefault(String columnName) {
        return getLongOrDefault(columnName, 0L);
    }

    public double getDoubleOrDefault(String columnName, double defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? cursor.getDouble(index) : defValue;
    }

    public float getFloatOrDefault(String columnName, float defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? cursor.getFloat(index) : defValue;
    }

    public boolean getBooleanOrDefault(String columnName, boolean defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? cursor.getInt(index) == 1 : defValue;
    }

    public byte[] getBlobOrDefault(String columnName, byte[] defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? cursor.getBlob(index) : defValue;
    }
}
