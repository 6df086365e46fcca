/*
 * Maps SMCompressControllerDBEntry objects to the two-column SMCOMPRESS_CONTROLLER_DBENTRY SQLite
 * table through greenDAO's AbstractDao: an auto-incremented Long "_id" key and one text column
 * holding compressEntry. bindValues writes the fields as parameters 1 and 2, readEntity reads them
 * from cursor columns offset and offset + 1, and updateKeyAfterInsert puts the id SQLite assigned
 * back on the entity.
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
 * DAO for table "SMCOMPRESS_CONTROLLER_DBENTRY".
*/public class SMCompressControllerDBEntryDao extends AbstractDao<SMCompressControllerDBEntry, Long> {

    public static final String TABLENAME = "SMCOMPRESS_CONTROLLER_DBENTRY";

    /**
     * Properties of entity SMCompressControllerDBEntry.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column and ordinal 1 the text column; these positions must match
         * createTable and the bind and read indexes.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property compressEntry = new Property(1, String.class, "compressEntry", false, "COMPRESS_ENTRY");
    }


    public SMCompressControllerDBEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows; COMPRESS_ENTRY has no NOT
        // NULL constraint, so a null compressEntry is stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SMCOMPRESS_CONTROLLER_DBENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMPRESS_ENTRY\" TEXT);"); // 1: compressEntry
    }

    protected final void bindValues(DatabaseStatement stmt, SMCompressControllerDBEntry entity) {
        // Null fields are skipped below, so without this reset a reused statement would keep the
        // earlier entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String compressEntry = entity.getCompressEntry();
        if (compressEntry != null) {
            stmt.bindString(2, compressEntry);
        }
    }

    /**
     * Same two bindings for the platform SQLiteStatement; keep it in step with the overload above.
     */
    protected final void bindValues(SQLiteStatement stmt, SMCompressControllerDBEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String compressEntry = entity.getCompressEntry();
        if (compressEntry != null) {
            stmt.bindString(2, compressEntry);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public SMCompressControllerDBEntry readEntity(Cursor cursor, int offset) {
        SMCompressControllerDBEntry entity = new SMCompressControllerDBEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // compressEntry
        );
        return entity;
    }
    
    /**
     * Writes the new row id onto the entity and returns it as the key.
     */
    protected final Long updateKeyAfterInsert(SMCompressControllerDBEntry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(SMCompressControllerDBEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, SMCompressControllerDBEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompressEntry(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * True once the entity has an id, whether the caller set it or an insert assigned it; entity
     * must be non-null.
     */
    @Override
    public boolean hasKey(SMCompressControllerDBEntry entity) {
        return entity.getId() != null;
    }
}
