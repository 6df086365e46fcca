/*
 * Removes rows from the recent playlist table and keeps it to at most MAX_SIZE rows. Its methods
 * are synchronized on the one instance, so through it a trim and a removal never run at once.
 */
package com.lorrenia.quasato.playlist.manager;

import com.lorrenia.framework.database.DaoManager;
import com.lorrenia.quasato.RecentPlaylistDao;
import com.lorrenia.quasato.RecentPlaylistEntity;

import java.util.List;

/**
 * Edits the recent playlist: a deleted recording leaves it, logging out empties it.
 */
public class PlaylistManager {
    /** The most recordings the recent playlist keeps. */
    public static final int MAX_SIZE = 100;

    private static final PlaylistManager INSTANCE = new PlaylistManager();

    private PlaylistManager() {
    }

    public static PlaylistManager getInstance() {
        return INSTANCE;
    }

    private RecentPlaylistDao dao() {
        return DaoManager.Companion.getInstance().getRecentPlaylistDao();
    }

    /**
     * A null id is ignored; a recording with several rows loses all of them in one transaction.
     */
    public synchronized void removeRecording(String recordingId) {
        if (recordingId == null) return;
        RecentPlaylistDao dao = dao();
        dao.deleteInTx(dao.queryBuilder().where(RecentPlaylistDao.Properties.recordingId.eq(recordingId)).list());
    }

    public synchronized void clear() {
        dao().deleteAll();
    }

    /** Drops the oldest rows beyond MAX_SIZE. */
    public synchronized void trim() {
        RecentPlaylistDao dao = dao();
        List<RecentPlaylistEntity> all = dao.queryBuilder().orderDesc(RecentPlaylistDao.Properties.playTime).list();
        // With 103 rows sorted newest first, subList(100, 103) holds the three oldest, which are
        // deleted; with 100 or fewer rows nothing happens.
        if (all.size() > MAX_SIZE) {
            dao.deleteInTx(all.subList(MAX_SIZE, all.size()));
        }
    }
}
