/*
 * Maps UserInfoEntity to the USER_INFO_ENTITY table, whose seven columns are keyed by a primitive
 * long id. The id is always bound and read without a null check, so an entity carries its id into
 * every insert. The four string columns are optional; isVerified and vipLevel are NOT NULL
 * primitives. bindValues and both readEntity methods follow the ordinals declared in Properties.
 * hasKey is not supported and throws.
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
 * DAO for table "USER_INFO_ENTITY".
*/
public class UserInfoEntityDao extends AbstractDao<UserInfoEntity, Long> {

    public static final String TABLENAME = "USER_INFO_ENTITY";

    /**
     * Properties of entity UserInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is long.class, a primitive that cannot be null, so there is no unsaved state a
         * null key could signal.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property imId = new Property(1, String.class, "imId", false, "IM_ID");
        public final static Property avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property stageName = new Property(3, String.class, "stageName", false, "STAGE_NAME");
        public final static Property signature = new Property(4, String.class, "signature", false, "SIGNATURE");
        public final static Property isVerified = new Property(5, boolean.class, "isVerified", false, "IS_VERIFIED");
        public final static Property vipLevel = new Property(6, int.class, "vipLevel", false, "VIP_LEVEL");
    }

    public UserInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id, IS_VERIFIED and VIP_LEVEL are NOT NULL to match their primitive fields. The string
        // columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IM_ID\" TEXT," + // 1: imId
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"STAGE_NAME\" TEXT," + // 3: stageName
                "\"SIGNATURE\" TEXT," + // 4: signature
                "\"IS_VERIFIED\" INTEGER NOT NULL ," + // 5: isVerified
                "\"VIP_LEVEL\" INTEGER NOT NULL );"); // 6: vipLevel
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoEntity entity) {
        stmt.clearBindings();
        // Always bound, so the caller must supply the id. An entity left at the default 0 is
        // stored under key 0 instead of receiving a generated one.
        stmt.bindLong(1, entity.getId());
 
        String imId = entity.getImId();
        if (imId != null) {
            stmt.bindString(2, imId);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String stageName = entity.getStageName();
        if (stageName != null) {
            stmt.bindString(4, stageName);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(5, signature);
        }
        // isVerified is stored as 1 or 0, and vipLevel as its int value widened to long.
        stmt.bindLong(6, entity.isVerified() ? 1L: 0L);
        stmt.bindLong(7, entity.getVipLevel());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoEntity entity) {
        stmt.clearBindings();
        // Same logic as the DatabaseStatement overload, with the id bound unconditionally.
        stmt.bindLong(1, entity.getId());
 
        String imId = entity.getImId();
        if (imId != null) {
            stmt.bindString(2, imId);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String stageName = entity.getStageName();
        if (stageName != null) {
            stmt.bindString(4, stageName);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(5, signature);
        }
        stmt.bindLong(6, entity.isVerified() ? 1L: 0L);
        stmt.bindLong(7, entity.getVipLevel());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because the column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfoEntity readEntity(Cursor cursor, int offset) {
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean, and getInt reads
        // VIP_LEVEL back as an int.
        UserInfoEntity entity = new UserInfoEntity(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stageName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // signature
            cursor.getShort(offset + 5) != 0, // isVerified
            cursor.getInt(offset + 6) // vipLevel
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfoEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the _id value, so this equals the id that was
        // bound.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfoEntity entity) {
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
    public void readEntity(Cursor cursor, UserInfoEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setImId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSignature(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsVerified(cursor.getShort(offset + 5) != 0);
        entity.setVipLevel(cursor.getInt(offset + 6));
    }

    @Override
    public boolean hasKey(UserInfoEntity entity) {
        // Throws for every argument, including null, so any path that asks this DAO whether an
        // entity has a key fails with this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
}
