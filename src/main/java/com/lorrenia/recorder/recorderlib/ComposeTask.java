/*
 * Runs the compose (compression) job for one recording as an AsyncTask. A subclass supplies the
 * controller, whose compress() runs on the background thread while its progress is relayed to the
 * main thread. After compression, the result is checked, the output is copied into the app's
 * external files directory, the repository's recording is updated and events are posted on the
 * event bus. onPreExecute must run first, because it creates the timer, the handler thread and the
 * subscriptions that the result path and the cancel path both tear down. A timer reports stalled
 * progress to the listener, and a logout or a ComposeEvent cancels the task.
 */
package com.lorrenia.recorder.recorderlib;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.recorder.RecorderNavigator;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.controller.CompressResponse;
import com.lorrenia.quasato.controller.SMCompressController;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.placeholder.ComposeEvent;
import com.lorrenia.quasato.general.placeholder.ComposeFinishEvent;
import com.lorrenia.quasato.general.placeholder.ComposeProgressEvent;
import com.lorrenia.quasato.general.placeholder.ComposeStartEvent;
import com.lorrenia.quasato.media.CodecConfig;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.user.UserManager2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Subclasses supply only getCompressController; the recording id passed to execute replaces the
 * one given to the constructor.
 */
public abstract class ComposeTask extends AsyncTask<Long, Integer, CompressResponse> {
    private SMCompressController compressController = null;
    /**
     * Used as the log tag and put in front of the failure reason sent in the analytics report.
     */
    public final String tag;
    /**
     * Set by the constructor and then overwritten from params[0] in doInBackground; callbacks
     * registered in onPreExecute read the field when they fire, so they see the later value.
     */
    private long recordId;

    public void setComposeListener(ComposeListener composeListener) {
        this.composeListener = composeListener;
    }

    /**
     * Callbacks arrive on different threads: onStart on the background thread, onProgress and the
     * result callbacks on the main thread, and the timeout onFailure on the handler thread.
     */
    private ComposeListener composeListener;
    private long startTime;
    /**
     * Volatile because the main thread writes it in updateProgress and the timer thread reads it
     * in timeoutTask.
     */
    private volatile int progress;
    private int lastProgress;

    public ComposeTask(String tag, long recordId) {
        this.progress = 0;
        // Starting lastProgress at 1 while progress is 0 keeps the first timer tick from reporting
        // a timeout, so the earliest stall report comes at the second tick, 20 seconds in.
        this.lastProgress = 1;
        this.recordId = recordId;
        this.tag = tag;
    }

    /**
     * Called on the background thread; a null return makes the task fail with an error message
     * instead of compressing.
     */
    public abstract SMCompressController getCompressController(long recordId);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This thread runs the timeout messages and the delayed cancel; its looper is quit in both
        // the result and the cancel path.
        HandlerThread thread = new HandlerThread("composeThread");
        thread.start();
        timer = new Timer();
        handler = new TimeoutHandler(thread.getLooper());
        // Kept in whole seconds, so cost_time in the report is a count of seconds.
        startTime = TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        disposables = new CompositeDisposable();
        // On logout the recording is marked as not composing and the task is interrupted at once.
        disposables.add(UserManager2.INSTANCE.observeLogout().subscribe(logoutEvent -> {
            Recording recording = RecordingRepository.getInstance().findRecordingById(recordId);
            if (recording != null) {
                recording.setComposing(false);
                RecordingRepository.getInstance().putRecording(recording);
            }
            cancel(true);
        }));
        disposables.add(EventBus.getInstance().toObservable(ComposeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((data) -> {
            Recording recording = RecordingRepository.getInstance().findRecordingById(recordId);
            if (recording != null) {
                recording.setComposing(false);
                RecordingRepository.getInstance().putRecording(recording);
            }
            // Unlike logout, a ComposeEvent cancels after one second, posted on the handler
            // thread; if that looper has already quit, the post does not run.
            handler.postDelayed(() -> cancel(true), 1000);
        }));
        // First check after 10 seconds, then every 10 seconds until the timer is cancelled.
        timer.schedule(timeoutTask, 10 * 1000, 10 * 1000);
    }

