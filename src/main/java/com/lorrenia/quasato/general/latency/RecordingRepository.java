/*
 * Stores and looks up recordings and their compress-controller entries through two greenDAO DAOs,
 * fetched from DaoManager on every call, behind one shared instance. Lookups return the first
 * matching row or null. Saves use insertOrReplace, so a row whose id is already set overwrites the
 * stored one. Several list queries build on buildBaseQuery, which narrows to unpublished rows with
 * status "save" and a recording id. The cleanup methods delete rows whose files are gone, rows
 * with partial progress, or one row together with its files and the compress entry looked up under
 * the same id.
 */
package com.lorrenia.quasato.general.latency;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.lorrenia.framework.database.DaoManager;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.GsonProvider;
import com.lorrenia.quasato.MyRecordingsDao;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.SMCompressControllerDBEntry;
import com.lorrenia.quasato.SMCompressControllerDBEntryDao;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.controller.SMCompressController;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class RecordingRepository {

    private static boolean initialized = false;

    private RecordingRepository() {
    }

    private static class InstanceHolder {
        /**
         * Class initialization, which the JVM runs once, creates the instance the first time
         * getInstance touches this holder.
         */
        private static RecordingRepository INSTANCE = new RecordingRepository();
    }

    public static RecordingRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MyRecordingsDao getMyRecordingsDao() {
        return DaoManager.Companion.getInstance().getMyRecordingsDao();
    }

    private SMCompressControllerDBEntryDao getCompressEntryDao() {
        return DaoManager.Companion.getInstance().getSmCompressControllerDBEntryDao();
    }

    /**
     * Matches user, song and recording time together. If several rows match, the first one the
     * query returns wins. saveRecording uses this to find the row it should overwrite.
     */
    private Recording findRecording(String userId, String songId, long timestamp) {
        Query<Recording> condition = getMyRecordingsDao().queryBuilder().where(MyRecordingsDao.Properties.UserId.eq(userId),
                                                                                                 MyRecordingsDao.Properties.SongId.eq(songId),
                                                                                                 MyRecordingsDao.Properties.RecordingTime.eq(timestamp)).build();
        List<Recording> results = condition.list();
        Recording result = null;
        if (results != null && results.size() > 0) {
            result = results.get(0);
        }
        onRecordingFound(result);
        return result;
    }

    public SMCompressControllerDBEntry findCompressEntry(Long recordId) {
        // Matched on the entry's own id. deleteRecordingAndFiles passes a recording's row id here,
        // so an entry is tied to a recording by sharing its id.
        Query<SMCompressControllerDBEntry> condition = getCompressEntryDao().queryBuilder().where(SMCompressControllerDBEntryDao.Properties.id.eq(recordId)).build();
        List<SMCompressControllerDBEntry> results = condition.list();
        SMCompressControllerDBEntry result = null;
        if (results != null && results.size() > 0) {
            result = results.get(0);
        }
        return result;
    }

    public Recording findRecordingById(long id) {
        Recording result = null;
        Query<Recording> condition = getMyRecordingsDao().queryBuilder().where(MyRecordingsDao.Properties.Id.eq(id)).build();
        // Unlike the other finders, this one catches any query exception, prints it and returns
        // null instead of letting it propagate.
        try {
            List<Recording> results = condition.list();
            if (results != null && results.size() > 0) {
                result = results.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onRecordingFound(result);
        return result;
    }

    public Recording findRecordingByRecordId(String recordId) {
        Query<Recording> condition = getMyRecordingsDao().queryBuilder().where(MyRecordingsDao.Properties.RecordingId.eq(recordId)).build();
        List<Recording> results = condition.list();
        Recording result = null;
        if (results != null && results.size() > 0) {
            result = results.get(0);
        }
        onRecordingFound(result);
        return result;
    }

    private void onRecordingFound(Recording rec) {
    }

    /**
     * Returns the row id, or -1 when rec is null or SQLite rejects the write.
     */
    public long saveRecording(Recording rec) {
        long id = -1;
        if (rec != null) {
            // reuse the id of a stored recording of the same user, song and time
            Recording existing = findRecording(rec.getUserId(), rec.getSongId(), rec.getRecordingTime());
            // Copying the stored id makes insertOrReplace overwrite that row rather than add a
            // second row for the same user, song and time.
            if (existing != null) {
                rec.setId(existing.getId());
            }
            try {
                id = getMyRecordingsDao().insertOrReplace(rec);
            } catch (SQLiteException ignored) {
            }
        }
        return id;
    }

    public long saveCompressEntry(SMCompressControllerDBEntry entry) {
        long id = -1;
        if (entry != null) {
            try {
                id = getCompressEntryDao().insertOrReplace(entry);
            } catch (SQLiteException ignored) {
            }
        }
        return id;
    }

    /**
     * Unlike saveRecording, there is no duplicate lookup and no exception handling, so SQLite
     * errors reach the caller.
     */
    public long putRecording(Recording rec) {
        return getMyRecordingsDao().insertOrReplace(rec);
    }

    /**
     * When no row has this recording id, a new Recording carrying only the path is inserted, so a
     * row is written in either case.
     */
    public long setRecordingPath(String recordId, String path) {
        Recording rec = findRecordingByRecordId(recordId);
        if (rec == null) {
            rec = new Recording();
        }
        rec.setPath(path);
        return getMyRecordingsDao().insertOrReplace(rec);
    }

    /**
     * The timestamp argument is matched against the row Id, not RecordingTime. A miss inserts a
     * new Recording that holds only the publish flag.
     */
    public long setRecordingPublished(long timestamp, boolean value) {
        Recording rec = findRecordingById(timestamp);
        if (rec == null) {
            rec = new Recording();
        }
        rec.setIsPublish(value);
        return getMyRecordingsDao().insertOrReplace(rec);
    }

    /**
     * Returns -1 for a null user. Otherwise it counts the user's rows whose publish and local
     * flags both equal the given values; for example, (user, false, true) counts unpublished local
     * rows.
     */
    public long countRecordings(String userId, boolean published, boolean localRecording) {
        if (userId == null) {
            return -1;
        }
        QueryBuilder<Recording> condition = getMyRecordingsDao().queryBuilder().where(MyRecordingsDao.Properties.UserId.eq(userId),
                                                                                                 MyRecordingsDao.Properties.IsPublish.eq(published),
                                                                                                 MyRecordingsDao.Properties.IsLocal.eq(localRecording));
        return condition.count();
    }

    public List<Recording> listLocalUnpublished(String userId) {
        List<Recording> results = null;
        if (userId != null) {
            // Newest first; IsLocal.notEq(true) leaves out rows flagged local. Returns null for a
            // null user or when SQLite throws, so callers must handle null as well as an empty
            // list.
            Query<Recording> condition = getMyRecordingsDao().queryBuilder().orderDesc(MyRecordingsDao.Properties.RecordingTime)
                                         .where(MyRecordingsDao.Properties.UserId.eq(userId),
                                                                                 MyRecordingsDao.Properties.IsPublish.eq(false), MyRecordingsDao.Properties.IsLocal.notEq(true)).build();
            try {
                results = condition.forCurrentThread().list();
            } catch (SQLiteException ignored) {
            }
        }
        return results;
    }

    public List<Recording> listLocalUnpublishedExcept(String userId, long excludedId) {
        List<Recording> results = null;
        if (userId != null) {
            // Same filter and order as listLocalUnpublished, minus the row whose Id is excludedId.
            Query<Recording> condition = getMyRecordingsDao().queryBuilder().orderDesc(MyRecordingsDao.Properties.RecordingTime)
                                         .where(MyRecordingsDao.Properties.UserId.eq(userId),
                                            MyRecordingsDao.Properties.IsPublish.eq(false),
                                            MyRecordingsDao.Properties.Id.notEq(excludedId),
                                            MyRecordingsDao.Properties.IsLocal.notEq(true)).build();
            try {
                results = condition.list();
            } catch (SQLiteException ignored) {
            }
        }
        return results;
    }

    public List<Recording> listUnpublished() {
        // Unpublished rows of every user, newest first. Returns null on SQLite failure.
        Query<Recording> condition = getMyRecordingsDao().queryBuilder().orderDesc(MyRecordingsDao.Properties.RecordingTime)
                                     .where(MyRecordingsDao.Properties.IsPublish.eq(false)).build();
        List<Recording> results = null;
        try {
            results = condition.list();
        } catch (SQLiteException ignored) {
        }
        return results;
    }

    public void deleteInvalidRecordings(final String userId) {
        try {
            // Deletes every row listPendingRecordings returns, which are the user's unpublished
            // "save" rows with progress above 0. An exception is logged and stops the loop, so
            // later rows stay.
            List<Recording> results = listPendingRecordings(userId);
            if (results != null && results.size() > 0) {
                for (Recording rec : results) {
                    removeRecording(rec);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    public List<Recording> listRecordingsByUser(String userId) {
        List<Recording> results = null;
        if (userId != null) {
            // Rows come through buildBaseQuery, so only the user's unpublished "save" rows that
            // have a recording id, lowest progress first.
            Query<Recording> condition = queryByUser(userId).build();
            try {
                results = condition.list();
            } catch (SQLiteException ignored) {
            }
        }
        return results;
    }

    public List<Recording> listSavedRecordings(String userId) {
        List<Recording> results = null;
        if (userId != null) {
            // Adds a not-processing condition. The status check repeats the base query's condition
            // and does not narrow the result further.
            Query<Recording> condition = queryByUser(userId).where(MyRecordingsDao.Properties.Processing.eq(false), MyRecordingsDao.Properties.Status.eq("save")).build();
            try {
                results = condition.list();
            } catch (SQLiteException ignored) {
            }
        }
        return results;
    }

    public List<Recording> listUnpublishedSorted() {
        // Unpublished rows of any user whose FilePath is still null.
        Query<Recording> unfinishedRecordingCondition = getMyRecordingsDao().queryBuilder().where(MyRecordingsDao.Properties.IsPublish.eq(false), MyRecordingsDao.Properties.FilePath.isNull()).build();
        List<Recording> results = null;
        try {
            results = unfinishedRecordingCondition.list();
        } catch (SQLiteException ignored) {
        }
        return results;
    }

    // clears the processing flag of saved recordings whose progress stopped below 100
    public void fixFailedRecordings() {
        try {
            // Progress.lt(100) picks rows that stopped part way. Each row is written back on its
            // own, so a failure part way leaves the earlier rows already fixed.
            List<Recording> results = buildBaseQuery().where(MyRecordingsDao.Properties.Processing.eq(true), MyRecordingsDao.Properties.Progress.lt(100)).build().list();
            if (results != null && results.size() > 0) {
                for (Recording recording : results) {
                    recording.setProcessing(false);
                    getMyRecordingsDao().insertOrReplace(recording);
                }
            }
        } catch (SQLiteException e) {
            Log.e("Exception", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    private QueryBuilder<Recording> queryByUser(String userId) {
        return buildBaseQuery().where(MyRecordingsDao.Properties.UserId.eq(userId));
    }

    // unpublished recordings with status "save" and a recording id
    private QueryBuilder<Recording> buildBaseQuery() {
        // Sorts by progress ascending, then RecordingTime descending. For example, progress 0 at
        // time 200 comes before progress 0 at time 100, which comes before progress 50. Where
        // clauses added by callers are joined with AND.
        return getMyRecordingsDao().queryBuilder().orderAsc(MyRecordingsDao.Properties.Progress).orderDesc(MyRecordingsDao.Properties.RecordingTime)
                   .where(MyRecordingsDao.Properties.RecordingId.isNotNull(),
                                  MyRecordingsDao.Properties.IsPublish.eq(false), MyRecordingsDao.Properties.Status.eq("save"));
    }

    private List<Recording> listPendingRecordings(String userId) {
        List<Recording> results = null;
        if (userId != null) {
            // Progress.gt(0) leaves out rows that never started. Unlike buildBaseQuery, no
            // recording id is required and no order is set.
            Query<Recording> unfinishedRecordingCondition = getMyRecordingsDao().queryBuilder().where(MyRecordingsDao.Properties.UserId.eq(userId),
                                                                                                           MyRecordingsDao.Properties.IsPublish.eq(false),
                                                                                                           MyRecordingsDao.Properties.Progress.gt(0),
                                                                                                           MyRecordingsDao.Properties.Status.eq("save")).build();
            try {
                results = unfinishedRecordingCondition.list();
            } catch (SQLiteException ignored) {
            }
        }
        return results;
    }

    public void removeMissingFiles() {
        try {
            // Scans every row of every user. A row with compose params is judged only by its
            // CurRecordDir; FilePath is checked only when the compose params are empty. Rows whose
            // params fail to parse or have no directory are kept. Any other exception silently
            // ends the sweep, and deletions already made stay.
            Query<Recording> condition = getMyRecordingsDao().queryBuilder().build();
            List<Recording> lstRec = condition.list();
            for (Iterator<Recording> iterator = lstRec.iterator(); iterator.hasNext(); ) {
                Recording rec = iterator.next();
                String params = rec.getComposeParams();
                if (!TextUtils.isEmpty(params)) {
                    SMParams recParams = null;
                    try {
                        recParams = GsonProvider.get().fromJson(params, SMParams.class);
                    } catch (JsonSyntaxException ignored) {
                    }
                    if (recParams != null && !TextUtils.isEmpty(recParams.getCurRecordDir())) {
                        File recDir = new File(recParams.getCurRecordDir());
                        if (recDir != null && !recDir.exists()) {
                            removeRecording(rec);
                            // Removes the entry only from the local list; the database row was
                            // already deleted by removeRecording.
                            iterator.remove();
                        }
                    }
                } else if (!TextUtils.isEmpty(rec.getFilePath())) {
                    File recFile = new File(rec.getFilePath());
                    if (!recFile.exists()) {
                        removeRecording(rec);
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void deleteRecording(long timestamp) {
        // Negative ids are ignored. A missing row does nothing, because removeRecording skips
        // null.
        if (timestamp >= 0) {
            Recording rec = findRecordingById(timestamp);
            removeRecording(rec);
        }
    }

    /**
     * Deletes the record directory named in the compose params, then the whole parent folder of
     * FilePath, then the row and the compress entry sharing this id.
     */
    public void deleteRecordingAndFiles(long timestamp) {
        if (timestamp >= 0) {
            try {
                Recording rec = findRecordingById(timestamp);
                if (rec != null) {
                    String recParamsStr = rec.getComposeParams();
                    if (!TextUtils.isEmpty(recParamsStr)) {
                        // Malformed JSON throws here and lands in the catch below, so neither the
                        // row nor the compress entry is deleted.
                        SMParams recParams = GsonProvider.get().fromJson(recParamsStr, SMParams.class);
                        if (recParams != null && !TextUtils.isEmpty(recParams.getCurRecordDir())) {
                            FileUtils.deleteRecursively(recParams.getCurRecordDir());
                        }
                    }
                    if (!TextUtils.isEmpty(rec.getFilePath())) {
                        File recFile = new File(rec.getFilePath());
                        // Removes the folder that holds the file, not just the file. A path with
                        // no parent folder throws here and also skips the database deletes.
                        FileUtils.deleteRecursively(recFile.getParentFile().getAbsolutePath());
                    }

                }
                // Runs even when rec is null, so a compress entry left behind for this id is still
                // removed.
                removeRecording(rec);
                deleteCompressEntry(timestamp);
            } catch (SQLiteException e) {
                Log.e("Exception", e.toString());
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        }
    }

    public void removeRecording(Recording rec) {
        if (rec != null) {
            getMyRecordingsDao().delete(rec);
        }
    }

    public void deleteCompressEntry(Long recordId) {
        // The comparison unboxes recordId, so a null argument throws NullPointerException.
        if (recordId >= 0) {
            SMCompressControllerDBEntry record = findCompressEntry(recordId);
            removeCompressEntry(record);
        }
    }

    private void removeCompressEntry(SMCompressControllerDBEntry rec) {
        if (rec != null) {
            getCompressEntryDao().delete(rec);
        }
    }

    public String resolveVideoPath(Long recordingDbId) {

        String videoPath;
        // Order of preference: the controller's record-entry video path, then the video path
        // parsed from the row's compose params, then the row's FilePath.
        Recording recording = RecordingRepository.getInstance().findRecordingById(recordingDbId);

        SMCompressController controller = SMCompressController.getInstance(recordingDbId);
        if (controller != null) {
            SMParams param = controller.getRecordEntry();
            videoPath = param.getVideoPath();
            // Only a missing file triggers the fallbacks. If the compose params are malformed
            // JSON, the controller's path is returned even though its file does not exist.
            if (!FileUtils2.exists(videoPath)) {
                try {
                    String paramStr = recording.getComposeParams();
                    param = GsonProvider.get().fromJson(paramStr, SMParams.class);
                    videoPath = param != null ? param.getVideoPath() : null;
                    if (param == null || !FileUtils2.exists(videoPath)) {
                        videoPath = recording.getFilePath();
                    }
                } catch (JsonSyntaxException ignore) {
                }
            }

        } else {
            // Without a controller, the row's FilePath is used directly.
            videoPath = recording.getFilePath();
        }

        return videoPath;
    }
}
