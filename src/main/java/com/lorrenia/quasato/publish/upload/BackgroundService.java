/*
 * Runs the publish pipeline for a locally saved recording inside a foreground service. Each
 * publish intent is queued onto one background HandlerThread, which creates the server-side
 * recording if it has no id yet, composes the media file if it has no path, and then uploads it.
 * The upload takes one of four routes: CosUploader; a self-upload job through UploadManager2 when
 * a stored upload URL has fewer than three failed tries; a multipart uploader for enabled files
 * over 6 MiB; or one OkHttp PUT to a URL fetched from the API. Progress goes into the shared
 * UploadTaskManager, with 0–60 for compose and 60–100 for upload, and results go into the
 * recording's JSON upload log and analytics. After a successful upload a voice-file upload may be
 * queued, and then the recording's directory is cleaned. Foreground status follows
 * UploadNotificationEvent posts on the EventBus.
 */
package com.lorrenia.quasato.publish.upload;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.interceptor.LoggingInterceptor;
import com.lorrenia.framework.network.interceptor.RetryInterceptor;
import com.lorrenia.framework.network.kit.ProgressRequestBody;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.recorderinterfacelib.bean.LogUploadRecordEntity;
import com.lorrenia.recorderinterfacelib.bean.PublishReason;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.SMCompressControllerDBEntry;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.WebViewActivity;
import com.lorrenia.quasato.api.ApiCallback;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.CreateRecordingResponse;
import com.lorrenia.quasato.bean.MediaRequestBean;
import com.lorrenia.quasato.bean.RequestBean.CreateRecordingRequest;
import com.lorrenia.quasato.bean.UploadMediaResponse;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.common.STMediaException;
import com.lorrenia.quasato.common.db.SelfUploadEntity;
import com.lorrenia.quasato.controller.CompressResponse;
import com.lorrenia.quasato.controller.SMCompressController;
import com.lorrenia.quasato.event.RefreshRecordingsEvent;
import com.lorrenia.quasato.general.dialog.GradeUtils;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.placeholder.CreateRecordingEvent;
import com.lorrenia.quasato.general.placeholder.EmptyPlaceholder;
import com.lorrenia.quasato.general.placeholder.RecordingSavedEvent;
import com.lorrenia.quasato.media.CodecConfig;
import com.lorrenia.quasato.publish.analytics.PublishAnalytics;
import com.lorrenia.quasato.publish.analytics.RequestDumpLogger;
import com.lorrenia.quasato.publish.notification.UploadNotification;
import com.lorrenia.quasato.publish.notification.UploadNotificationEvent;
import com.lorrenia.quasato.publish.notification.UploadNotificationManager;
import com.lorrenia.quasato.publish.upload.cos.CosUploadListener;
import com.lorrenia.quasato.publish.upload.cos.CosUploader;
import com.lorrenia.quasato.publish.upload2.MultipartFileUploader;
import com.lorrenia.quasato.publish.upload2.OnMultiPartUploadListener;
import com.lorrenia.quasato.recordingcache.ComposeStateStore;
import com.lorrenia.quasato.recordingcache.DiskCacheChecker;
import com.lorrenia.quasato.share.ShareFiles;
import com.lorrenia.quasato.uploader.UploadManager2;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.util.FeaturesConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements both upload listener interfaces itself. The OnMultiPartUploadListener methods receive
 * callbacks from MultipartFileUploader. The UploadManager2.UploadListener methods (onComplete,
 * onFail, onProgress) receive self-upload job events, which are matched back to recordings through
 * uploadStates.
 */
public class BackgroundService extends Service implements OnMultiPartUploadListener, UploadManager2.UploadListener {

    /**
     * api and config are filled by the app component's inject call in onCreate, and httpClient by
     * initHttpClient right after, so nothing here may use them before onCreate has run.
     */
    ApiClient api;
    OkHttpClient httpClient;
    AppPreferences config;

    /**
     * Bound to the service's own HandlerThread looper. Messages sent here run one at a time in
     * send order, so the compose and publish steps queued for different recordings are processed
     * sequentially on that thread.
     */
    private Handler handler;

    /**
     * UploadTaskManager is a singleton, so task state and progress live outside this service
     * instance and are shared with whoever observes the manager.
     */
    private UploadTaskManager taskManager;
    /**
     * Subscription to UploadNotificationEvent posts, created in onCreate and disposed in
     * onDestroy.
     */
    private Disposable eventSubscription;

    /**
     * Id of the notification last passed to startForeground by the event subscriber. It stays -1
     * until the first STATE_NEW event arrives and is compared against the ids of dismiss and clear
     * events.
     */
    private int currentNotificationId = -1;

    /**
     * Maps an UploadManager2 job id to the self-upload job started for it by startSelfUpload, so
     * onComplete, onFail and onProgress can find the recording. Job ids not in the map are ignored
     * by those callbacks.
     */
    private ArrayMap<Long, SelfUploadJob> uploadStates = new ArrayMap<>();