    @Override
    protected CompressResponse doInBackground(Long... params) {
        recordId = params[0];
        compressController = getCompressController(recordId);

        // The recording is flagged as composing with progress 0 before compression starts, so
        // repository readers see the job begin.
        Recording recording = RecordingRepository.getInstance().findRecordingById(recordId);
        if (recording != null) {
            recording.setComposeProgress(0);
            recording.setComposing(true);
            RecordingRepository.getInstance().putRecording(recording);
        }
        if (composeListener != null) {
            composeListener.onStart(recordId);
        }
        EventBus.getInstance().post(new ComposeStartEvent());
        CompressResponse compressResponse;
        if (compressController != null) {
            // Each controller progress value goes through publishProgress, which delivers it to
            // onProgressUpdate on the main thread.
            compressController.setProgressListener((compressProgress) -> {
                LogUtils2.debug(tag, "doInBackground()--->>onProgress()--->>" + compressProgress);
                publishProgress(compressProgress);
            });
            // compress() blocks this background thread until the job ends.
            compressResponse = compressController.compress();
        } else {
            compressResponse = new CompressResponse();
            compressResponse.setSuccess(false);
            compressResponse.setErrMsg("SMCompressController is null.");
        }
        // Validation and saving run here on the background thread before onPostExecute, and they
        // may turn a successful response into a failure.
        saveComposeResult(compressResponse);
        LogUtils2.debug(tag, "handleComposeResult()--->" + compressResponse);
        return compressResponse;
    }

    protected void updateProgress(Integer... values) {
        int progress = values[0];
        if (composeListener != null) {
            composeListener.onProgress(progress);
        }
        // Storing the value lets the timer detect a stall; a value that stays the same between two
        // ticks counts as no progress.
        this.progress = progress;
        EventBus.getInstance().post(new ComposeProgressEvent(recordId, progress));
    }

    protected void onComposeResult(CompressResponse compressResponse) {
        if (composeListener != null && compressResponse != null) {
            if (compressResponse.isSuccess()) {
                composeListener.onSuccess();
                // The stored compress entry is removed only for a successful result and only when
                // a listener is set.
                RecordingRepository.getInstance().deleteCompressEntry(recordId);
            } else {
                composeListener.onFailure(compressResponse.getErrMsg());
            }
        }
        if (compressResponse != null) {
            reportComposeResult(compressResponse);
        }
        // Tear-down mirrors onPreExecute: subscriptions, timer and handler thread are stopped, so
        // no timeout message or delayed cancel runs afterwards.
        disposables.dispose();
        timer.cancel();
        timeoutTask.cancel();
        timer.purge();
        handler.getLooper().quit();
    }

