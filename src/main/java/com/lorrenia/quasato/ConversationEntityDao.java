/*
 * A greenDAO data access object that maps ConversationEntity to the CONVERSATION_ENTITY table,
 * keyed by the entity's String id. Each Property holds a column's index, its Java field name and
 * its column name. bindValues binds property N at position N+1, and readEntity reads it at offset
 * plus N, so the table, the properties and both methods must keep one column order. createTable
 * and dropTable manage the schema; the remaining overrides are what AbstractDao calls when it
 * inserts, loads and identifies entities.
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
 * DAO for table "CONVERSATION_ENTITY": the chat conversations (groups) known on the device, with their name, image and members.
 */
public class ConversationEntityDao extends AbstractDao<ConversationEntity, String> {

    public static final String TABLENAME = "CONVERSATION_ENTITY";

    /**
     * Properties of entity ConversationEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0, with the primary-key flag set, maps the id field to the "_id" column. Each
         * later index is the column's position in the table.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property TargetId = new Property(1, String.class, "targetId", false, "TARGET_ID");
        public final static Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
        public final static Property MemberIds = new Property(6, String.class, "memberIds", false, "MEMBER_IDS");
    }

    public ConversationEntityDao(DaoConfig config) {
        super(config);
    }

    public ConversationEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties indexes, since binding and reading go by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_ENTITY\" (" +
                "\"_id\" TEXT PRIMARY KEY," + // groups are saved without an id (ChatInfoCache.cacheGroup)
                "\"TARGET_ID\" TEXT," +
                "\"GROUP_ID\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"NAME\" TEXT," +
                "\"IMAGE\" TEXT," +
                "\"MEMBER_IDS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationEntity entity) {
        // Bindings are cleared first because null fields are skipped below, so a null must bind as
        // SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        // Position 1 is Id (index 0); each vN binds the property at index N-1, for example name at
        // position 5.
        String v1 = entity.getId();
        if (v1 != null) {
            stmt.bindString(1, v1);
        }
        String v2 = entity.getTargetId();
        if (v2 != null) {
            stmt.bindString(2, v2);
        }
        String v3 = entity.getGroupId();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        String v4 = entity.getType();
        if (v4 != null) {
            stmt.bindString(4, v4);
        }
        String v5 = entity.getName();
        if (v5 != null) {
            stmt.bindString(5, v5);
        }
        String v6 = entity.getImage();
        if (v6 != null) {
            stmt.bindString(6, v6);
        }
        String v7 = entity.getMemberIds();
        if (v7 != null) {
            stmt.bindString(7, v7);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationEntity entity) {
        // Same binding for the platform statement type; any column change must be made in both
        // overloads.
        stmt.clearBindings();
        String v1 = entity.getId();
        if (v1 != null) {
            stmt.bindString(1, v1);
        }
        String v2 = entity.getTargetId();
        if (v2 != null) {
            stmt.bindString(2, v2);
        }
        String v3 = entity.getGroupId();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        String v4 = entity.getType();
        if (v4 != null) {
            stmt.bindString(4, v4);
        }
        String v5 = entity.getName();
        if (v5 != null) {
            stmt.bindString(5, v5);
        }
        String v6 = entity.getImage();
        if (v6 != null) {
            stmt.bindString(6, v6);
        }
        String v7 = entity.getMemberIds();
        if (v7 != null) {
            stmt.bindString(7, v7);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ConversationEntity readEntity(Cursor cursor, int offset) {
        ConversationEntity entity = new ConversationEntity();
        // offset is where this entity's columns begin in the cursor; each property is read at
        // offset plus its index, for example Name at offset + 4.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConversationEntity entity, int offset) {
        // NULL columns become null fields, not empty strings.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTargetId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMemberIds(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(ConversationEntity entity, long rowId) {
        // The key is the entity's own text id, not the SQLite row id; rowId is not used, so an
        // entity inserted without an id keeps a null key.
        return entity.getId();
    }

    @Override
    public String getKey(ConversationEntity entity) {
        // A null entity yields a null key instead of a failure.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ConversationEntity entity) {
        // Needs a non-null entity; an entity with a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