    /**
     * Entry point for callers: it sends a publish_record intent carrying the local record id under
     * publish_id. On API 26 and above startForegroundService is used, which obliges the service to
     * call startForeground shortly after, as onStartCommand does first thing.
     */
    public static void startPublish(Context context, long recordID) {
        Intent intent = new Intent(context.getApplicationContext(), BackgroundService.class);
        intent.setAction("publish_record");
        intent.putExtra("publish_id", recordID);

        if (Build.VERSION.SDK_INT >= 26) {
            context.getApplicationContext().startForegroundService(intent);
        } else {
            context.getApplicationContext().startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first because createRecording and the failure paths rely on api and
        // config.
        QuasaToApplication.getAppComponent().inject(this);

        initHttpClient();
        HandlerThread thread = new HandlerThread("BackgroundService");
        thread.start();
        handler = new BackgroundHandler(thread.getLooper());

        taskManager = UploadTaskManager.getInstance();
        subscribeUploadEvents();
        UploadManager2.INSTANCE.addListener(this);
    }

    /**
     * Looper.quit discards messages still queued, so compose or voice steps not yet started never
     * run after destruction. OkHttp calls already enqueued are not cancelled here.
     */
    @Override
    public void onDestroy() {
        unsubscribeUploadEvents();
        UploadManager2.INSTANCE.removeListener(this);
        UploadNotificationManager.INSTANCE.cancelAll();
        handler.getLooper().quit();
        super.onDestroy();
    }

    /**
     * Keeps the service's foreground notification in step with the upload notifications. A new one
     * is promoted to foreground. When the current one is dismissed or can be cleared, another
     * active one takes its place, or foreground state is dropped.
     */
    private void subscribeUploadEvents() {
        eventSubscription = EventBus.getInstance()
                .toObservable(UploadNotificationEvent.class)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        UploadNotificationEvent event = (UploadNotificationEvent) o;
                        switch (event.getState()) {
                            case UploadNotificationEvent.STATE_NEW:
                                UploadNotification notification = UploadNotificationManager.INSTANCE.findNotificationByNotificationId(event.getId());
                                if (notification != null) {
                                    // startForeground with a new id replaces the notification tied
                                    // to the service, so the most recently created upload
                                    // notification becomes the foreground one.
                                    startForegroundSafe(notification.getNotificationId(), notification.getNotification());
                                    currentNotificationId = notification.getNotificationId();
                                    UploadNotificationManager.INSTANCE.removeFinishedNotifications();
                                }
                                break;
                            case UploadNotificationEvent.STATE_CAN_CLEAR:
                            case UploadNotificationEvent.STATE_DISMISS:
                                // Only the notification currently tied to the service matters
                                // here; dismiss or clear events for other ids leave foreground
                                // state unchanged.
                                if (currentNotificationId == event.getId()) {
                                    UploadNotification oldNotification = UploadNotificationManager.INSTANCE.findActiveNotification();
                                    if (oldNotification != null) {
                                        startForegroundSafe(oldNotification.getNotificationId(), oldNotification.getNotification());
                                    } else {
                                        // Passing false keeps the finished notification on screen
                                        // while the service leaves foreground state.
                                        stopForeground(false);
                                    }
                                    UploadNotificationManager.INSTANCE.removeFinishedNotifications();
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Any exception from startForeground is sent to the crash reporter and swallowed, so a
     * notification problem does not stop the publish flow.
     */
    private void startForegroundSafe(int id, Notification notify) {
        try {
            LogUtils2.debug("BackgroundService", "startForegroundSafe  " + id + " notify: " + notify);
            startForeground(id, notify);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    private void unsubscribeUploadEvents() {
        if (eventSubscription != null) {
            eventSubscription.dispose();
        }
    }

    /**
     * Client for the recording and voice PUT uploads. It uses HTTP/1.1 only, a 30-second connect
     * timeout and 300-second read and write timeouts, which suit large file bodies, plus a
     * RetryInterceptor with a retry interval of 5000.
     */
    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // force http/1.1
        java.util.List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        builder.protocols(protocols);

        builder.connectTimeout(30, TimeUnit.SECONDS).writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS);

        if (FeaturesConfig.isApiLogEnabled()) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        RetryInterceptor retryInterceptor = new RetryInterceptor(4, true);
        retryInterceptor.setRetryInterval(5000);
        builder.addInterceptor(retryInterceptor);
        httpClient = builder.build();
    }

    /**
     * Returns a new LocalBinder, which has no members, so binding gives a client no methods on the
     * service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Runs on the main thread and only does bookkeeping; the publish work itself is queued to the
     * background handler. START_REDELIVER_INTENT asks the system to restart the service and
     * redeliver the intent if the process is killed before the service stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BackgroundService", "onStartCommand " + intent);
        // Meets the startForeground obligation of startForegroundService right away, using id 1
        // and a bare Notification. The event subscriber later swaps in a real upload notification.
        startForegroundSafe(1, new Notification());
        String action = intent.getAction();

        if ("publish_record".equals(action)) {
            long recordID = intent.getLongExtra("publish_id", -1);
            Recording myRecordings = RecordingRepository.getInstance().findRecordingById(recordID);
            UploadTask task = taskManager.getTask(recordID);

            if (myRecordings != null) {
                // A paused recording is neither timed nor queued; the command just returns.
                if (Boolean.TRUE.equals(myRecordings.isPaused())) {
                    return START_REDELIVER_INTENT;
                }
                // Stamps the start time in the recording's JSON upload log. logPublishEvent later
                // reports cost_time as now minus this value; for example, a start at 1000 s and a
                // result at 1090 s gives 90.
                LogUploadRecordEntity entity = LogUploadRecordEntity.fromJson(myRecordings.getUploadLog());
                if (entity != null) {
                    entity.setStartTime(CommonUtils.getCurrentTimeSeconds());
                    myRecordings.setUploadLog(JsonUtils.toJson(entity));
                    RecordingRepository.getInstance().saveRecording(myRecordings);
                }

                // A new task starts in STATE_INIT with the current user id, the value 1, the
                // server recording id (still empty before creation) and the web URL.
                if (task == null) {
                    task = new UploadTask(
                            recordID,
                            UserManager2.INSTANCE.getUserId(),
                            1,
                            myRecordings.getRecordingId(),
                            UploadState.STATE_INIT,
                            myRecordings.getWebUrl());
                }

                taskManager.addTask(task);

                // A task that is already composing, uploading or published is not queued again, so
                // a repeated start for the same id does not run the pipeline a second time.
                if (task.state == UploadState.STATE_PUBLISHING || task.state == UploadState.STATE_SAVING || task.state == UploadState.STATE_PUBLISH_SUCCESS) {
                    return START_REDELIVER_INTENT;
                }
            }
        }

        // This line is also reached for other actions and when no recording was found.
        // handleIntent ignores other actions, and handlePublish marks a missing recording as
        // failed and stops the service.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        return START_REDELIVER_INTENT;
    }

    /**
     * Runs on the handler thread for message 1; only publish_record intents lead to any work.
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            Log.d("BackgroundService", "onHandleIntent: " + intent);
            String action = intent.getAction();
            if ("publish_record".equals(action)) {
                long recordID = intent.getLongExtra("publish_id", -1);
                handlePublish(recordID);
            }
        }
    }

    /**
     * Resumes the pipeline from the first unfinished stage, judged from the stored recording. With
     * no server recording id it creates one, and success then queues compose. With no file path it
     * queues compose as message 2. Otherwise it uploads the existing file, so a retry skips stages
     * already done.
     */
    private void handlePublish(long recordID) {
        Recording myRecordings = RecordingRepository.getInstance().findRecordingById(recordID);
        logDefaultNativeApi("publish_start", recordID, myRecordings);

        if (myRecordings != null) {
            LogUtils2.debug("BackgroundService", "handlePublishAction retry id:" + recordID);
            logDefaultNativeApi("publish_started", recordID, myRecordings);

            if (TextUtils.isEmpty(myRecordings.getRecordingId())) {
                // 1. 如果还没有recordingId，则创建
                createRecording(recordID);
            } else if (TextUtils.isEmpty(myRecordings.getFilePath())) {
                // 2. 然后重新Compose
                Message msg = Message.obtain();
                msg.obj = recordID;
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                // 3. 然后上传录音
                uploadRecordFile(recordID);
            }
        } else {
            taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
            logDefaultNativeApi("publish_failed_recording_is_null", recordID, myRecordings);
            // stopSelf without a start id stops the service regardless of other start requests it
            // has received.
            this.stopSelf();
        }
    }

    /**
     * Creates the server-side recording for the local one and, on success, stores the returned ids
     * and queues compose. actId defaults to "0". A pending WebViewActivity act id is taken and
     * cleared, and a pending UrlRouter promotion id overrides it and is also cleared, so each is
     * sent with a single creation request.
     */
    private void createRecording(long recordID) {
        String actId = "0";
        if (!TextUtils.isEmpty(WebViewActivity.webViewActId)) {
            actId = WebViewActivity.webViewActId;
            WebViewActivity.webViewActId = "";
        }

        if (!TextUtils.isEmpty(UrlRouter.INSTANCE.getPromotionId())) {
            actId = UrlRouter.INSTANCE.getPromotionId();
            UrlRouter.INSTANCE.setPromotionId((String) null);
        }

        Recording myRecordings = RecordingRepository.getInstance().findRecordingById(recordID);
        // A null sing-complete value is sent as 0, the same as false; true is sent as 1.
        int isSingComplete = 0;
        if (myRecordings.isSingComplete() != null) {
            if (myRecordings.isSingComplete()) {
                isSingComplete = 1;
            } else {
                isSingComplete = 0;
            }
        }

        // Duration is stored in milliseconds and sent as whole seconds, truncated: 95,500 ms
        // becomes 95. A null duration is sent as 0.
        CreateRecordingRequest requestBean = new CreateRecordingRequest(
                isSingComplete,
                myRecordings.getSongId(),
                myRecordings.getDuration() != null ?
                        (int) (myRecordings.getDuration() / 1000) : 0,
                myRecordings.getRecordingType(),
                DeviceIdUtils.getDeviceId(),
                myRecordings.getLastSongId(),
                actId,
                myRecordings.getCoverPath(),
                myRecordings.getDescription(),
                myRecordings.getHashtags(),
                myRecordings.getMentions(),
                myRecordings.getLocation(),
                myRecordings.getExtraInfo()
        );
        requestBean.update(myRecordings);
        api.createRecording(requestBean, new ApiCallback<List<CreateRecordingResponse>>() {

            // Shared failure path for API and network errors. It posts a failed
            // CreateRecordingEvent with errorCode set to "code:message", marks the task failed,
            // remembers this id as the last failed publish and logs the failure event.
            private void onCreateFailed(String errorCode, String msg) {
                LogUtils2.debug("BackgroundService", "createRecord failed " + msg);
                CreateRecordingEvent event = new CreateRecordingEvent(recordID, null, false);
                event.errorCode = errorCode + ":" + msg;
                event.errorMessage = "createRecord failed";
                EventBus.getInstance().post(event);
                taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
                config.setLastFailedPublishId(recordID);
                reportPublishFailure("publish_failed_create_recording_id", recordID, myRecordings, errorCode, msg);
            }

            @Override
            public void onSuccess(List<CreateRecordingResponse> response) {
                boolean isCreateSuccess = false;
                for (CreateRecordingResponse result : response) {
                    if ("recording".equals(result.containerType)) {
                        LogUtils2.debug("BackgroundService", "recording id: " + result.recording.id);
                        myRecordings.setRecordingId(result.recording.id);
                        myRecordings.setSmId(result.recording.smId);
                        myRecordings.setWebUrl(result.recording.webUrl);
                        myRecordings.setLocal(false);
                        RecordingRepository.getInstance().saveRecording(myRecordings);
                        EventBus.getInstance().postSticky(new RecordingSavedEvent(recordID));
                        // A non-empty selfUploadUrl is kept per server recording id in
                        // SelfUploadEntity. An existing row is updated rather than replaced, so
                        // its retry count carries over; uploadRecordToServer reads it later.
                        if (!TextUtils.isEmpty(result.selfUploadUrl)) {
                            SelfUploadEntity entity = SelfUploadEntity.Companion.findByRecordingId(result.recording.id);
                            if (entity == null) {
                                entity = new SelfUploadEntity();
                                entity.setRecordingId(result.recording.id);
                            }
                            entity.setUploadUrl(result.selfUploadUrl);
                            entity.save();
                        }
                        EventBus.getInstance().post(new CreateRecordingEvent(recordID, result.recording.id, true));
                        EventBus.getInstance().post(new RefreshRecordingsEvent());
                        isCreateSuccess = true;
                        Message msg = Message.obtain();
                        msg.obj = recordID;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else if ("reward".equals(result.containerType)) {
                        LogUtils2.debug("BackgroundService", "reward: " + result.reward.tokenReward);
                    }
                }
                if (!isCreateSuccess) {
                    reportPublishFailure("publish_failed_create_recording_id", recordID, myRecordings, "response_format_error", null);
                }
            }

            @Override
            public void onApiError(int code, String msg) {
                onCreateFailed("" + code, msg);
            }

            @Override
            public void onNetError(retrofit2.Call<List<CreateRecordingResponse>> call, Throwable t) {
                // extractErrorInfo gives [exception class name, message plus request dump], which
                // become the error code and message.
                String[] errInfos = extractErrorInfo(call, t);
                onCreateFailed(errInfos[0], errInfos[1]);
            }
        });
    }

    /**
     * Produces the local media file and returns its path, or null on failure. The compress
     * controller is taken from memory by record id or rebuilt from the JSON stored in the compress
     * entry. A JSON error or a missing entry is logged and leaves the controller null. It runs on
     * the handler thread, so the blocking compress() call only holds that thread.
     */
    private String composeRecording(long recordID) {
        Recording myRecordings = RecordingRepository.getInstance().findRecordingById(recordID);
        SMCompressController controller = SMCompressController.getInstance(recordID);
        if (controller == null) {
            SMCompressControllerDBEntry compressDBEntry = RecordingRepository.getInstance().findCompressEntry(recordID);
            if (compressDBEntry != null && !TextUtils.isEmpty(compressDBEntry.getCompressEntry())) {
                try {
                    controller = SMCompressController.fromJson(compressDBEntry.getCompressEntry());
                } catch (com.google.gson.JsonSyntaxException e) {
                    StringBuilder errorBuilder = new StringBuilder();
                    errorBuilder.append(e.toString()).append("<===>").append("json error<===>").append(compressDBEntry.getCompressEntry());
                    logJsonError(errorBuilder.toString());
                }
            } else {
                StringBuilder errorBuilder = new StringBuilder();
                errorBuilder.append("getUploadPath::").append("compressDBEntry is null<===>")
                        .append("id = ").append(recordID)
                        .append(", ").append("compressDBEntry == null--->>").append((compressDBEntry == null));
                logJsonError(errorBuilder.toString());
            }
        }

        String composePath;
        String detail;
        // Compose only when no file path is stored; a stored path skips straight to the existence
        // check below.
        if (TextUtils.isEmpty(myRecordings.getFilePath())) {
            // compose
            taskManager.updateState(recordID, UploadState.STATE_SAVING);
            if (controller != null) {
                // Compose progress fills the first 60% of the bar, so 50% composed shows as 30.
                controller.setProgressListener(percent -> {
                    taskManager.updateProgress(recordID, (int) (percent * 0.6f));
                });

                CompressResponse response = controller.compress();
                if (response.isSuccess()) {
                    composePath = response.getFilePath();
                    myRecordings.setFilePath(composePath);
                    RecordingRepository.getInstance().saveRecording(myRecordings);
                    // Once the composed path is saved, the compress entry is not needed to resume,
                    // so it is deleted.
                    RecordingRepository.getInstance().deleteCompressEntry(recordID);
                    detail = "file not exist : compose success!";
                    LogUtils.info("BackgroundService handlePublishAction compose() success :" + composePath);
                } else {
                    composePath = null;
                    detail = response.getErrMsg();
                    LogUtils.error("BackgroundService handlePublishAction compose() error :" + detail);
                }
            } else {
                composePath = null;
                detail = "SMCompressController is null.";
                LogUtils.error("BackgroundService SMCompressController is null.");
            }
            LogUtils.info("BackgroundService handlePublishAction composePath:" + composePath);
        } else {
            composePath = myRecordings.getFilePath();
            detail = "file not exist : needn't compose!";
        }

        // A path is accepted only if the file is still on disk. The task then reaches
        // STATE_SAVE_SUCCESS at 60%; otherwise it goes to STATE_SAVE_FAILED and a failed publish
        // result is logged with the compose detail.
        if (!TextUtils.isEmpty(composePath) && new File(composePath).exists()) {
            taskManager.updateState(recordID, UploadState.STATE_SAVE_SUCCESS);
            taskManager.updateProgress(recordID, 60);
            LogUtils.info("video: copy file");
            // Videos are also copied to the shared movies location through ShareFiles, named from
            // the song name and the server recording id.
            if (myRecordings.isVideo()) {
                LogUtils.info("video: is video");
                new ShareFiles().copyToMovies(myRecordings.getSongName(), myRecordings.getRecordingId(), composePath);
            }
        } else {
            taskManager.updateState(recordID, UploadState.STATE_SAVE_FAILED);
            notifyPublishResult(false, recordID, new PublishReason(false, detail, "compose Error"));
        }
        return composePath;
    }

    /**
     * optimizeAndMove 做2件事，
     * 第一，优化mp4文件, 把索引信息移动到文件头部
     * 第二，把索引信息了的文件移动到 outputPath 文件路径
     *
     * @param inputPath    原始文件
     * @param outputPath   移动到的文件
     * @param isDeleteSrc  是否删除原始文件
     */
    private void optimizeAndMove(String inputPath, String outputPath, boolean isDeleteSrc) {
        // The fast-started copy is written to temp.mp4 beside the input and then renamed to
        // outputPath. With isDeleteSrc false the input stays in place, so the stored file path
        // remains valid for later attempts.
        File input = new File(inputPath);
        File timeDir = input.getParentFile();
        File temp = new File(timeDir, "temp.mp4");
        try {
            boolean result = QtFastStart.fastStart(input, temp);

            if (result) {
                if (isDeleteSrc) {
                    // delete the original file first
                    input.delete();
                }
                File output = new File(outputPath);
                temp.renameTo(output);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (QtFastStart.MalformedFileException e) {
            e.printStackTrace();
        } catch (QtFastStart.UnsupportedFileException e) {
            e.printStackTrace();
        }

        // Any failure of fastStart falls through to here, so an output file still exists
        // afterwards: the input is moved when it may be deleted, and copied otherwise.
        if (isDeleteSrc) {
            // qtFast 失败
            // rename the original file
            input.renameTo(new File(outputPath));
        } else {
            FileUtils2.copyFile(inputPath, outputPath);
        }
    }

    /**
     * The upload copy always sits beside the given file as upload.mp4, so several methods derive
     * it again from a path instead of passing it around.
     */
    private File getFinalUploadFile(File compose) {
        return new File(compose.getParentFile(), "upload.mp4");
    }

    /**
     * Final stage. It moves the task to STATE_PUBLISHING at 60%, prepares upload.mp4 from the
     * composed file, then hands it to Cos or to uploadRecordToServer depending on the framework
     * preference. A missing path or file marks the task failed; only the missing-file case also
     * logs a publish result.
     */
    private void uploadRecordFile(long recordID) {
        taskManager.updateState(recordID, UploadState.STATE_PUBLISHING);
        taskManager.updateProgress(recordID, 60);
        Recording myRecordings = RecordingRepository.getInstance().findRecordingById(recordID);
        String composedPath = null;
        if (myRecordings != null) {
            composedPath = myRecordings.getFilePath();
        }

        if (composedPath == null) {
            taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
            return;
        }

        File composeFile = new File(composedPath);
        if (!composeFile.exists()) {
            taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
            notifyPublishResult(false, recordID, new PublishReason(false, "file not exist", "uploadRecordFile onFailure"));
            return;
        }
        File uploadFile = getFinalUploadFile(composeFile);
        // 最后移动一下
        optimizeAndMove(composeFile.getAbsolutePath(), uploadFile.getAbsolutePath(), false);

        // This AppPreferences is the framework's preference object, not the injected config field.
        boolean isUploadByCos = com.lorrenia.framework.preference.AppPreferences.INSTANCE.getEnableCosUpload();
        if (isUploadByCos) {
            // upload by cos
            uploadRecordToCos(uploadFile, myRecordings);
        } else {
            uploadRecordToServer(uploadFile, myRecordings);
        }
    }

    /**
     * Runs in two steps: CosUploader first fetches upload info through the API, then uploadCosFile
     * sends the file. A failure in the first step marks the task failed, remembers the id, and
     * logs both the failure event and a publish result.
     */
    private void uploadRecordToCos(File uploadFile, Recording myRecordings) {
        CosUploader.getInstance()
                .uploadRecording(api, myRecordings, new CosUploader.UploadInfoCallback() {
                    @Override
                    public void onSuccess(UploadInfoBean uploadInfoBean) {
                        LogUtils2.error(TAG, "getUploadMedia4Cos::onSuccess()--->>>uploadInfoBean = " + uploadInfoBean);
                        uploadCosFile(myRecordings, uploadInfoBean, uploadFile);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        LogUtils2.error(TAG, "getUploadMedia4Cos::handleFailure()--->>>errorCode = " + errorCode + ", errorMsg" + errorMsg);
                        final String info = "getUploadMedia4Cos()-->" + errorMsg;
                        long recordID = myRecordings.getId();
                        CommonUtils.ignoreError(new STMediaException("getUploadUrl error: " + info));

                        taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
                        config.setLastFailedPublishId(recordID);

                        reportPublishFailure("publish_failed_get_upload_url", recordID, myRecordings, errorCode, info);
                        notifyPublishResult(false, recordID, new PublishReason(false, errorCode + ":" + info, "getUploadUrl onFailure"));
                    }
                });
    }

    /**
     * 上传到自己的服务器
     *
     * @param file         要上传的文件
     * @param myRecordings 录音
     */
    private void uploadRecordToServer(File file, Recording myRecordings) {
        // Choice order: a stored self-upload URL with fewer than three failed tries comes first.
        // Each onFail adds one try, so the fourth attempt falls through. Next comes multipart,
        // when the flag is on and the file exceeds 6 MiB (6,291,456 bytes). Otherwise one PUT is
        // made to a URL from requestUploadUrl. Each skipped self-upload is logged with its reason.
        long recordID = myRecordings.getId();
        SelfUploadEntity entity = SelfUploadEntity.Companion.findByRecordingId(myRecordings.getRecordingId());
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getUploadUrl()) && entity.getRetryCount() < 3) {
                startSelfUpload(myRecordings, entity.getUploadUrl());
                PublishAnalytics.logUploadSelfUse(myRecordings.getRecordingId(), true, null);
                return;
            }
            PublishAnalytics.logUploadSelfUse(myRecordings.getRecordingId(), false, "retries_limit");

        } else {
            PublishAnalytics.logUploadSelfUse(myRecordings.getRecordingId(), false, "no_upload_path");

        }

        // For example, a 10 MiB file with the flag on goes multipart, while a 5 MiB file, or any
        // file with the flag off, uses the single PUT.
        if (config.getBoolean("enable_multipart_upload", false) && file.length() > (6 * 1024 * 1024)) {
            // upload by multipart
            try {
                // The builder may throw IllegalStateException, which is handled like a prepare
                // failure. Progress and results then arrive on this service's
                // OnMultiPartUploadListener methods.
                MultipartFileUploader uploader = new MultipartFileUploader.Builder()
                        .setRecordId(recordID)
                        .setFilePath(file.getAbsolutePath())
                        .setRecordings(myRecordings)
                        .setListener(BackgroundService.this)
                        .build();
                uploader.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
                config.setLastFailedPublishId(recordID);
                notifyPublishResult(false, recordID, new PublishReason(false, e.getMessage(), "prepare onFailure"));
            }
        } else {
            requestUploadUrl(recordID, myRecordings);
        }

    }

    /**
     * Asks the API for an upload URL plus an origin URL for the voice file. A valid network URL
     * continues to uploadRecordToUrl; any API or network error marks the task failed, remembers
     * the id and logs the failure.
     */
    private void requestUploadUrl(long recordID, Recording myRecordings) {
        MediaRequestBean request = new MediaRequestBean(myRecordings);
        api.getMedia(request, new ApiCallback<UploadMediaResponse>() {

            @Override
            public void onSuccess(UploadMediaResponse response) {
                LogUtils2.debug(TAG, "upload url = " + response.upload_url);
                LogUtils2.debug(TAG, "origin_upload_url = " + response.origin_upload_url);
                // An upload URL that is not http or https is reported and the publish fails.
                if (!URLUtil.isNetworkUrl(response.upload_url)) {
                    reportPublishFailure("publish_failed_upload_url_invalid", recordID, myRecordings, "200", response.upload_url);
                    taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
                    config.setLastFailedPublishId(recordID);
                    BackgroundService.notifyPublishResult(false, recordID, new PublishReason(false, "invalid upload url", "getUploadUrl onFailure"));
                    return;
                }

                // origin_upload_url is passed along so the voice file can be sent after a
                // successful recording upload.
                uploadRecordToUrl(recordID, response.upload_url,
                        myRecordings, response.origin_upload_url);
            }

            void onRequestFailed(String errorCode, String errorMsg) {
                LogUtils2.debug(TAG, "getUploadUrl " + errorMsg);
                CommonUtils.ignoreError(new STMediaException("getUploadUrl error: " + errorMsg));
                taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
                config.setLastFailedPublishId(recordID);

                reportPublishFailure("publish_failed_get_upload_url", recordID, myRecordings, errorCode, errorMsg);
                BackgroundService.notifyPublishResult(false, recordID, new PublishReason(false, errorCode + ":" + errorMsg, "getUploadUrl onFailure"));
            }

            @Override
            public void onApiError(int code, String msg) {
                onRequestFailed(code + "", msg);
            }

            @Override
            public void onNetError(retrofit2.Call<UploadMediaResponse> call, Throwable t) {
                String[] errInfos = extractErrorInfo(call, t);
                onRequestFailed(errInfos[0], errInfos[1]);
            }
        });
    }

    /**
     * startTime is taken before the transfer so logRecordUpload can report its duration. On
     * success the voice file also goes through Cos, as message 5, to the origin remote path from
     * the upload info.
     */
    private void uploadCosFile(Recording recording, UploadInfoBean uploadInfoBean, File file) {
        final long startTime = CommonUtils.getCurrentTimeSeconds();
        final long id = recording.getId();
        CosUploader.getInstance()
                .uploadRecordingFile(this, recording, uploadInfoBean, file, new CosUploadListener() {
                    @Override
                    public void onProgress(long progress, long max) {
                        // Maps transfer progress into the 60–100 range: progress 3 of max 4 gives
                        // 60 + 0.4 × 75 = 90.
                        int progressValue = (int) ((0.6f * 100 + (0.4f * (100.0f * progress / max))));
                        taskManager.updateProgress(id, progressValue);
                    }

                    @Override
                    public void onSuccess(String accessUrl) {
                        LogUtils2.debug(TAG, "UploadService::uploadSuccess()--->>>accessUrl = " + accessUrl);
                        onPublishSuccess(recording, startTime);
                        handleVoiceUpload(recording, uploadInfoBean.getOriginRemotePath(), 5);
                    }

                    @Override
                    public void onFailure(String errorMsg, Exception e) {
                        LogUtils2.error(TAG, "UploadService::uploadFailed()--->>>Exception = " + e);
                        String info = errorMsg + e.toString();
                        onPublishFailure(recording, startTime, String.format("uploadRecordByCos onFailure-->%s", info));
                    }
                });
    }

    /**
     * Single-request upload: PUTs upload.mp4 to the given URL and reports progress in the 60–100
     * range. The OkHttp callbacks run on OkHttp's threads, not the handler thread. Both outcomes
     * delete upload.mp4, and success queues the voice upload as message 3 with originUrl.
     */
    private void uploadRecordToUrl(long recordID,
                                   final String url, final Recording recording, String originUrl) {
        // Size is read from the composed file, not from upload.mp4, and stays -1 when the path is
        // not a regular file.
        long size = -1;
        File input = new File(recording.getFilePath());
        if (input.isFile()) {
            size = input.length();
        }

        File sourceFile = new File(recording.getFilePath());
        File uploadFile = getFinalUploadFile(sourceFile);
        final String uploadPath = uploadFile.getAbsolutePath();
        // move to upload.mp4
        optimizeAndMove(sourceFile.getAbsolutePath(), uploadFile.getAbsolutePath(), false);
        // The body streams upload.mp4 from disk. ProgressRequestBody reports the share written,
        // mapped as 60 + 0.4 × percent, so 25% sent shows 70.
        RequestBody fileBody =
                RequestBody.create(MediaType.parse("application/octet-stream"),
                        uploadFile);

        RequestBody requestBody =
                new ProgressRequestBody(fileBody, new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(int percent, long byteLength) {
                        int progress = (int) ((0.6f * 100 + (0.4f * percent)));
                        taskManager.updateProgress(recordID, progress);
                        LogUtils2.debug(TAG, "uplpad: " + progress);
                    }
                });

        // The OpApiName and OpResSize headers carry the operation name upload_record and the byte
        // size, which is -1 when unknown.
        Request request = new Request.Builder()
                .url(url)
                .put(requestBody)
                .addHeader(OP_API_NAME, OP_API_NAME_UPLOAD_RECORD)
                .addHeader(OP_RES_SIZE, size + "")
                .build();
        final long startTime = CommonUtils.getCurrentTimeSeconds();

        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new okhttp3.Callback() {

            // Common failure tail: records the failed publish and removes upload.mp4 so a later
            // attempt rebuilds it from the composed file.
            private void reportFailure(String message) {
                onPublishFailure(recording, startTime, message);
                File temp = new File(uploadPath);
                if (temp.exists()) {
                    temp.delete();
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e1) {
                // The fixed default code is kept only when no exception object is given. Otherwise
                // the simple class name becomes the code and the full class name prefixes the
                // message.
                String errorCode = "deadbeaf";
                String name = "";
                String msg = "";
                if (e1 != null) {
                    errorCode = e1.getClass().getSimpleName();
                    name = e1.getClass().getName();
                    msg = e1.getMessage();
                }
                reportPublishFailure("publish_failed_upload_recording", recordID, recording, errorCode, msg);
                reportFailure(name + ":" + msg + "_request:" + JsonUtils.toJson(new RequestDumpLogger(call.request())));
                CommonUtils.ignoreError(new STMediaException("upload record failed", e1));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // Any 2xx status counts as success; the response is closed at once because its
                // body is not read.
                if (response.isSuccessful()) {
                    response.close();
                    onPublishSuccess(recording, startTime);
                    File temp = new File(uploadPath);
                    if (temp.exists()) {
                        temp.delete();
                    }
                    EventBus.getInstance().post(new EmptyPlaceholder());
                    BackgroundService.this.handleVoiceUpload(recording, originUrl, 3);
                } else {
                    // For a non-2xx status, the body text is read as the error message, ignoring
                    // read errors, and the response is closed before reporting.
                    String errorCode = "deadbeaf";
                    String msg = "";
                    if (response == null) {
                        msg = "response is null";
                    } else {
                        errorCode = response.code() + "";
                        try {
                            msg = response.body().string();
                        } catch (Exception e1) {
                        }
                        response.close();
                    }
                    reportPublishFailure("publish_failed_upload_recording", recordID, recording,
                            errorCode, msg);

                    reportFailure(response.code() + "_" + response.message() + "_request:" + JsonUtils.toJson(new RequestDumpLogger(call.request())));
                }
            }
        });
    }

    /**
     * Runs after the voice step ends, whichever way it ended. For a video, only the directory's
     * compose state is marked done; for audio, the whole recording directory is handed to
     * DiskCacheChecker for cleaning. Nothing happens without a stored, existing file path.
     */
    private void deleteRecordingDir(Recording recording) {
        if (recording != null) {
            String recPath = recording.getFilePath();
            if (!TextUtils.isEmpty(recPath)) {
                File file = new File(recPath);
                if (file.exists()) {
                    if (recording.isVideo()) {
                        ComposeStateStore.INSTANCE.setComposeDone(file.getParent(), true);
                    } else {
                        DiskCacheChecker.getInstance().cleanRecordFile(file.getParentFile());
                    }
                }
            }
        }
    }

    /**
     * Voice uploads are best effort here: success and failure are both only logged, and both clean
     * the recording directory. Task state is not touched.
     */
    private void uploadVoiceByCos(long recordID, final String url, String path, final Recording recording) {
        final long currentTimeSeconds = CommonUtils.getCurrentTimeSeconds();
        CosUploader.getInstance().uploadVoice(this, url, path, new CosUploadListener() {
            @Override
            public void onProgress(long progress, long max) {
                LogUtils2.debug(TAG, "uploadVoice" + "()-->" + "progress = " + (100.0f * progress / max));
            }

            @Override
            public void onSuccess(String accessUrl) {
                LogUtils2.error(TAG, "uploadVoice" + "()-->" + "onSuccess = " + accessUrl);
                logVoiceUpload(recordID, currentTimeSeconds, "success", path);
                deleteRecordingDir(recording);
            }

            @Override
            public void onFailure(String errorMsg, Exception e) {
                String info = errorMsg + e.toString();
                LogUtils2.error(TAG, "uploadVoice" + "()-->" + "errorMsg = " + info);
                logVoiceUpload(recordID, currentTimeSeconds, String.format("uploadVoice onFailure:uploadVoiceByCosUploader-->%s", info), path);
                deleteRecordingDir(recording);
            }
        });
    }

    /**
     * Sends the voice file through UploadManager2 with a dedicated listener. This job id is never
     * put into uploadStates.
     */
    private void uploadVoiceBySelf(long recordID, String url, String path, final Recording recording) {
        final long currentTimeSeconds = CommonUtils.getCurrentTimeSeconds();
        UploadManager2.INSTANCE.uploadWithListener(path, url, new UploadManager2.UploadListener() {
            @Override
            public void onProgress(long uploadJobID, int progress) {
            }

            @Override
            public void onComplete(long uploadJobID) {
                logVoiceUpload(recordID, currentTimeSeconds, "success", path);
                deleteRecordingDir(recording);
            }

            @Override
            public void onFail(long uploadJobID, int errorCode, String errorMessage) {
                logVoiceUpload(recordID, currentTimeSeconds, String.format("uploadVoice onFailure:self_upload[%d]%s", errorCode, errorMessage), path);
                deleteRecordingDir(recording);
            }
        });
    }

    /**
     * An empty voice path ends here without cleaning the directory. Otherwise the file is PUT with
     * the same httpClient and no extra headers, and the response is closed before the directory is
     * cleaned.
     */
    private void uploadVoiceByHttp(long recordID, String url, String path, final Recording recording) {
        if (TextUtils.isEmpty(path)) {
            LogUtils2.error("BackgroundService uploadVoice param path:" + path);
            return;
        }
        RequestBody fileBody =
                RequestBody.create(MediaType.parse("application/octet-stream"),
                        new File(path));

        RequestBody requestBody =
                new ProgressRequestBody(fileBody, new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(int percent, long byteLength) {
                    }
                });

        Request request = new Request.Builder()
                .url(url)
                .put(requestBody)
                .build();
        final long currentTimeSeconds = CommonUtils.getCurrentTimeSeconds();
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                logVoiceUpload(recordID, currentTimeSeconds, "uploadVoice onFailure:" + e.getLocalizedMessage(), path);
                deleteRecordingDir(recording);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    logVoiceUpload(recordID, currentTimeSeconds, "success", path);
                } else {
                    logVoiceUpload(recordID, currentTimeSeconds, "uploadVoice onFailure:" + response.code() + "_" + response.message(), path);
                }
                response.close();

                deleteRecordingDir(recording);
            }
        });
    }

    /**
     * Multipart setup failed before any transfer: the task is marked failed, the id is remembered
     * as the last failed publish, and a failed publish result is logged.
     */
    @Override
    public void onPrepareFailed(long recordID, String msg) {
        taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
        config.setLastFailedPublishId(recordID);
        notifyPublishResult(false, recordID, new PublishReason(false, msg, "prepare onFailure"));
    }

    /**
     * The URLs are the map values (keyed by part number). Any that is not a network URL causes one
     * report carrying the whole map, and nothing here stops the upload.
     */
    @Override
    public void onUploadUrlsReceived(long recordID, String key, Map<String, String> multipartUrls) {
        boolean isError = false;
        for (String url : multipartUrls.values()) {
            if (!URLUtil.isNetworkUrl(url)) {
                isError = true;
            }
        }

        if (isError) {
            Recording recording = RecordingRepository.getInstance().findRecordingById(recordID);
            reportPublishFailure("publish_failed_upload_url_invalid",
                    recordID, recording, "200", JsonUtils.toJson(multipartUrls));
        }
    }

    /**
     * Same handling as the failure path in requestUploadUrl, but for the multipart uploader's URL
     * request. The recording is read again because only its id is passed.
     */
    @Override
    public void onGetUploadUrlFailed(long recordID, String errorCode, String msg) {
        LogUtils2.debug(TAG, "getUploadUrl " + msg);
        Recording recording = RecordingRepository.getInstance().findRecordingById(recordID);
        CommonUtils.ignoreError(new STMediaException("getUploadUrl error: " + msg));
        taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
        config.setLastFailedPublishId(recordID);

        reportPublishFailure("publish_failed_get_upload_url", recordID, recording, errorCode, msg);
        BackgroundService.notifyPublishResult(false, recordID, new PublishReason(false, errorCode + ":" + msg, "getUploadUrl onFailure"));
    }

    @Override
    public void onPartUploaded(long recordID, String key) {

    }

    @Override
    public void onPartUploadFailed(long recordID, String key, String msg) {

    }

    @Override
    public void onUploadSuccess(long recordID, long startTime) {
        // Only the transfer time is logged here. The publish counts as finished in
        // onNotifyServerSuccess, which passes -1 so onPublishSuccess does not log the transfer a
        // second time.
        logRecordUpload(recordID, startTime, "success");
    }

    @Override
    public void onUploadFailed(long recordID, String msg, long startTime) {
        // If the recording can no longer be found, onPublishFailure works with id -1.
        Recording recording = RecordingRepository.getInstance().findRecordingById(recordID);
        onPublishFailure(recording, startTime, msg);
    }

    /**
     * After the server confirms the multipart upload, the publish succeeds and the voice file is
     * queued as message 3, the plain HTTP PUT.
     */
    @Override
    public void onNotifyServerSuccess(long recordID, String originPath) {
        Recording myRecordings = RecordingRepository.getInstance().findRecordingById(recordID);
        onPublishSuccess(myRecordings, -1);
        handleVoiceUpload(myRecordings, originPath, 3);
    }

    /**
     * Marks the publish failed after the server notification step, logging the publish result
     * before the state change and the last failed id.
     */
    @Override
    public void onNotifyServerFailed(long recordID, String msg) {
        Recording recording = RecordingRepository.getInstance().findRecordingById(recordID);

        notifyPublishResult(false, recordID, new PublishReason(false, msg, "notifyServer onFailure"));

        taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
        config.setLastFailedPublishId(recordID);
    }

    @Override
    public void onUploadProgress(long recordID, int progress) {
        // 进度从60-100
        int newProgress = (int) (0.6f * 100 + 0.4f * progress);
        // For example, 40% of the upload shows as 60 + 16 = 76. The cast truncates any fraction,
        // so 33% gives 73.
        taskManager.updateProgress(recordID, newProgress);
        LogUtils2.debug(TAG, "upload: " + progress);
    }

    /**
     * Static, so other classes can log a result by id alone. It bumps the publish count in the
     * recording's upload log, saves it, and logs the event. Without a stored recording or a
     * readable upload log, nothing is counted or logged.
     */
    public static void notifyPublishResult(boolean success, long recordId, PublishReason reason) {
        Recording recording = RecordingRepository.getInstance().findRecordingById(recordId);
        if (recording != null) {
            LogUploadRecordEntity entity = LogUploadRecordEntity.fromJson(recording.getUploadLog());
            if (entity != null) {
                entity.increasePublishCount();
                recording.setUploadLog(JsonUtils.toJson(entity));
                RecordingRepository.getInstance().saveRecording(recording);
                logPublishEvent(recording, success, reason);
            }
        }
    }

    /**
     * Binder with no members; clients that bind get no methods on the service through it.
     */
    public class LocalBinder extends Binder {
    }

    /**
     * Runs each queued step on the service's HandlerThread. The what values are: 1 handles a start
     * intent, 2 composes and then uploads, and 3, 4 and 5 send the voice file by plain HTTP,
     * UploadManager2 and Cos respectively. Messages 3 to 5 expect an Object[] of record id, URL
     * and Recording.
     */
    private final class BackgroundHandler extends Handler {

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            long rid;
            Recording myRecordings;
            switch (msg.what) {
                case 1:
                    intent = (Intent) msg.obj;
                    handleIntent(intent);
                    break;
                case 2:
                    // The record id for message 2 comes from handlePublish or from a successful
                    // createRecording.
                    rid = (long) msg.obj;
                    myRecordings = RecordingRepository.getInstance().findRecordingById(rid);
                    String composePath = composeRecording(rid);
                    if (!TextUtils.isEmpty(composePath) && new File(composePath).exists()) {
                        uploadRecordFile(rid);
                    } else {
                        // composeRecording has already set the save state and logged a publish
                        // result on failure; this branch only adds the failure event and goes no
                        // further.
                        reportPublishFailure("publish_failed_compose", rid, myRecordings, "deadbeaf", null);
                    }
                    break;
                case 3:
                    rid = (long) ((Object[]) msg.obj)[0];
                    String urlVoice = (String) ((Object[]) msg.obj)[1];
                    myRecordings = (Recording) ((Object[]) msg.obj)[2];
                    // The voice path comes from the compress controller kept in memory for this
                    // id, and setInstanceId(-1) is then called on it, as handleVoiceUpload does
                    // when no voice is sent. Without a controller nothing is sent and the
                    // directory is left as it is.
                    SMCompressController controller = SMCompressController.getInstance(rid);
                    if (controller != null) {
                        uploadVoiceByHttp(rid, urlVoice, controller.getVoicePath(), myRecordings);
                        controller.setInstanceId(-1);
                    }
                    break;
                case 4:
                    rid = (long) ((Object[]) msg.obj)[0];
                    urlVoice = (String) ((Object[]) msg.obj)[1];
                    myRecordings = (Recording) ((Object[]) msg.obj)[2];
                    controller = SMCompressController.getInstance(rid);
                    if (controller != null) {
                        uploadVoiceBySelf(rid, urlVoice, controller.getVoicePath(), myRecordings);
                        controller.setInstanceId(-1);
                    }
                    break;
                case 5:
                    rid = (long) ((Object[]) msg.obj)[0];
                    urlVoice = (String) ((Object[]) msg.obj)[1];
                    myRecordings = (Recording) ((Object[]) msg.obj)[2];
                    controller = SMCompressController.getInstance(rid);
                    if (controller != null) {
                        uploadVoiceByCos(rid, urlVoice, controller.getVoicePath(), myRecordings);
                        controller.setInstanceId(-1);
                    }
                    break;
            }
        }
    }

    /**
     * The event name depends on the publish count just increased. On the first attempt it is
     * publish_success or publish_fail; from the second attempt on it is republish, whatever the
     * outcome. Any exception, such as a missing upload log, is printed and does not reach the
     * caller.
     */
    private static void logPublishEvent(Recording recording, boolean success, PublishReason reason) {
        try {
            LogUploadRecordEntity entity = LogUploadRecordEntity.fromJson(recording.getUploadLog());
            String name;
            // For example, a first failed attempt has count 1 and logs publish_fail, and a later
            // retry that succeeds has count 2 and logs republish.
            if (entity.getPublishCount() == 1) {
                if (success) {
                    name = "publish_success";
                } else {
                    name = "publish_fail";
                }
            } else {
                name = "republish";
            }

            boolean isPublic = recording.isPublic();
            int isPublicCode = isPublic ? 1 : 0;

            Map<String, Object> params = new HashMap<>();

            params.put("recording_id", TextUtils.isEmpty(recording.getRecordingId()) ? "-1" : recording.getRecordingId());
            params.put("network", NetworkUtils.getNetworkType(CommonUtils.getAppContext()));
            params.put("media_type", recording.getMediaType());
            params.put("size", FileUtils2.getFileLength(recording.getFilePath()));
            params.put("public", isPublicCode);

            params.put("c1", CodecConfig.getAudioBitRate());
            // cost_time counts from the start time stamped in onStartCommand, so it covers
            // creation and compose as well as the transfer.
            params.put("cost_time", CommonUtils.getCurrentTimeSeconds() - entity.getStartTime());
            // Success always reports "success". Otherwise the PublishReason's reason (or the text
            // "null") and its message are sent, and a missing PublishReason gives unknow_failure.
            if (success) {
                params.put("reason", "success");
            } else if (reason != null) {
                if (reason.getReason() != null) {
                    params.put("reason", reason.getReason());
                } else {
                    params.put("reason", "null");
                }
                params.put("reason_msg", reason.getMessage());
            } else {
                params.put("reason", "unknow_failure");
            }

            EventLogger
                    .getInstance()
                    .trackClick(entity.getPage(), name, entity.getSource(), params);
            EventLogger.getInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends compress-entry problems found in composeRecording as a record_error_report event, with
     * the built text as reason_msg.
     */
    private void logJsonError(String errorMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("reason", "json_exception");
        params.put("reason_msg", errorMsg);
        EventLogger
                .getInstance()
                .logEvent("BackgroundService",
                        "error", "record_error_report", null, params);
    }

    /**
     * 上传录制文件时
     */
    private void logRecordUpload(long recordID, long time, String reason) {
        // time is a start time in seconds, so the reported duration is now minus time, and the
        // size is that of the recording's stored file path. A missing recording or log entity
        // throws and is only printed.
        try {
            Recording recording = RecordingRepository.getInstance().findRecordingById(recordID);
            LogUploadRecordEntity entity = LogUploadRecordEntity.fromJson(recording.getUploadLog());
            PublishAnalytics
                    .logMediaTransfer(entity.getPage(),
                            "recording_file",
                            entity.getSource(),
                            CommonUtils.getCurrentTimeSeconds() - time,
                            FileUtils2.getFileLength(recording.getFilePath()),
                            recording.getMediaType(),
                            reason,
                            CodecConfig.getAudioBitRate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logVoiceUpload(long recordID, long time, String reason, String filePath) {
        // Same pattern as logRecordUpload, except that the size is taken from the given voice file
        // path and the transfer is reported as voice_file.
        try {
            Recording recording = RecordingRepository.getInstance().findRecordingById(recordID);
            LogUploadRecordEntity entity = LogUploadRecordEntity.fromJson(recording.getUploadLog());
            PublishAnalytics
                    .logNetworkTransfer(entity.getPage(),
                            "voice_file",
                            entity.getSource(),
                            CommonUtils.getCurrentTimeSeconds() - time,
                            FileUtils2.getFileLength(filePath),
                            reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Header names sent with the single-request recording upload.
     */
    private static final String OP_API_NAME = "OpApiName";
    private static final String OP_RES_SIZE = "OpResSize";
    private final static String TAG = "BackgroundService";

    /**
     * Logs a native_api event only when API logging is enabled in FeaturesConfig and apiName is
     * non-empty. action carries the status or error code, reason the message, and public is 1 or 0
     * when a recording is given.
     */
    public void logNativeApi(String apiName, long recordID, Recording myRecordings, String action, String errorMsg) {
        if (FeaturesConfig.isApiLogEnabled() && !TextUtils.isEmpty(apiName)) {
            Map<String, Object> params = new HashMap<>();
            params.put("start_time", CommonUtils.toSeconds(System.currentTimeMillis()));

            if (myRecordings != null) {
                params.put("recording_id", myRecordings.getRecordingId());
            }

            params.put("action", action);

            if (!TextUtils.isEmpty(errorMsg)) {
                params.put("reason", errorMsg);
            }

            if (myRecordings != null) {
                params.put("public", myRecordings.isPublic() ? 1 : 0);
            }

            EventLogger.getInstance().logEvent(apiName,
                    "native_api", null, null, params);
        }
    }

    public void logDefaultNativeApi(String apiName, long recordID, Recording myRecordings) {
        // Shorthand that uses action "200" and no reason.
        logNativeApi(apiName, recordID, myRecordings, "200", null);
    }

    private static final String OP_API_NAME_UPLOAD_RECORD = "upload_record";

    /**
     * Returns a two-element array. [0] is the throwable's class name, or the fixed default code
     * without a throwable. [1] is its message, followed by a separator and a JSON dump of the
     * request when the call has one.
     */
    private String[] extractErrorInfo(retrofit2.Call call, Throwable throwable) {
        String[] infos = new String[2];
        infos[0] = "deadbeaf";
        if (throwable != null) {
            infos[0] = throwable.getClass().getName();
            infos[1] = throwable.getMessage();
        }

        if (call != null) {
            Request request = call.request();
            if (request != null) {
                infos[1] += "deadbeaf" + JsonUtils.toJson(new RequestDumpLogger(request));
            }
        }

        return infos;
    }

    /**
     * Only logs a native API event named by errorType, with errorCode as its action; task state
     * and publish results are left to the caller.
     */
    private void reportPublishFailure(String errorType, long recordID, Recording recording, String errorCode, String errorMsg) {
        logNativeApi(errorType, recordID, recording, errorCode, errorMsg);
    }

    /**
     * Success tail shared by the upload routes. It logs the publish_success event and tracks
     * post_logged, and logs the transfer time when uploadTimeSeconds is 0 or more (the multipart
     * route passes -1). It then logs the result, marks the recording published and the task
     * successful, and clears the last failed id by storing -1.
     */
    private void onPublishSuccess(Recording recording, long uploadTimeSeconds) {
        long recordID = recording == null ? -1 : recording.getId();
        reportPublishFailure("publish_success", recordID, recording, "200", null);
        AppsFlyerLib.getInstance().trackEvent(CommonUtils.getAppContext(), "post_logged", null);
        if (uploadTimeSeconds >= 0) {
            logRecordUpload(recordID, uploadTimeSeconds, "success");
        }
        notifyPublishResult(true, recordID, new PublishReason(true, null, null));
        RecordingRepository.getInstance().setRecordingPublished(recordID, true);
        taskManager.updateState(recordID, UploadState.STATE_PUBLISH_SUCCESS);
        config.setLastFailedPublishId(-1);

    }

    /**
     * Failure tail for the transfer stage. It logs the transfer time with the message as reason,
     * logs the publish result, marks the task failed and remembers this id as the last failed
     * publish. A null recording gives id -1.
     */
    private void onPublishFailure(Recording recording, long startTime, String message) {
        long recordID = recording == null ? -1 : recording.getId();
        logRecordUpload(recordID, startTime, "uploadRecordFile onFailure:" + message);
        notifyPublishResult(false, recordID, new PublishReason(false, message, "uploadRecordFile onFailure"));
        taskManager.updateState(recordID, UploadState.STATE_PUBLISH_FAILED);
        config.setLastFailedPublishId(recordID);
    }


    private boolean shouldUploadVoice(Recording recording) {
        // A voice file is sent when the song was sung to the end, the grade maps to 5 or more, or
        // record mode is 0; any one of these is enough.
        return Boolean.TRUE.equals(recording.isSingComplete()) || GradeUtils.gradeLabelToValue(recording.getGrade()) >= 5 || recording.getRecordMode() == 0;
    }

    /**
     * sendType selects the handler case and so the transport: 3 plain HTTP, 4 UploadManager2, 5
     * Cos. Queuing moves the voice upload onto the handler thread even when this is called from a
     * network callback. Without a URL or a qualifying recording, setInstanceId(-1) is called on
     * the controller and the directory is cleaned right away.
     */
    private void handleVoiceUpload(Recording recording, String urlVoice, int sendType) {
        long recordID = recording.getId();

        if (!TextUtils.isEmpty(urlVoice) && shouldUploadVoice(recording)) {
            Message msg = Message.obtain();
            msg.what = sendType;
            msg.obj = new Object[]{recordID, urlVoice, recording};
            handler.sendMessage(msg);
        } else {
            SMCompressController controller = SMCompressController.getInstance(recordID);
            if (controller != null) {
                controller.setInstanceId(-1);
            }
            deleteRecordingDir(recording);
        }
    }

    /**
     * Copies upload.mp4 to self-upload.mp4 beside it, then queues it with UploadManager2 to path +
     * master.mp4, so path is used as a prefix. The job is recorded in uploadStates together with
     * path + origin_master.mp4 for the later voice upload.
     */
    private void startSelfUpload(Recording myRecordings, String path) {
        File sourceFile = new File(myRecordings.getFilePath());
        File uploadFile = getFinalUploadFile(sourceFile);
        File uploadingFile = new File(uploadFile.getParentFile(), "self-upload.mp4");
        // A directory with that name would block the copy, so it is removed first; File.delete
        // only succeeds on an empty directory.
        if (uploadingFile.isDirectory()) {
            uploadingFile.delete();
        }
        // An existing copy from an earlier attempt is reused as it is.
        if (!uploadingFile.exists()) {
            boolean copy = FileUtils2.copyFile(uploadFile, uploadingFile);
            if (!copy) {
                taskManager.updateState(myRecordings.getId(), UploadState.STATE_PUBLISH_FAILED);
                notifyPublishResult(false, myRecordings.getId(), new PublishReason(false, "copy file error", "create self upload file error"));
                return;
            }
        }

        // jobId keys uploadStates; UploadManager2 reports this id back in onComplete, onFail and
        // onProgress.
        long jobId = UploadManager2.INSTANCE.upload(uploadingFile.getAbsolutePath(), path + "master.mp4");
        long startTime = CommonUtils.getCurrentTimeSeconds();
        SelfUploadJob state = new SelfUploadJob();
        state.jobId = jobId;
        state.recordingId = myRecordings.getId();
        state.startTime = startTime;
        state.selfUploadPath = uploadingFile.getAbsolutePath();
        state.originPath = path + "origin_master.mp4";
        uploadStates.put(jobId, state);
    }

    @Override
    public void onComplete(long jobID) {
        // Self-upload finished: the publish succeeds with the stored start time, self-upload.mp4
        // and its sibling upload.mp4 are removed, and the voice file is queued as message 4 to the
        // origin path.
        LogUtils.info("self upload onComplete " + jobID);
        SelfUploadJob state = uploadStates.get(jobID);
        if (state != null) {
            Long recordingId = state.recordingId;
            Recording recording = RecordingRepository.getInstance().findRecordingById(recordingId);
            if (recording != null) {
                onPublishSuccess(recording, state.startTime);
                File localFile = new File(state.selfUploadPath);
                // getFinalUploadFile only uses the parent, so on self-upload.mp4 it gives
                // upload.mp4 in the same directory.
                File uploadFile = getFinalUploadFile(localFile);
                if (localFile.exists()) {
                    // delete file
                    localFile.delete();
                }
                if (uploadFile.exists()) {
                    // delete file
                    uploadFile.delete();
                }

                EventBus.getInstance().post(new EmptyPlaceholder());
                handleVoiceUpload(recording, state.originPath, 4);
                PublishAnalytics.logSelfUploadSuccess(recording.getRecordingId());
            }
        }
    }

    @Override
    public void onFail(long jobID, int errorCode, String errorMessage) {
        // Adds one failed try to the stored self-upload entity; once the count reaches three,
        // uploadRecordToServer stops choosing self-upload for this recording. It then logs the
        // failure and runs the common failure tail.
        String errCode = String.valueOf(errorCode);
        String msg = String.format("[%d]%s", errorCode, errorMessage);
        LogUtils.info("self upload onFail " + jobID);
        SelfUploadJob state = uploadStates.get(jobID);
        if (state != null) {
            Long recordingId = state.recordingId;
            Recording recording = RecordingRepository.getInstance().findRecordingById(recordingId);
            if (recording != null) {
                SelfUploadEntity entity = SelfUploadEntity.Companion.findByRecordingId(recording.getRecordingId());
                if (entity != null) {
                    entity.setRetryCount(entity.getRetryCount() + 1);
                    entity.save();
                }
                reportPublishFailure("publish_failed_upload_recording",
                        recordingId, recording, errCode, msg);
                CommonUtils.ignoreError(new STMediaException("upload record failed", null));
                onPublishFailure(recording, state.startTime, "Self Upload Fail-->" + msg);

                PublishAnalytics.logSelfUploadFail(recording.getRecordingId(), errorCode, errorMessage);
            }
        }
    }

    @Override
    public void onProgress(long jobID, int progress) {
        // Self-upload progress uses the same 60–100 mapping as multipart uploads.
        LogUtils.info("self upload onProgress " + jobID + " " + progress);
        SelfUploadJob state = uploadStates.get(jobID);
        if (state != null) {
            onUploadProgress(state.recordingId, progress);
        }
    }

    /**
     * Per-job data kept between startSelfUpload and the UploadManager2 callbacks: the local record
     * id, the start time in seconds, the self-upload copy's path and the URL for the voice file.
     */
    private class SelfUploadJob {
        long jobId;
        long recordingId;
        long startTime;
        String selfUploadPath;
        String originPath;
    }
}
