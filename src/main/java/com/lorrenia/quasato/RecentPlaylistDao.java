/*
 * Stores RecentPlaylistEntity objects in the RECENT_PLAYLIST SQLite table through greenDAO's
 * AbstractDao, with a Long primary key in "_id". createTable defines nine columns, bindValues
 * writes an entity's fields into statement parameters 1 to 9, and the two readEntity methods read
 * the same nine columns back starting at a cursor offset. These pieces agree only by position, so
 * the Properties ordinals, the CREATE TABLE column order, the bind indexes and the cursor indexes
 * must change together. Inserting an entity without an id lets SQLite assign one, and
 * updateKeyAfterInsert stores it back on the entity.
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
 * DAO for table "RECENT_PLAYLIST".
*/public class RecentPlaylistDao extends AbstractDao<RecentPlaylistEntity, Long> {

    public static final String TABLENAME = "RECENT_PLAYLIST";

    /**
     * Properties of entity RecentPlaylistEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes id the key column "_id"; the other
         * ordinals follow the table's column order.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property recordingId = new Property(1, String.class, "recordingId", false, "RECORDING_ID");
        public final static Property recordingCoverImg = new Property(2, String.class, "recordingCoverImg", false, "RECORDING_COVER_IMG");
        public final static Property recordingName = new Property(3, String.class, "recordingName", false, "RECORDING_NAME");
        public final static Property singer = new Property(4, String.class, "singer", false, "SINGER");
        /**
         * playCount is an Integer field kept in an INTEGER column: bindValues widens it with
         * bindLong, and readEntity reads it back with getInt.
         */
        public final static Property playCount = new Property(5, Integer.class, "playCount", false, "PLAY_COUNT");
        public final static Property playTime = new Property(6, Long.class, "playTime", false, "PLAY_TIME");
        public final static Property recordBean = new Property(7, String.class, "recordBean", false, "RECORD_BEAN");
        public final static Property extras = new Property(8, String.class, "extras", false, "EXTRAS");
    }


    public RecentPlaylistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists chooses between CREATE TABLE and CREATE TABLE IF NOT EXISTS; only the second
        // can run against a database that already has RECENT_PLAYLIST without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_PLAYLIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORDING_ID\" TEXT," + // 1: recordingId
                "\"RECORDING_COVER_IMG\" TEXT," + // 2: recordingCoverImg
                "\"RECORDING_NAME\" TEXT," + // 3: recordingName
                "\"SINGER\" TEXT," + // 4: singer
                "\"PLAY_COUNT\" INTEGER," + // 5: playCount
                "\"PLAY_TIME\" INTEGER," + // 6: playTime
                "\"RECORD_BEAN\" TEXT," + // 7: recordBean
                "\"EXTRAS\" TEXT);"); // 8: extras
    }

    protected final void bindValues(DatabaseStatement stmt, RecentPlaylistEntity entity) {
        // The statement may still hold values from an earlier entity, so bindings are reset first
        // and every null field, which is skipped below, stays NULL in the row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String recordingId = entity.getRecordingId();
        if (recordingId != null) {
            stmt.bindString(2, recordingId);
        }
 
        String recordingCoverImg = entity.getRecordingCoverImg();
        if (recordingCoverImg != null) {
            stmt.bindString(3, recordingCoverImg);
        }
 
        String recordingName = entity.getRecordingName();
        if (recordingName != null) {
            stmt.bindString(4, recordingName);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(5, singer);
        }
 
        Integer playCount = entity.getPlayCount();
        if (playCount != null) {
            // For example, a playCount of 3 is bound as the long 3 at parameter 6, the column
            // right after SINGER.
            stmt.bindLong(6, playCount);
        }
 
        Long playTime = entity.getPlayTime();
        if (playTime != null) {
            stmt.bindLong(7, playTime);
        }
 
        String recordBean = entity.getRecordBean();
        if (recordBean != null) {
            stmt.bindString(8, recordBean);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(9, extras);
        }
    }

    /**
     * Mirror of the DatabaseStatement version above for the platform SQLiteStatement type; keep
     * the two bodies identical.
     */
    protected final void bindValues(SQLiteStatement stmt, RecentPlaylistEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String recordingId = entity.getRecordingId();
        if (recordingId != null) {
            stmt.bindString(2, recordingId);
        }
 
        String recordingCoverImg = entity.getRecordingCoverImg();
        if (recordingCoverImg != null) {
            stmt.bindString(3, recordingCoverImg);
        }
 
        String recordingName = entity.getRecordingName();
        if (recordingName != null) {
            stmt.bindString(4, recordingName);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(5, singer);
        }
 
        Integer playCount = entity.getPlayCount();
        if (playCount != null) {
            stmt.bindLong(6, playCount);
        }
 
        Long playTime = entity.getPlayTime();
        if (playTime != null) {
            stmt.bindLong(7, playTime);
        }
 
        String recordBean = entity.getRecordBean();
        if (recordBean != null) {
            stmt.bindString(8, recordBean);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(9, extras);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Extracts only the key from column offset + 0 and keeps a NULL as null instead of reading
        // it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from nine consecutive columns starting at offset, which is non-zero when
     * other selected columns come first in the cursor; values go to the constructor in ordinal
     * order.
     */
    public RecentPlaylistEntity readEntity(Cursor cursor, int offset) {
        RecentPlaylistEntity entity = new RecentPlaylistEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // recordingId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // recordingCoverImg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // recordingName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // singer
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // playCount
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // playTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // recordBean
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // extras
        );
        return entity;
    }
    
    /**
     * Gives the entity the row id SQLite just assigned, so a later update or delete of the same
     * object targets that row.
     */
    protected final Long updateKeyAfterInsert(RecentPlaylistEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    public Long getKey(RecentPlaylistEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true allows AbstractDao's update methods to run for this table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Overwrites all nine fields of an existing entity from the row at offset; a field whose
     * column is NULL becomes null.
     */
    @Override
    public void readEntity(Cursor cursor, RecentPlaylistEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordingId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecordingCoverImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecordingName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSinger(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlayCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPlayTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setRecordBean(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtras(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * A non-null id means the entity already has a row; the entity itself must be non-null.
     */
    @Override
    public boolean hasKey(RecentPlaylistEntity entity) {
        return entity.getId() != null;
    }
}
