/*
 * Persists ChatEntity objects in the REQUEST_MESSAGE_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by a Long "_id". createTable declares the twelve columns, and every other
 * method addresses them by position: Property ordinal n is statement parameter n + 1 in both
 * bindValues overloads and cursor column offset + n in both readEntity methods. Four Boolean
 * fields are written as 0 or 1 in INTEGER columns and turned back into Boolean on read.
 * updateKeyAfterInsert copies a fresh insert's row id into the entity, and hasKey tells greenDAO
 * whether an entity already has a row.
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
 * DAO for table "REQUEST_MESSAGE_ENTITY".
*/public class RequestMessageEntityDao extends AbstractDao<ChatEntity, Long> {

    public static final String TABLENAME = "REQUEST_MESSAGE_ENTITY";

    /**
     * Properties of entity ChatEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The entity type is ChatEntity even though the table is REQUEST_MESSAGE_ENTITY; ordinal
         * 0, id, is the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ownerId = new Property(1, String.class, "ownerId", false, "OWNER_ID");
        /**
         * Boolean.class means the value is kept in an INTEGER column as 1 for true and 0 for
         * false; targetSilent, isRead and isShowed are stored the same way.
         */
        public final static Property isSender = new Property(2, Boolean.class, "isSender", false, "IS_SENDER");
        public final static Property senderId = new Property(3, String.class, "senderId", false, "SENDER_ID");
        public final static Property targetId = new Property(4, String.class, "targetId", false, "TARGET_ID");
        public final static Property targetSilent = new Property(5, Boolean.class, "targetSilent", false, "TARGET_SILENT");
        public final static Property message = new Property(6, String.class, "message", false, "MESSAGE");
        public final static Property time = new Property(7, Long.class, "time", false, "TIME");
        public final static Property type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property isRead = new Property(9, Boolean.class, "isRead", false, "IS_READ");
        public final static Property isShowed = new Property(10, Boolean.class, "isShowed", false, "IS_SHOWED");
        public final static Property key = new Property(11, String.class, "key", false, "KEY");
    }


    public RequestMessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // This is the empty string when ifNotExists is false, so creating a table that already
        // exists then fails; "IF NOT EXISTS " makes that case do nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This key has no AUTOINCREMENT, so SQLite may reuse an id once the row with the largest
        // id is deleted; a non-null id on the entity is used as given.
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST_MESSAGE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OWNER_ID\" TEXT," + // 1: ownerId
                "\"IS_SENDER\" INTEGER," + // 2: isSender
                "\"SENDER_ID\" TEXT," + // 3: senderId
                "\"TARGET_ID\" TEXT," + // 4: targetId
                "\"TARGET_SILENT\" INTEGER," + // 5: targetSilent
                "\"MESSAGE\" TEXT," + // 6: message
                "\"TIME\" INTEGER," + // 7: time
                "\"TYPE\" TEXT," + // 8: type
                "\"IS_READ\" INTEGER," + // 9: isRead
                "\"IS_SHOWED\" INTEGER," + // 10: isShowed
                "\"KEY\" TEXT);"); // 11: key
    }

    protected final void bindValues(DatabaseStatement stmt, ChatEntity entity) {
        // Bindings are cleared first so that null fields, which are skipped below, end up NULL
        // rather than keeping the previous row's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(2, ownerId);
        }
 
        Boolean isSender = entity.getIsSender();
        if (isSender != null) {
            // Boolean to number: true binds 1, false binds 0, and null binds nothing, leaving
            // NULL, so the column can hold three states.
            stmt.bindLong(3, isSender ? 1L: 0L);
        }
 
        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(4, senderId);
        }
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }
 
        Boolean targetSilent = entity.getTargetSilent();
        if (targetSilent != null) {
            stmt.bindLong(6, targetSilent ? 1L: 0L);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(8, time);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(10, isRead ? 1L: 0L);
        }
 
        Boolean isShowed = entity.getIsShowed();
        if (isShowed != null) {
            stmt.bindLong(11, isShowed ? 1L: 0L);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(12, key);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, including the 0/1 Boolean encoding, for the
     * platform SQLiteStatement; edits must go into both.
     */
    protected final void bindValues(SQLiteStatement stmt, ChatEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(2, ownerId);
        }
 
        Boolean isSender = entity.getIsSender();
        if (isSender != null) {
            stmt.bindLong(3, isSender ? 1L: 0L);
        }
 
        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(4, senderId);
        }
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }
 
        Boolean targetSilent = entity.getTargetSilent();
        if (targetSilent != null) {
            stmt.bindLong(6, targetSilent ? 1L: 0L);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(8, time);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(10, isRead ? 1L: 0L);
        }
 
        Boolean isShowed = entity.getIsShowed();
        if (isShowed != null) {
            stmt.bindLong(11, isShowed ? 1L: 0L);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(12, key);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads twelve columns from offset onward into the ChatEntity constructor in ordinal order.
     * Boolean columns are read with getShort and compared with 0, so a stored 1 gives true, 0
     * gives false, any other non-zero value also gives true, and NULL stays null.
     */
    public ChatEntity readEntity(Cursor cursor, int offset) {
        ChatEntity entity = new ChatEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ownerId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isSender
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // senderId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetId
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // targetSilent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // message
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // time
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isRead
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isShowed
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // key
        );
        return entity;
    }
    
    /**
     * Stores the insert's row id on the entity and returns it as the key, so the same object can
     * be updated or deleted afterwards.
     */
    protected final Long updateKeyAfterInsert(ChatEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(ChatEntity entity) {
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
     * In-place counterpart of the readEntity above, with the same columns and Boolean decoding,
     * but it sets the fields of an existing object instead of building a new one.
     */
    @Override
    public void readEntity(Cursor cursor, ChatEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsSender(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setSenderId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetSilent(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsRead(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsShowed(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setKey(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /**
     * Decides by id alone whether the entity counts as stored; entity must not be null.
     */
    @Override
    public boolean hasKey(ChatEntity entity) {
        return entity.getId() != null;
    }
}
