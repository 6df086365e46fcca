/*
 * Downloads the resources one recording session needs (guide vocal, instrumental or chorus media,
 * lyric and MIDI) with FileDownloader and reports the outcome to a DownloadListener. startDownload
 * decides which resources apply, sums their sizes into totalBytes, sets pendingCount and queues a
 * start message, then creates one task per resource through downloadFile. Each task's callbacks
 * post messages to the handler, which updates the shared counters (pendingCount, successCount,
 * hasFailure, downloadedBytes) on the handler's thread and calls the listener once pendingCount
 * reaches zero. cancel drops queued messages and detaches the listener, so later results go
 * unreported.
 */
package com.lorrenia.quasato.general.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.quasato.app.model.Guide;
import com.quasato.app.model.Instrumental;
import com.quasato.app.model.MidiInfo;
import com.quasato.app.model.SongConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.recorder.audio.RecorderFlags;
import com.lorrenia.quasato.general.recorder.audio.UrlUtils;
import com.lorrenia.quasato.general.recorder.reporting.RecordingErrorReporter;
import com.lorrenia.quasato.media.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音任务下载器，负责下载录音相关资源，并实时更新下载进度。
 */
public class RecordingDownloader {

    private static final String logTag = RecordingDownloader.class.getSimpleName();

    private Context context;
    /**
     * Called only from the handler, never straight from download callbacks; set to null by cancel.
     */
    private DownloadListener listener;
    /**
     * Running sum of the byte deltas carried by progress messages, passed with totalBytes to
     * onProgress.
     */
    private long downloadedBytes;
    /**
     * Sum of the declared sizes of the needed resources; startDownload adds to it rather than
     * reassigning it.
     */
    private long totalBytes;
    /**
     * Counts successes of critical resources only; the failure path needs at least two of them
     * before it can report a partial success.
     */
    private int successCount;
    private List<BaseDownloadTask> tasks;
    /**
     * Each success or failure message takes one off; the final listener callback fires when it
     * reaches zero, and timeout messages leave it unchanged.
     */
    private int pendingCount; // 尚未完成任务数量
    /**
     * Set only by failures of critical resources, so a failed guide vocal or MIDI alone does not
     * turn a finished run into onError.
     */
    private boolean hasFailure;
    /**
     * Shared by all tasks and overwritten each time downloadFile starts one, so the 40-second
     * timeout of every task is measured from the start of the last task created.
     */
    private long startTime;
    /**
     * Kept with recordingBean and isChorusJoin so the timeout path can call startDownload again
     * with the same arguments.
     */
    private SongConfig response;
    private RecordingBean recordingBean;
    private boolean isChorusJoin;

    /**
     * Receives onStart once per run, throttled onProgress updates, then onSuccess or onError with
     * a numeric code string once all tasks are done; onTimeout may arrive in addition.
     */
    public interface DownloadListener {
        void onStart();

        void onSuccess();

        void onError(String error);

        void onProgress(long downloaded, long total);

        void onTimeout();
    }

    /**
     * 资源下载类型
     */
    enum ResourceType {
        /**
         * Each constant's ordinal travels in Message.arg1 and is mapped back by
         * isCriticalResource, getErrorCode and getResourceName; a message sent with
         * sendEmptyMessage has arg1 0, which reads as download_vocal.
         */
        download_vocal,
        /**
         * 音轨
         */
        download_instrumental,
        /**
         * 合唱歌曲
         */
        download_chorus,
        /**
         * 歌词
         */
        download_lyric,
        /**
         * MIDI文件
         */
        download_midi,
        download_unknown,
    }

    public RecordingDownloader(Context context, DownloadListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        tasks = new ArrayList<>();
        hasFailure = false;
    }

