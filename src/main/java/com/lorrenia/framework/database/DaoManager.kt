/*
 * Gives the app one shared database session and the table accessors built on it. The companion
 * holds the only DaoManager and a lazily built session. The first read of daoSession opens a
 * writable database through the helper, using the application context, and starts a new session;
 * later reads return that same session. Every accessor property reads daoSession on each call, so
 * whichever one is touched first opens the database.
 */
package com.lorrenia.framework.database

import com.lorrenia.framework.App
import com.lorrenia.framework.database2.DatabaseOpenHelper as DbOpenHelper
import com.lorrenia.quasato.DaoMaster
import com.lorrenia.quasato.DaoSession
import com.lorrenia.quasato.LatencyDBEntityDao
import com.lorrenia.quasato.LogsDao
import com.lorrenia.quasato.MuiltiPartDBEntityDao
import com.lorrenia.quasato.MyRecordingsDao
import com.lorrenia.quasato.RecentPlaylistDao
import com.lorrenia.quasato.SMCompressControllerDBEntryDao
import com.lorrenia.quasato.SongDataEntityDao
import com.lorrenia.quasato.UserAlbumPhotoLocalDao

class DaoManager private constructor() {
    companion object {
        val instance = DaoManager()

        // The session is opened on first access
        private val daoSessionLazy = lazy {
            // App.INSTANCE must already be set when any accessor is first read.
            val context = App.INSTANCE.applicationContext
            // If opening throws, the error reaches that caller and the next read tries again,
            // because the lazy delegate stores no value after a failure.
            DaoMaster(DbOpenHelper(context).getWritableDb()).newSession()
        }
    }

    val daoSession: DaoSession
        /**
         * Locks on the single instance, so concurrent readers wait here as well as inside the lazy
         * delegate.
         */
        @Synchronized
        get() {
            return getLazyDaoSession()
        }

    val userAlbumPhotoLocalDao: UserAlbumPhotoLocalDao
        get() {
            return daoSession.getUserAlbumPhotoLocalDao()
        }
    val logsDao: LogsDao
        get() {
            return daoSession.getLogsDao()
        }
    val smCompressControllerDBEntryDao: SMCompressControllerDBEntryDao
        get() {
            return daoSession.getSMCompressControllerDBEntryDao()
        }

    val myRecordingsDao: MyRecordingsDao
        get() {
            return daoSession.getMyRecordingsDao()
        }

    val recentPlaylistDao: RecentPlaylistDao
        get() {
            return daoSession.getRecentPlaylistDao()
        }

    val muiltiPartDBEntityDao: MuiltiPartDBEntityDao
        get() {
            return daoSession.getMuiltiPartDBEntityDao()
        }

    val songDataEntityDao: SongDataEntityDao
        get() {
            return daoSession.getSongDataEntityDao()
        }

    val latencyDBEntityDao: LatencyDBEntityDao
        get() {
            return daoSession.getLatencyDBEntityDao()
        }

    private fun getLazyDaoSession(): DaoSession {
        return daoSessionLazy.value
    }
}