    private void saveComposeResult(CompressResponse compressResponse) {
        boolean result = false;
        Recording recording = RecordingRepository.getInstance().findRecordingById(recordId);
        // A null response is left as it is; only the recording's flags are reset below.
        if (compressResponse != null) {
            if (recording == null) {
                compressResponse.setSuccess(false);
                compressResponse.setErrMsg("the recording is not exist!");
            } else if (compressResponse.isSuccess()) {
                String filePath = compressResponse.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    compressResponse.setSuccess(false);
                    compressResponse.setErrMsg("the composePath is null!");
                } else if (!new File(filePath).exists()) {
                    compressResponse.setSuccess(false);
                    compressResponse.setErrMsg("the composed output file is not exists!");
                } else {
                    String path = filePath;
                    File composeFile = new File(filePath);
                    // The copy goes into a folder in the external files dir named after the
                    // output's parent folder, so /x/tmp/42/out.mp4 is saved as
                    // <externalFilesDir>/42/out.mp4.
                    File saveDir = new File(FileUtils2.getExternalFilesDir(App.INSTANCE), composeFile.getParentFile().getName());
                    boolean mkfilesResult;
                    // mkfilesResult ends true only if the folder exists and the copy succeeded; if
                    // the copy fails, path keeps the original file path.
                    if (mkfilesResult = FileUtils2.ensureDirectory(saveDir)) {
                        File saveLocalFile = new File(saveDir, composeFile.getName());
                        if (mkfilesResult = FileUtils2.copyFile(composeFile, saveLocalFile)) {
                            path = saveLocalFile.getAbsolutePath();
                        }
                        //拷贝封面
                        String coverPath = recording.getCoverPath();
                        // Only a local cover is copied, as cover.jpg beside the saved file; a
                        // cover path starting with http is left unchanged.
                        if(!TextUtils.isEmpty(coverPath) && !coverPath.startsWith("http")) {
                            File coverSaveDir = new File(saveDir, "cover.jpg");
                            File coverFile = new File(coverPath);
                            if(FileUtils2.copyFile(coverFile, coverSaveDir)) {
                                recording.setCoverPath(coverSaveDir.getAbsolutePath());
                            }
                        }
                        LogUtils2.debug(tag, "coverPath---->" + recording.getCoverPath());
                    }
                    LogUtils2.debug(tag, "filePath---->" + path);
                    recording.setFilePath(path);
                    recording.setFileSize(FileUtils2.getFileLength(path));
                    recording.setSavedLocal(true);
                    // Both branches remove the original output's folder: a recursive delete after
                    // a full copy, otherwise RecorderNavigator.cleanRecordFile through
                    // deleteRecordDir.
                    if (mkfilesResult) {
                        MediaFileUtils.deleteRecursively(composeFile.getParentFile());
                    } else {
                        deleteRecordDir(filePath);
                    }
                    result = true;
                }
            }
        }
        // The composing flag is cleared for every outcome; progress becomes 100 only when the file
        // was saved, otherwise 0.
        if (recording != null) {
            recording.setComposing(false);
            recording.setComposeProgress(result ? 100 : 0);
            RecordingRepository.getInstance().putRecording(recording);
        }
        // ComposeFinishEvent is posted even when the recording is missing or the response is null.
        EventBus.getInstance().post(new ComposeFinishEvent(recordId));
        releaseController();
    }

    private void releaseController() {
        // A cancelled task keeps its controller, so onComposeCancelled can pass the response to
        // releaseResponse.
        if (compressController != null && !isCancelled()) {
            compressController.setInstanceId(-1);
            compressController = null;
        }
    }

    private void deleteRecordDir(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        File composeFile = new File(filePath);
        if (composeFile.exists()) {
            File dir = composeFile.getParentFile();
            RecorderNavigator.cleanRecordFile(dir);
        }
    }

    protected void onComposeCancelled(CompressResponse compressResponse) {
        LogUtils2.debug(tag, "onCancelled()--->" + compressResponse);
        // Cancellation is broadcast as a ComposeProgressEvent with progress -1.
        EventBus.getInstance().post(new ComposeProgressEvent(recordId, -1));
        disposables.dispose();
        if (compressController != null) {
            compressController.releaseResponse(compressResponse);
            compressController = null;
        }
        timer.cancel();
        timeoutTask.cancel();
        timer.purge();
        handler.getLooper().quit();
    }

    private void reportComposeResult(CompressResponse compressResponse) {
        Recording recording = RecordingRepository.getInstance().findRecordingById(recordId);
        if (recording == null) {
            return;
        }
        // The public flag is reported as 1 or 0 rather than as a boolean.
        int reportResult = 0;
        boolean isPublic = recording.isPublic();
        String eName;
        String actionName;
        if (isPublic) {
            reportResult = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("media_type", recording.getMediaType());
        params.put("size", FileUtils2.getFileLength(recording.getFilePath()));
        params.put("public", reportResult);
        params.put("c1", CodecConfig.getAudioBitRate());
        // Elapsed seconds since onPreExecute; for example, a start at 1000 s and a finish at 1045
        // s give 45.
        params.put("cost_time", TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS) - startTime);
        params.put("audio_effect", recording.getAudioEffect());
        if (compressResponse.isSuccess()) {
            eName = "save_local_success";
            actionName = recording.getMediaType() + "_success";
            params.put("reason", "success");
        } else {
            eName = "save_local_fail";
            // Failure reasons carry the subclass tag, as in "<tag>:SMCompressController is null.".
            actionName = "compose Error:" + tag + ":" + compressResponse.getErrMsg();
            params.put("reason", tag + ":" + compressResponse.getErrMsg());
            params.put("reason_msg", "compose Error");
        }
        EventLogger.getInstance().trackClick(null, eName, null, params);
        EventLogger.getInstance().flush();
    }

    /**
     * AsyncTask calls this on the main thread instead of onPostExecute once cancel has been
     * called.
     */
    protected void onCancelled(CompressResponse compressResponse) {
        onComposeCancelled(compressResponse);
    }

    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    /**
     * Runs on the main thread only when the task was not cancelled.
     */
    protected void onPostExecute(CompressResponse compressResponse) {
        onComposeResult(compressResponse);
    }

    private Timer timer;
    private final int COMPOSE_START_COUNT_DOWN = 1;
    TimeoutHandler handler;
    private CompositeDisposable disposables;

    /**
     * Runs on the compose handler thread, so the timeout failure is not delivered on the main
     * thread.
     */
    private final class TimeoutHandler extends Handler {
        public TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPOSE_START_COUNT_DOWN:
                    if (composeListener != null) {
                        composeListener.onFailure("timeOutFailure");
                    }
                    break;
            }
        }
    }

    // Signals a timeout when the progress has not changed since the previous tick.
    TimerTask timeoutTask = new java.util.TimerTask() {
        @Override
        public void run() {
            // If progress stays at 40 across two ticks, progress equals lastProgress and a timeout
            // is sent; the message repeats on each tick while the stall lasts.
            if (progress == lastProgress) {
                handler.sendEmptyMessage(COMPOSE_START_COUNT_DOWN);
            }
            lastProgress = progress;

        }
    };


    /**
     * Implementations are called from several threads; see composeListener.
     */
    public interface ComposeListener {
        void onSuccess();

        void onFailure(String result);

        void onProgress(int progress);

        void onStart(long recordId);
    }
}
