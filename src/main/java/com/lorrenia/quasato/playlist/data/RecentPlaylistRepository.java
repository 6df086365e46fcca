/*
 * Serves the recent playlist as an RxJava Observable over the shared DAO, ordered by play time
 * with the newest first; the query runs again on every subscription.
 */
package com.lorrenia.quasato.playlist.data;

import com.lorrenia.framework.database.DaoManager;
import com.lorrenia.quasato.RecentPlaylistDao;
import com.lorrenia.quasato.RecentPlaylistEntity;

import java.util.List;

import io.reactivex.Observable;

/**
 * Reads the recent playlist, newest first.
 */
public class RecentPlaylistRepository {
    /**
     * One instance, created with the class.
     */
    private static final RecentPlaylistRepository INSTANCE = new RecentPlaylistRepository();

    private RecentPlaylistRepository() {
    }

    public static RecentPlaylistRepository getInstance() {
        return INSTANCE;
    }

    /** Queries when subscribed, on the subscriber's scheduler. */
    public Observable<List<RecentPlaylistEntity>> loadRecentPlaylists() {
        return Observable.fromCallable(() -> DaoManager.Companion.getInstance().getRecentPlaylistDao().queryBuilder()
                .orderDesc(RecentPlaylistDao.Properties.playTime).list());
    }
}
