/*
 * Maps LogEntity objects to rows of the LOGS table through greenDAO's AbstractDao. createTable
 * builds the four-column schema, bindValues writes an entity's fields into a statement, and
 * readKey and readEntity rebuild them from a cursor row. Every column is nullable. Each field is
 * therefore bound only when non-null, and a NULL column is read back as null. The Properties
 * ordinals, the CREATE TABLE order, the bind indexes and the cursor offsets must stay in step.
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOGS": the analytics events waiting to be uploaded, each with the user it was logged for.
 */
public class LogsDao extends AbstractDao<LogEntity, Long> {

    public static final String TABLENAME = "LOGS";

    /**
     * Properties of entity LogEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, Long.class, "date", false, "DATE");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        /**
         * This constant is spelled uid in lower case, unlike the other Properties, so queries must
         * refer to it as Properties.uid.
         */
        public final static Property uid = new Property(3, String.class, "uid", false, "UID");
    }

    public LogsDao(DaoConfig config) {
        super(config);
    }

    public LogsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id carries a constraint. DATE, DATA and UID accept NULL, matching the boxed Long
        // and String fields they are read into.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"DATE\" INTEGER," +
                "\"DATA\" TEXT," +
                "\"UID\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogEntity entity) {
        // Clearing first ensures that every field skipped below as null binds as NULL, rather than
        // keeping a value from an earlier use of the statement.
        stmt.clearBindings();
        Long v1 = entity.getId();
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        // For example, an entity with a null date and non-null data binds only index 3 here, and
        // index 2 stays NULL.
        Long v2 = entity.getDate();
        if (v2 != null) {
            stmt.bindLong(2, v2);
        }
        String v3 = entity.getData();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        String v4 = entity.getUid();
        if (v4 != null) {
            stmt.bindString(4, v4);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogEntity entity) {
        // Must mirror the DatabaseStatement version above index for index, or rows would depend on
        // which statement type was used.
        stmt.clearBindings();
        Long v1 = entity.getId();
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        Long v2 = entity.getDate();
        if (v2 != null) {
            stmt.bindLong(2, v2);
        }
        String v3 = entity.getData();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        String v4 = entity.getUid();
        if (v4 != null) {
            stmt.bindString(4, v4);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity within the cursor row. A NULL _id returns null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LogEntity readEntity(Cursor cursor, int offset) {
        LogEntity entity = new LogEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LogEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Each column is tested with isNull first, so a NULL date, data or uid comes back as null
        // and not as a default value.
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(LogEntity entity, long rowId) {
        // Writes the new row id into the entity so it carries its key after insert, and returns
        // the same value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LogEntity entity) {
        // Null-tolerant, unlike hasKey below, which dereferences its argument.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LogEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write the row id back into the entity after insert.
        return true;
    }
}
