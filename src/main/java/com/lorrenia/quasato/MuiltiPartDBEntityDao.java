/*
 * Maps MuiltiPartDBEntity objects to rows of the MUILTI_PART_DBENTITY SQLite table through
 * greenDAO's AbstractDao, keyed by a Long row id. createTable builds the nine-column schema. The
 * two bindValues overloads copy an entity's fields into an insert or update statement, and the two
 * readEntity methods copy a cursor row into a new or an existing entity. Column position is the
 * shared contract: Property ordinal n is cursor column offset + n and statement parameter n + 1,
 * and createTable lists the columns in that same order. After an insert, updateKeyAfterInsert
 * writes the new row id into the entity so later updates and deletes can find it.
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
 * DAO for table "MUILTI_PART_DBENTITY".
*/public class MuiltiPartDBEntityDao extends AbstractDao<MuiltiPartDBEntity, Long> {

    /**
     * Must equal the table name quoted inside createTable's SQL, which is written out separately,
     * so a rename has to change both.
     */
    public static final String TABLENAME = "MUILTI_PART_DBENTITY";

    /**
     * Properties of entity MuiltiPartDBEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name, and the bind and read methods depend on the ordinal. For example, mPartMapJson has
         * ordinal 6, so it is bound as parameter 7 and read from cursor column offset + 6.
         * Reordering these without also reordering createTable and both bindValues bodies would
         * shift every column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property mId = new Property(1, Long.class, "mId", false, "M_ID");
        public final static Property mFilePath = new Property(2, String.class, "mFilePath", false, "M_FILE_PATH");
        public final static Property mUploadId = new Property(3, String.class, "mUploadId", false, "M_UPLOAD_ID");
        public final static Property mRecordingId = new Property(4, String.class, "mRecordingId", false, "M_RECORDING_ID");
        public final static Property mUploadedLength = new Property(5, Long.class, "mUploadedLength", false, "M_UPLOADED_LENGTH");
        public final static Property mPartMapJson = new Property(6, String.class, "mPartMapJson", false, "M_PART_MAP_JSON");
        public final static Property mStartTime = new Property(7, Long.class, "mStartTime", false, "M_START_TIME");
        public final static Property mVoiceUploadUrl = new Property(8, String.class, "mVoiceUploadUrl", false, "M_VOICE_UPLOAD_URL");
    }


    public MuiltiPartDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing; with false, SQLite raises an error if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing ids, even after the highest row is deleted; no
        // other column is NOT NULL, so any field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MUILTI_PART_DBENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_ID\" INTEGER," + // 1: mId
                "\"M_FILE_PATH\" TEXT," + // 2: mFilePath
                "\"M_UPLOAD_ID\" TEXT," + // 3: mUploadId
                "\"M_RECORDING_ID\" TEXT," + // 4: mRecordingId
                "\"M_UPLOADED_LENGTH\" INTEGER," + // 5: mUploadedLength
                "\"M_PART_MAP_JSON\" TEXT," + // 6: mPartMapJson
                "\"M_START_TIME\" INTEGER," + // 7: mStartTime
                "\"M_VOICE_UPLOAD_URL\" TEXT);"); // 8: mVoiceUploadUrl
    }

    protected final void bindValues(DatabaseStatement stmt, MuiltiPartDBEntity entity) {
        // The statement is reused, and fields that are null on this entity are skipped below, so
        // bindings are cleared first to make those columns NULL rather than keep the previous
        // entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next row id, which
        // updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(2, mId);
        }
 
        String mFilePath = entity.getMFilePath();
        if (mFilePath != null) {
            stmt.bindString(3, mFilePath);
        }
 
        String mUploadId = entity.getMUploadId();
        if (mUploadId != null) {
            stmt.bindString(4, mUploadId);
        }
 
        String mRecordingId = entity.getMRecordingId();
        if (mRecordingId != null) {
            stmt.bindString(5, mRecordingId);
        }
 
        Long mUploadedLength = entity.getMUploadedLength();
        if (mUploadedLength != null) {
            stmt.bindLong(6, mUploadedLength);
        }
 
        String mPartMapJson = entity.getMPartMapJson();
        if (mPartMapJson != null) {
            stmt.bindString(7, mPartMapJson);
        }
 
        Long mStartTime = entity.getMStartTime();
        if (mStartTime != null) {
            stmt.bindLong(8, mStartTime);
        }
 
        String mVoiceUploadUrl = entity.getMVoiceUploadUrl();
        if (mVoiceUploadUrl != null) {
            stmt.bindString(9, mVoiceUploadUrl);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement; a
     * change to column order or null handling must be made in both.
     */
    protected final void bindValues(SQLiteStatement stmt, MuiltiPartDBEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(2, mId);
        }
 
        String mFilePath = entity.getMFilePath();
        if (mFilePath != null) {
            stmt.bindString(3, mFilePath);
        }
 
        String mUploadId = entity.getMUploadId();
        if (mUploadId != null) {
            stmt.bindString(4, mUploadId);
        }
 
        String mRecordingId = entity.getMRecordingId();
        if (mRecordingId != null) {
            stmt.bindString(5, mRecordingId);
        }
 
        Long mUploadedLength = entity.getMUploadedLength();
        if (mUploadedLength != null) {
            stmt.bindLong(6, mUploadedLength);
        }
 
        String mPartMapJson = entity.getMPartMapJson();
        if (mPartMapJson != null) {
            stmt.bindString(7, mPartMapJson);
        }
 
        Long mStartTime = entity.getMStartTime();
        if (mStartTime != null) {
            stmt.bindLong(8, mStartTime);
        }
 
        String mVoiceUploadUrl = entity.getMVoiceUploadUrl();
        if (mVoiceUploadUrl != null) {
            stmt.bindString(9, mVoiceUploadUrl);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Because id has ordinal 0, the key is column offset + 0; the isNull check keeps a NULL
        // key as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is the index of this entity's first column in the cursor, and it is non-zero when
     * other columns come before it. Columns are read in ordinal order and passed to the
     * constructor in that order, so the constructor's parameter order must match the Properties
     * list.
     */
    public MuiltiPartDBEntity readEntity(Cursor cursor, int offset) {
        MuiltiPartDBEntity entity = new MuiltiPartDBEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mFilePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mUploadId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mRecordingId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // mUploadedLength
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mPartMapJson
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // mStartTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // mVoiceUploadUrl
        );
        return entity;
    }
    
    /**
     * Receives the row id SQLite assigned on insert and writes it into the entity so hasKey and
     * getKey see it from then on; the same value is returned as the key.
     */
    protected final Long updateKeyAfterInsert(MuiltiPartDBEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(MuiltiPartDBEntity entity) {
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

    /**
     * Refreshes an existing entity in place from the row at offset, overwriting every field, and
     * sets a field to null where its column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, MuiltiPartDBEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMUploadId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMRecordingId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMUploadedLength(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setMPartMapJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMStartTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setMVoiceUploadUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * An entity with no id has no row yet; entity must not be null, since getId is called on it
     * directly.
     */
    @Override
    public boolean hasKey(MuiltiPartDBEntity entity) {
        return entity.getId() != null;
    }
}
