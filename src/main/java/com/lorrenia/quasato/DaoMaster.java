/*
 * Sets up a greenDAO schema at version 19 over eleven DAOs. The constructor registers each DAO
 * class so the base class keeps a config for it in daoConfigMap, newSession passes that map to a
 * DaoSession, and createAllTables asks each DAO to create its table. DevOpenHelper ties table
 * creation to the Android open-helper lifecycle. The DAO lists here must stay in step with
 * DaoSession, which looks up a config for each of the same eleven classes.
 */
package com.lorrenia.quasato;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 19;

    /**
     * ifNotExists is passed through to each DAO; with false, creating a table that already exists
     * fails, so that form suits only an empty database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ConversationEntityDao.createTable(db, ifNotExists);
        LatencyDBEntityDao.createTable(db, ifNotExists);
        LogsDao.createTable(db, ifNotExists);
        MuiltiPartDBEntityDao.createTable(db, ifNotExists);
        MyRecordingsDao.createTable(db, ifNotExists);
        RecentPlaylistDao.createTable(db, ifNotExists);
        RequestMessageEntityDao.createTable(db, ifNotExists);
        SMCompressControllerDBEntryDao.createTable(db, ifNotExists);
        SongDataEntityDao.createTable(db, ifNotExists);
        UserAlbumPhotoLocalDao.createTable(db, ifNotExists);
        UserInfoEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        // Registration order matches createAllTables, and each call adds one config to
        // daoConfigMap.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConversationEntityDao.class);
        registerDaoClass(LatencyDBEntityDao.class);
        registerDaoClass(LogsDao.class);
        registerDaoClass(MuiltiPartDBEntityDao.class);
        registerDaoClass(MyRecordingsDao.class);
        registerDaoClass(RecentPlaylistDao.class);
        registerDaoClass(RequestMessageEntityDao.class);
        registerDaoClass(SMCompressControllerDBEntryDao.class);
        registerDaoClass(SongDataEntityDao.class);
        registerDaoClass(UserAlbumPhotoLocalDao.class);
        registerDaoClass(UserInfoEntityDao.class);
    }

    public DaoSession newSession() {
        // The default session uses the Session identity scope, so repeated loads of one key within
        // that session give the same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets a caller choose another identity scope, such as None, to skip entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Open helper that creates all tables of the current schema version.
     */
    public abstract static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION makes Android call onCreate for a new database file and its
            // upgrade path when the stored version is lower.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs only on a newly created database, where
            // no table exists yet.
            createAllTables(db, false);
        }
    }
}
