package com.lorrenia.quasato.playlist.record;

import com.lorrenia.framework.database.DaoManager;
import com.lorrenia.framework.utils.GsonProvider;
import com.lorrenia.quasato.RecentPlaylistDao;
import com.lorrenia.quasato.RecentPlaylistEntity;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.playlist.manager.PlaylistManager;

import java.util.List;

/**
 * 最近播放: keeps the recordings played online in the recent playlist, newest first, one row per recording.
 */
public class PlaylistRecordTracker {
    private static final PlaylistRecordTracker INSTANCE = new PlaylistRecordTracker();

    private PlaylistRecordTracker() {
    }

    public static PlaylistRecordTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Records a play: a recording already in the list moves to the top with the new time; the list keeps at most
     * PlaylistManager.MAX_SIZE rows, dropping the oldest.
     */
    public synchronized void recordPlay(String recordingId, String cover, String name, String singer, int views,
                                        long playTime, Recordings recordings) {
        if (recordingId == null) {
            return;
        }
        try {
            RecentPlaylistDao dao = DaoManager.Companion.getInstance().getRecentPlaylistDao();
            List<RecentPlaylistEntity> existing = dao.queryBuilder()
                    .where(RecentPlaylistDao.Properties.recordingId.eq(recordingId)).list();
            RecentPlaylistEntity entity = existing.isEmpty() ? new RecentPlaylistEntity() : existing.get(0);
            entity.setRecordingId(recordingId);
            entity.setRecordingCoverImg(cover);
            entity.setRecordingName(name);
            entity.setSinger(singer);
            entity.setPlayCount(views);
            entity.setPlayTime(playTime);
            entity.setRecordBean(recordings != null ? GsonProvider.getGson().toJson(recordings) : null);
            dao.insertOrReplace(entity);
            PlaylistManager.getInstance().trim();
        } catch (RuntimeException ignored) {
            // The database may be unavailable (e.g. while logging out); a missed record is harmless.
        }
    }
}
