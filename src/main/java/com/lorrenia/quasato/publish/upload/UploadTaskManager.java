/*
 * Keeps upload tasks in memory, keyed by recording id in insertion order, and tells registered
 * listeners about state and progress changes on the main thread. updateState and updateProgress
 * change the stored task first, then post the listener calls to the main looper. The most recently
 * added task counts as the current one, and getLastTask, getNextTask and hasUnfinishedTask all
 * read it. When no task is held, getNextTask can rebuild one for a pending recording that is not
 * yet published, so its publishing can be retried.
 */
package com.lorrenia.quasato.publish.upload;

import android.os.Handler;
import android.os.Looper;

import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.user.UserManager2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadTaskManager {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance sees a fully
     * built instance.
     */
    private static volatile UploadTaskManager sInstance;

    private AppPreferences mSettings;
    private Handler mMainHandler;
    /**
     * Insertion-ordered, so the last entry is the newest task, which getLastTask relies on.
     */
    private final Map<Long, UploadTask> mTasks;
    /**
     * Copy-on-write, so the loops posted to the main thread can iterate while listeners are added
     * or removed.
     */
    private final List<UploadListener> mListeners;

    public static UploadTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (UploadTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadTaskManager();
                }
            }
        }
        return sInstance;
    }


    private UploadTaskManager() {
        mSettings = QuasaToApplication.getAppComponent().appPreferences();
        mMainHandler = new Handler(Looper.getMainLooper());
        mTasks = new LinkedHashMap<>();
        mListeners = new CopyOnWriteArrayList<>();
    }

    public void addTask(UploadTask task) {
        // Removing first moves a re-added recording to the end of the order, because a plain put
        // on an existing key keeps its old position. Example: add tasks 5 then 7, then re-add 5,
        // and getLastTask returns the new task 5 rather than 7.
        if (mTasks.containsKey(task.recordingId)) {
            mTasks.remove(task.recordingId);
        }
        mTasks.put(task.recordingId, task);
        // Every added task starts in STATE_INIT, and listeners are told of it.
        updateState(task.recordingId, UploadState.STATE_INIT);
    }

    public UploadTask getTask(long id) {
        return mTasks.get(id);
    }

    public void removeTask(long id) {
        mTasks.remove(id);
    }

    public void updateState(final long id, final UploadState newState) {
        final UploadTask task = mTasks.get(id);
        if (task != null) {
            // The state is stored at once on the calling thread, and listeners hear of it later on
            // the main thread; ids with no task are ignored.
            task.state = newState;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListeners == null || mListeners.isEmpty()) {
                        return;
                    }
                    for (UploadListener l : mListeners) {
                        l.onStateChanged(id, newState);
                    }
                }
            });
        }
    }

    public void updateProgress(final long id, final int progress) {
        final UploadTask transfer = mTasks.get(id);
        if (transfer != null) {
            transfer.progress = progress;
            // Unlike updateState, the empty check runs before posting, so no runnable is queued
            // when nobody listens.
            if (mListeners != null && !mListeners.isEmpty()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (UploadListener l : mListeners) {
                            l.onProgress(id, progress);
                        }
                    }
                });
            }
        }
    }

    public void addListener(UploadListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener can't be null");
        }
        // The lock joins the contains check and the add into one step, so two threads cannot both
        // register the same listener.
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeListener(UploadListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener can't be null");
        }
        synchronized (mListeners) {
            if (!mListeners.isEmpty()) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * 获取下一个需要上传的任务对象，应该是最近录制的任务
     *
     * @return 返回上传的任务，如果任务不存在更或为空返回 null
     */
    public UploadTask getNextTask() {
        UploadTask task = getLastTask();
        if (task == null) {
            task = buildRecoveredTask();
        }
        return task;
    }

    /**
     * Keeps the last value seen while walking the keys, which in this insertion-ordered map is the
     * newest task; null when the map is empty.
     */
    public UploadTask getLastTask() {
        UploadTask task = null;
        Set<Long> keys = mTasks.keySet();
        for (Long key : keys) {
            task = mTasks.get(key);
        }
        return task;
    }

    /**
     * 是否存在未完成的任务。
     *
     * @return {@code true} 未完成的上传任务
     */
    public boolean hasUnfinishedTask() {
        UploadTask task = getLastTask();
        // Only the newest task is checked, and only these four states count as unfinished, so any
        // other state, such as STATE_PUBLISH_FAILED, gives false.
        return task != null && (task.state == UploadState.STATE_INIT ||
                task.state == UploadState.STATE_SAVING ||
                task.state == UploadState.STATE_SAVE_SUCCESS ||
                task.state == UploadState.STATE_PUBLISHING);
    }

    // Rebuilds a failed task for the pending recording if it isn't published yet
    private UploadTask buildRecoveredTask() {
        long recordingId = UploadTask.getPendingRecordingId();
        // -1 means there is no pending recording.
        if (recordingId != -1) {
            Recording recording = RecordingRepository.getInstance().findRecordingById(recordingId);
            // A null published flag counts as not published, because Boolean.TRUE.equals(null) is
            // false.
            if (recording != null && !Boolean.TRUE.equals(recording.getPublished())) {
                // The rebuilt task is not put into mTasks. It starts in STATE_PUBLISH_FAILED and
                // carries the current user id and the recording's extra info.
                return new UploadTask(recordingId, UserManager2.INSTANCE.getCurrentUserId(), 1,
                        recording.getRecordingId(), UploadState.STATE_PUBLISH_FAILED, recording.getExtraInfo());
            } else {
                return null;
            }
        }
        return null;
    }

}