    /**
     * 三个资源是必下载资源，有一个下载失败，即视为下载失败
     *
     * @param type 当前资源的类型
     * @return true-是关键资源
     */
    private boolean isCriticalResource(int type) {
        // Guide vocal and MIDI are not critical: their failures never set hasFailure and their
        // successes never raise successCount.
        return type == ResourceType.download_instrumental.ordinal() || type == ResourceType.download_lyric.ordinal() || type == ResourceType
                .download_chorus.ordinal();
    }

    /**
     * FileDownloader.pauseAll pauses every task of the shared downloader, not only the ones
     * started here; messages posted after this call are still handled but reach no listener.
     */
    public void cancel() {
        if (tasks != null && tasks.size() > 0) {
            FileDownloader.getImpl().pauseAll();
        }
        listener = null;
        handler.removeMessages(MSG_START_DOWNLOAD);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.removeMessages(MSG_SINGLE_FAILURE);
        handler.removeMessages(MSG_SINGLE_SUCCESS);
        handler.removeMessages(MSG_SINGLE_TIMEOUT);
    }

    /**
     * For example, a solo take with guide, instrumental and lyric URLs gives pendingCount 3; a
     * chorus join with a non-null bean swaps the instrumental for the bean's chorus media and
     * skips the guide vocal.
     */
    public void startDownload(SongConfig response, RecordingBean recordingBean, boolean isChorusJoin) {
        hasFailure = false;
        this.response = response;
        this.recordingBean = recordingBean;
        this.isChorusJoin = isChorusJoin;
        File saveDir = new File(MediaFileUtils.getDownloadDir(App.INSTANCE));
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        File musicFileOld = null;
        File guideVocalFileOld = null;
        File rawDataFileOld = null;
        File lyricFileOld = null;
        File midiFileOld = null;

        Guide guide = response.getGuide();
        Instrumental instrumental = response.getInstrumental();
        String lyric = response.getLyricUrl();
        MidiInfo midi = response.getMidiInfo();

        // The guide vocal is skipped for any chorus join, even when recordingBean is null.
        boolean needVocal = !isChorusJoin && null != guide && !TextUtils.isEmpty(guide.getUrl());
        boolean needMusic = false;
        boolean needChorus = false;

        // With isChorusJoin true but recordingBean null this takes the else branch, so the
        // instrumental is downloaded instead of chorus media.
        if (null != recordingBean && isChorusJoin) {
            needMusic = false;
            needChorus = !TextUtils.isEmpty(recordingBean.mp4_media_url);
        } else {
            needMusic = null != instrumental && !TextUtils.isEmpty(instrumental.getUrl());
            needChorus = false;
        }

        boolean needLyric = !TextUtils.isEmpty(lyric);
        boolean needMidi = midi != null && !TextUtils.isEmpty(midi.getUrl());
        // The count is fixed here, before any task is created, and each later success or failure
        // message takes one off it.
        pendingCount = 0;
        // 计算需要的任务个数
        if (needVocal) {
            totalBytes += response.getGuide().getSize();
            pendingCount += 1;
        }
        if (needMusic) {
            totalBytes += response.getInstrumental().getSize();
            pendingCount += 1;
        }
        if (needChorus) {
            totalBytes += recordingBean.mChorusFileSize;
            pendingCount += 1;
        }
        if (needLyric) {
            totalBytes += response.getLyricSize();
            pendingCount += 1;
        }
        if (needMidi) {
            totalBytes += response.getMidiInfo().getSize();
            pendingCount += 1;
        }
        // The start message is queued before any task exists, so onStart is handled ahead of every
        // progress or result message these tasks post.
        if (pendingCount > 0) {
            handler.sendEmptyMessage(MSG_START_DOWNLOAD);
        } else {
            // 任务都下载好了
            // The success message counts down one task, so the count starts at one for it to reach 0.
            pendingCount = 1;
            // The message has arg1 0, read as the non-critical guide vocal, so with hasFailure
            // false the handler brings pendingCount from 1 to 0 and calls onSuccess.
            handler.sendEmptyMessage(MSG_SINGLE_SUCCESS);
        }

        // Tasks from the previous run are dropped before the new ones are added; cancel uses the
        // list only to check that some task was started.
        tasks.clear();
        if (needVocal) {
            downloadFile(response.getGuide().getUrl(), saveDir, response.getGuideVocalFileName(), guideVocalFileOld,
                    ResourceType.download_vocal);
        }
        if (needMusic) {
            downloadFile(response.getInstrumental().getUrl(), saveDir, response.getInstrumentalFileName(), musicFileOld, ResourceType.download_instrumental);
        }
        if (needChorus) {
            downloadFile(recordingBean.mp4_media_url, saveDir, recordingBean.getChorusFileName(), rawDataFileOld, ResourceType.download_chorus);
        }
        if (needLyric) {
            downloadFile(response.getLyricUrl(), saveDir, response.getLyricFileName(), lyricFileOld, ResourceType.download_lyric);
        }
        if (needMidi) {
            downloadFile(response.getMidiInfo().getUrl(), saveDir, response.getMidiFileName(), midiFileOld, ResourceType.download_midi);
        }
    }

