/*
 * Maps LatencyDBEntity objects to rows of the LATENCY_DBENTITY table for greenDAO's AbstractDao,
 * which calls the methods here. createTable builds the schema. The two bindValues methods copy an
 * entity into a statement. readKey and readEntity rebuild a key or an entity from a cursor row.
 * Column position is the contract among all of them: the Properties ordinal, the CREATE TABLE
 * order, the 1-based bind index and the 0-based cursor offset must change together. Every column
 * except _id holds a primitive, is NOT NULL and is bound without a null check.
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
 * DAO for table "LATENCY_DBENTITY": the recording latency measured or received for each audio set-up of the device.
 */
public class LatencyDBEntityDao extends AbstractDao<LatencyDBEntity, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL rather than using the constant,
     * so a rename must touch all three places.
     */
    public static final String TABLENAME = "LATENCY_DBENTITY";

    /**
     * Properties of entity LatencyDBEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. Id is ordinal 0, so it is read at cursor
         * offset+0 and bound at statement index 1. The true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdaptationType = new Property(1, int.class, "adaptationType", false, "ADAPTATION_TYPE");
        public final static Property Samplerate = new Property(2, int.class, "samplerate", false, "SAMPLERATE");
        public final static Property ChannelCount = new Property(3, int.class, "channelCount", false, "CHANNEL_COUNT");
        public final static Property StreamType = new Property(4, int.class, "streamType", false, "STREAM_TYPE");
        /**
         * The property and column are named fromType, but bindValues reads the value through
         * getInfoFrom and readEntity writes it back through setInfoFrom.
         */
        public final static Property FromType = new Property(5, int.class, "fromType", false, "FROM_TYPE");
        public final static Property LatencyTime = new Property(6, int.class, "latencyTime", false, "LATENCY_TIME");
        /**
         * Both flags are stored in INTEGER columns as 1 for true and 0 for false.
         */
        public final static Property IsHeadPhonePlug = new Property(7, boolean.class, "isHeadPhonePlug", false, "IS_HEAD_PHONE_PLUG");
        public final static Property IsNeedUpload = new Property(8, boolean.class, "isNeedUpload", false, "IS_NEED_UPLOAD");
    }

    public LatencyDBEntityDao(DaoConfig config) {
        super(config);
    }

    public LatencyDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS, so running it against
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id lets SQLite choose the key whenever an insert leaves the id column
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LATENCY_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"ADAPTATION_TYPE\" INTEGER NOT NULL," +
                "\"SAMPLERATE\" INTEGER NOT NULL," +
                "\"CHANNEL_COUNT\" INTEGER NOT NULL," +
                "\"STREAM_TYPE\" INTEGER NOT NULL," +
                "\"FROM_TYPE\" INTEGER NOT NULL," +
                "\"LATENCY_TIME\" INTEGER NOT NULL," +
                "\"IS_HEAD_PHONE_PLUG\" INTEGER NOT NULL," +
                "\"IS_NEED_UPLOAD\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LATENCY_DBENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LatencyDBEntity entity) {
        // A statement may already carry values from an earlier entity. Clearing first means a null
        // id really binds as NULL and does not keep, for example, a 7 left over at index 1.
        stmt.clearBindings();
        Long v1 = entity.getId();
        // A null id leaves index 1 unbound, so SQLite assigns the next row id.
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        stmt.bindLong(2, entity.getAdaptationType());
        stmt.bindLong(3, entity.getSamplerate());
        stmt.bindLong(4, entity.getChannelCount());
        stmt.bindLong(5, entity.getStreamType());
        stmt.bindLong(6, entity.getInfoFrom());
        stmt.bindLong(7, entity.getLatencyTime());
        // Booleans become 1 or 0, which readEntity turns back with its != 0 test.
        stmt.bindLong(8, entity.isHeadPhonePlug() ? 1L : 0L);
        stmt.bindLong(9, entity.isNeedUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LatencyDBEntity entity) {
        // Same bindings as the DatabaseStatement version above, for the Android SQLiteStatement
        // path; the two must stay identical index for index.
        stmt.clearBindings();
        Long v1 = entity.getId();
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        stmt.bindLong(2, entity.getAdaptationType());
        stmt.bindLong(3, entity.getSamplerate());
        stmt.bindLong(4, entity.getChannelCount());
        stmt.bindLong(5, entity.getStreamType());
        stmt.bindLong(6, entity.getInfoFrom());
        stmt.bindLong(7, entity.getLatencyTime());
        stmt.bindLong(8, entity.isHeadPhonePlug() ? 1L : 0L);
        stmt.bindLong(9, entity.isNeedUpload() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row. A NULL key returns null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LatencyDBEntity readEntity(Cursor cursor, int offset) {
        LatencyDBEntity entity = new LatencyDBEntity();
        // Delegates to the three-argument readEntity, so the column mapping lives in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LatencyDBEntity entity, int offset) {
        // Cursor positions are one less than bind indexes. LatencyTime is bound at 7 and read at
        // offset+6, so with offset 0 it is column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdaptationType(cursor.getInt(offset + 1));
        entity.setSamplerate(cursor.getInt(offset + 2));
        entity.setChannelCount(cursor.getInt(offset + 3));
        entity.setStreamType(cursor.getInt(offset + 4));
        entity.setInfoFrom(cursor.getInt(offset + 5));
        entity.setLatencyTime(cursor.getInt(offset + 6));
        // Any non-zero stored value reads as true, not only 1.
        entity.setHeadPhonePlug(cursor.getShort(offset + 7) != 0);
        entity.setNeedUpload(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(LatencyDBEntity entity, long rowId) {
        // The row id SQLite produced for the insert is written into the entity and also returned
        // as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LatencyDBEntity entity) {
        // A null entity gives a null key here, while hasKey below dereferences its argument and
        // needs a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LatencyDBEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that this entity may be modified, which it
        // checks before writing the new row id back through updateKeyAfterInsert.
        return true;
    }
}
