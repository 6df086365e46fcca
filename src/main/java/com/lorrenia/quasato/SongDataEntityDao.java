/*
 * Maps SongDataEntity to the SONG_DATA_ENTITY table, whose columns in order are _id, songId,
 * songData and accessTime. greenDAO's AbstractDao calls bindValues to fill insert and update
 * statements, and readKey and readEntity to turn cursor rows back into entities. All of them rely
 * on the column order fixed by Properties and createTable. The two bindValues overloads hold the
 * same logic for the two statement types. The key is a nullable Long, so an entity without an id
 * gets its row id written back after insert.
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
 * DAO for table "SONG_DATA_ENTITY".
*/
public class SongDataEntityDao extends AbstractDao<SongDataEntity, Long> {

    public static final String TABLENAME = "SONG_DATA_ENTITY";

    /**
     * Properties of entity SongDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal (the first argument) must match the column position in createTable and the
         * cursor offsets below. Unlike the other tables, these column names keep camelCase.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property songId = new Property(1, String.class, "songId", false, "songId");
        public final static Property songData = new Property(2, String.class, "songData", false, "songData");
        public final static Property accessTime = new Property(3, long.class, "accessTime", false, "accessTime");
    }

    public SongDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
        // deleted highest row. accessTime is NOT NULL because its field is a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_DATA_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"songId\" TEXT," + // 1: songId
                "\"songData\" TEXT," + // 2: songData
                "\"accessTime\" INTEGER NOT NULL );"); // 3: accessTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongDataEntity entity) {
        // Clearing first matters because null fields are skipped rather than bound. They must end
        // up as SQL NULL, not as a previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, which lets SQLite choose the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(2, songId);
        }
 
        String songData = entity.getSongData();
        if (songData != null) {
            stmt.bindString(3, songData);
        }
        // Always bound, since a primitive has no null case.
        stmt.bindLong(4, entity.getAccessTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongDataEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(2, songId);
        }
 
        String songData = entity.getSongData();
        if (songData != null) {
            stmt.bindString(3, songData);
        }
        stmt.bindLong(4, entity.getAccessTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, for example 0 for a plain
        // query. The other columns follow at offset+1 to offset+3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SongDataEntity readEntity(Cursor cursor, int offset) {
        SongDataEntity entity = new SongDataEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // songId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // songData
            cursor.getLong(offset + 3) // accessTime
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SongDataEntity entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so later updates and deletes
        // target the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SongDataEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, SongDataEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccessTime(cursor.getLong(offset + 3));
    }

    @Override
    public boolean hasKey(SongDataEntity entity) {
        // An entity with a null id is treated as not yet stored.
        return entity.getId() != null;
    }
}