    /**
     * Solo form: no recording bean and no chorus join, so the guide vocal and instrumental are
     * used when their URLs are present.
     */
    public void startDownload(SongConfig response) {
        startDownload(response, null, false);
    }

    /**
     * @param filePath 源文件地址
     * @param musicDir 结果要保存的文件夹
     * @param fileName 结果要保存的文件名
     */
    private void downloadFile(String filePath, final File musicDir, final String fileName, final File oldFile, final ResourceType resourceType) {
        if (null != oldFile) {
            oldFile.delete();
        }

        try {
            // Holds the full target file path, not a directory.
            final String saveDir = new File(musicDir, fileName).getAbsolutePath();
            final FileDownloader fileDownloader = FileDownloader.getImpl();
            // setForceReDownload(true) makes the library fetch the file again even when a finished
            // copy already exists at that path.
            BaseDownloadTask task = fileDownloader.create(filePath).setPath(saveDir).setForceReDownload(true).setListener(new FileDownloadSampleListener() {
                private int fileTotal;
                // Per-task state; startTimeMillis is when this listener was built and gives the
                // duration sent to event tracking.
                private long startTimeMillis = System.currentTimeMillis(), lastUpdateTime = -1;
                private int lastSoFarBytes;

                @Override
                protected void started(BaseDownloadTask task) {
                    super.started(task);
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    long currentTime = System.currentTimeMillis();
                    LogUtils2.debug(logTag, resourceType.name() + "_progress:" + lastSoFarBytes + ">>--->>" + currentTime + ">>--->>" + Thread.currentThread().getId());
                    // Progress messages go out at most once per 200 ms per task; the first
                    // callback always passes because lastUpdateTime starts at -1.
                    if (currentTime - lastUpdateTime > 200) {
                        lastUpdateTime = currentTime;

                        // 计算增量
                        int deltaBytes = soFarBytes - lastSoFarBytes;

                        // lastSoFarBytes moves only when a message is sent, so bytes from skipped
                        // callbacks land in the next delta, e.g. sent at 4000, skipped at 6000,
                        // sent at 9000 gives deltas 4000 and 5000.
                        lastSoFarBytes = soFarBytes;
                        Message msg = Message.obtain(handler, MSG_UPDATE_PROGRESS, Integer.valueOf(deltaBytes));
                        msg.sendToTarget();
                    }
                    // 超过40秒仍未收到数据，上报下载超时
                    if (currentTime - startTime > 40000 && lastSoFarBytes == 0) {
                        // This fires once 40 s have passed since startTime while this task has
                        // sent no progress yet. It runs only from a progress callback, so a task
                        // that reports no progress is never timed out here. The run is cancelled,
                        // which clears the queued messages; the listener is kept for the restart.
                        // The downloader is then stopped and the whole download is started again.
                        DownloadListener downloadListener = listener;
                        RecordingDownloader.this.cancel();
                        listener = downloadListener;
                        fileDownloader.pauseAll();
                        startDownload(response, recordingBean, isChorusJoin);

                        // The timeout is queued after the restart's start message, and leaves the
                        // restart's pendingCount as it is.
                        Message msg = Message.obtain(handler, MSG_SINGLE_TIMEOUT);
                        msg.obj = task.getPath();
                        msg.arg1 = resourceType.ordinal();
                        msg.sendToTarget();
                    }
                    // Latest total reported by the library, used only for the percentage and size
                    // in event tracking.
                    fileTotal = totalBytes;
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    Message msg = Message.obtain(handler, MSG_SINGLE_SUCCESS);
                    msg.arg1 = resourceType.ordinal();
                    msg.sendToTarget();
                    Log.d(logTag, "download success " + task.getPath());

                    // Tracked only when RecorderFlags is enabled; any exception is printed and
                    // swallowed, so the success message already sent stands.
                    if (RecorderFlags.getEnabled()) {
                        try {
                            EventLogger.getInstance().trackResourceProgress(
                                    resourceType.name(),
                                    UrlUtils.getHost(task.getPath()),
                                    "",
                                    startTimeMillis,
                                    System.currentTimeMillis() - startTimeMillis,
                                    "200",
                                    100,
                                    fileTotal);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    // The path in obj is not read by the handler; the type in arg1 decides
                    // criticality and the error code.
                    Message msg = Message.obtain(handler, MSG_SINGLE_FAILURE);
                    msg.obj = task.getPath();
                    msg.arg1 = resourceType.ordinal();
                    msg.sendToTarget();
                    Log.e(logTag, "download error: " + task.getPath(), e);

                    // Tracked only when RecorderFlags is enabled; the percent is integer math on
                    // the last sent byte count, e.g. 3000 of 12000 gives 25, and 0 when no total
                    // was seen.
                    if (RecorderFlags.getEnabled()) {
                        try {
                            EventLogger.getInstance().trackResourceProgress(
                                    resourceType.name(),
                                    UrlUtils.getHost(task.getPath()),
                                    UrlUtils.getQueryParams(task.getPath()).toString(),
                                    startTimeMillis,
                                    System.currentTimeMillis() - startTimeMillis,
                                    (e != null) ? e.getClass().getName() : "deadbeaf",
                                    fileTotal != 0 ? (lastSoFarBytes * 100 / fileTotal) : 0,
                                    fileTotal);
                        } catch (Exception ex) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            tasks.add(task);
            startTime = System.currentTimeMillis();
            task.start();

        } catch (
                IllegalStateException e)

        {
            // An IllegalStateException while creating or starting the task counts as a failure of
            // that type, so pendingCount still drops by one and the run can finish.
            Message msg = Message.obtain(handler, MSG_SINGLE_FAILURE);
            msg.obj = filePath;
            msg.arg1 = resourceType.ordinal();
            msg.sendToTarget();
        }

    }

    /**
     * Message codes for the handler; cancel removes all five from its queue.
     */
    private static final int MSG_START_DOWNLOAD = 1;
    private static final int MSG_SINGLE_SUCCESS = 2;
    private static final int MSG_SINGLE_FAILURE = 3;
    private static final int MSG_UPDATE_PROGRESS = 4;
    private static final int MSG_SINGLE_TIMEOUT = 5;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 开始下载任务
                case MSG_START_DOWNLOAD: {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
                break;
                // 下载单个任务成功
                case MSG_SINGLE_SUCCESS: {
                    pendingCount -= 1;
                    int type = msg.arg1;
                    Log.d(logTag, "download resource " + getResourceName(type) + " success");
                    if (isCriticalResource(type)) {
                        successCount++;
                    }
                    // When the last task succeeds, the run reports onSuccess unless a critical
                    // resource failed earlier, in which case the generic code 101001999 is sent;
                    // with no listener the result is dropped.
                    if (pendingCount == 0 && listener != null) {
                        if (!hasFailure) {
                            Log.d(logTag, "download all success");
                            listener.onSuccess();
                        } else {
                            // 下载好的情况下，任一失败都按失败处理
                            Log.d(logTag, "download all but some one failed");
                            listener.onError("101001999");
                        }
                    }
                }
                break;
                // 单个任务下载失败，但是，如果声音和歌词都下载成功，也允许继续下去
                case MSG_SINGLE_FAILURE: {
                    pendingCount -= 1;
                    int type = msg.arg1;
                    if (isCriticalResource(type)) {
                        hasFailure = true;
                    }
                    Log.e(logTag, "download resource " + getResourceName(type) + " failed");
                    // When the last task fails, a run with no critical failure and at least two
                    // critical successes still succeeds, e.g. instrumental and lyric done and MIDI
                    // failing last; otherwise onError gets this last type's code, as when only
                    // chorus succeeded and MIDI failed, giving 101001008.
                    if (pendingCount == 0) {
                        // 有任何一个失败, 即下载失败
                        if (successCount >= 2) {
                            Log.d(logTag, "download partial success ");
                            if (!hasFailure && listener != null) {
                                listener.onSuccess();
                            } else if (listener != null) {
                                listener.onError(getErrorCode(type));
                            }
                        } else {
                            Log.e(logTag, "download onError " + getResourceName(type));
                            if (listener != null) {
                                listener.onError(getErrorCode(type));
                            }
                        }
                    }
                    // Every failure is reported with the song id, not only the one that ends the
                    // run.
                    if (null != response) {
                        RecordingErrorReporter.reportError(response.getSongId(), getErrorCode(type));
                    }
                }
                break;
                // 更新下载进度
                case MSG_UPDATE_PROGRESS: {
                    // obj is the Integer delta from a progress callback; dividing the sum by
                    // totalBytes gives progress across all tasks together.
                    downloadedBytes += (Integer) msg.obj;
                    if (listener != null) {
                        listener.onProgress(downloadedBytes, totalBytes);
                    }
                }
                break;
                // 下载超时
                case MSG_SINGLE_TIMEOUT: {
                    // Only notifies the listener; pendingCount and the other counters are left to
                    // the restarted run.
                    int type = msg.arg1;
                    Log.e(logTag, "download resource " + getResourceName(type) + " timeout");
                    if (listener != null) {
                        listener.onTimeout();
                    }
                }
                break;
                default: {
                }
            }
        }
    };

    /**
     * Instrumental, MIDI and lyric get their own codes; guide vocal, chorus and any other value
     * get the generic 101001999.
     */
    private static String getErrorCode(int type) {
        String errCode = "101001999";
        if (type == ResourceType.download_instrumental.ordinal()) {
            errCode = "101001001";
        } else if (type == ResourceType.download_midi.ordinal()) {
            errCode = "101001008";
        } else if (type == ResourceType.download_lyric.ordinal()) {
            errCode = "101001004";
        }
        return errCode;
    }

    /**
     * Returns the constant's name for the five known types and an empty string for
     * download_unknown or any other value.
     */
    private static String getResourceName(int type) {
        String resourceName = "";
        if (type == ResourceType.download_chorus.ordinal()) {
            resourceName = ResourceType.download_chorus.name();
        } else if (type == ResourceType.download_midi.ordinal()) {
            resourceName = ResourceType.download_midi.name();
        } else if (type == ResourceType.download_lyric.ordinal()) {
            resourceName = ResourceType.download_lyric.name();
        } else if (type == ResourceType.download_instrumental.ordinal()) {
            resourceName = ResourceType.download_instrumental.name();
        } else if (type == ResourceType.download_vocal.ordinal()) {
            resourceName = ResourceType.download_vocal.name();
        }
        return resourceName;
    }
}
