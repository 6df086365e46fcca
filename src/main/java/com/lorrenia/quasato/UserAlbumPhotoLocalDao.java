/*
 * Maps UserAlbumPhotoLocal to the USER_ALBUM_PHOTO_LOCAL table, whose six columns are _id,
 * USER_ID, PHOTO_ID, LOCAL_PATH, UPLOADED and ENTITY_JSON. Every field is a wrapper or String
 * type. bindValues binds only non-null values, and the read methods turn SQL NULL back into Java
 * null. The Boolean uploaded flag is stored as INTEGER 1 or 0. The nullable Long key is filled in
 * from the row id after insert.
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
 * DAO for table "USER_ALBUM_PHOTO_LOCAL".
*/
public class UserAlbumPhotoLocalDao extends AbstractDao<UserAlbumPhotoLocal, Long> {

    public static final String TABLENAME = "USER_ALBUM_PHOTO_LOCAL";

    /**
     * Properties of entity UserAlbumPhotoLocal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must match the column order in createTable and the cursor offsets used in
         * readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property photoId = new Property(2, Long.class, "photoId", false, "PHOTO_ID");
        public final static Property localPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property uploaded = new Property(4, Boolean.class, "uploaded", false, "UPLOADED");
        public final static Property entityJson = new Property(5, String.class, "entityJson", false, "ENTITY_JSON");
    }

    public UserAlbumPhotoLocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from ever reusing an id, even after the highest row is
        // deleted. No column is NOT NULL, which matches the nullable field types.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ALBUM_PHOTO_LOCAL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PHOTO_ID\" INTEGER," + // 2: photoId
                "\"LOCAL_PATH\" TEXT," + // 3: localPath
                "\"UPLOADED\" INTEGER," + // 4: uploaded
                "\"ENTITY_JSON\" TEXT);"); // 5: entityJson
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAlbumPhotoLocal entity) {
        // Resets earlier bindings so that every skipped null field is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Long photoId = entity.getPhotoId();
        if (photoId != null) {
            stmt.bindLong(3, photoId);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
 
        Boolean uploaded = entity.getUploaded();
        if (uploaded != null) {
            // true becomes 1 and false becomes 0. A null Boolean is left unbound and stored as
            // NULL, a third state distinct from false.
            stmt.bindLong(5, uploaded ? 1L: 0L);
        }
 
        String entityJson = entity.getEntityJson();
        if (entityJson != null) {
            stmt.bindString(6, entityJson);
        }
    }

    /**
     * Holds the same logic as the DatabaseStatement overload, so any change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAlbumPhotoLocal entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Long photoId = entity.getPhotoId();
        if (photoId != null) {
            stmt.bindLong(3, photoId);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
 
        Boolean uploaded = entity.getUploaded();
        if (uploaded != null) {
            stmt.bindLong(5, uploaded ? 1L: 0L);
        }
 
        String entityJson = entity.getEntityJson();
        if (entityJson != null) {
            stmt.bindString(6, entityJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row whose _id is NULL. offset marks where this entity's columns
        // start.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserAlbumPhotoLocal readEntity(Cursor cursor, int offset) {
        // The argument order must match the UserAlbumPhotoLocal constructor. UPLOADED is read as a
        // short and any non-zero value maps to true: 1 gives true, 0 gives false, NULL gives null.
        UserAlbumPhotoLocal entity = new UserAlbumPhotoLocal(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // photoId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localPath
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // uploaded
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // entityJson
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserAlbumPhotoLocal entity, long rowId) {
        // Writes the id SQLite generated back into the entity, so it can be updated or deleted
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserAlbumPhotoLocal entity) {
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
    public void readEntity(Cursor cursor, UserAlbumPhotoLocal entity, int offset) {
        // Overwrites every field of an existing entity in place, nulls included, so no stale value
        // survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhotoId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUploaded(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setEntityJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public boolean hasKey(UserAlbumPhotoLocal entity) {
        // A null id marks the entity as not yet inserted.
        return entity.getId() != null;
    }
}
