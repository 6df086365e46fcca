/*
 * Buffers analytics events as JSON rows in a local database and uploads them in batches, one
 * signed request per stored user id. trackEvent builds an event object and hands it to enqueue,
 * which writes the row on a single-thread scheduled executor and schedules a flush a minute later
 * when none is pending. flush queues uploadAll on that same executor, so inserts, scheduled
 * flushes and uploads run one after another on one thread. uploadAll groups stored rows by uid,
 * sends each group together with common device params, and deletes a group only after a successful
 * response. failureCount and lastFailureTime are shared by the upload and flush paths to space out
 * retries after failures.
 */
package com.lorrenia.quasato.common.analytics;

import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.database.DaoManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.ContextChecks;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.Md5Util;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.PayloadEncoder;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.quasato.DaoSession;
import com.lorrenia.quasato.LogEntity;
import com.lorrenia.quasato.LogsDao;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.test.develop.LogRecordTestActivity;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.util.RootDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class EventLogUploader {
    /**
     * Lazily created singleton; volatile so the double-checked creation in getInstance publishes a
     * fully built object to other threads.
     */
    private static volatile EventLogUploader instance;
    private static final String TAG = EventLogUploader.class.getSimpleName();
    /**
     * Computed once at class load from the current stage name, and sent as debug_flag only in
     * debug builds.
     */
    private static final String debugFlagKey = "debug_flag_" + UserManager2.INSTANCE.getCurrentStageName();

    /**
     * Stored-row count at which insertRecord requests an upload before adding another row;
     * setMaxRecordCount can change it.
     */
    private int maxRecordCount = EventLogger.maxBatchSize;

    /**
     * Set when flush is called while an upload is running; the upload loop then runs uploadAll
     * once more instead of a second task being started, so several requests merge into one extra
     * pass.
     */
    private volatile boolean pendingRerun = false;
    /**
     * True from the moment flush submits an upload task until that task's finally block runs.
     */
    private volatile boolean uploading = false;
    /**
     * Set only in the constructor; when false, flush returns at once while enqueue still stores
     * rows.
     */
    private boolean enabled = true;

    /**
     * Pending delayed flush; while it is non-null, enqueue does not schedule another one.
     */
    private volatile ScheduledFuture flushTask = null;
    /**
     * Failures since the last successful request, used by flush for linear backoff; a successful
     * response resets it to zero.
     */
    private int failureCount = 0;
    private long lastFailureTime = 0L;
    /**
     * Clears flushTask after the flush call so the next enqueue can schedule a new one-minute
     * flush.
     */
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flush();
            synchronized (EventLogUploader.this) {
                flushTask = null;
            }
        }
    };

    /**
     * One thread shared by inserts, scheduled flushes and uploads, so these tasks run one at a
     * time in the order they were queued.
     */
    private ScheduledExecutorService executor;

    private EventLogUploader() {
        executor = Executors.newSingleThreadScheduledExecutor();
        enabled = ContextChecks.isContextValid(App.INSTANCE);
    }

    public static EventLogUploader getInstance() {
        if (instance == null) {
            synchronized (EventLogUploader.class) {
                if (instance == null) {
                    // Assigns and returns in one step; later calls see instance set and skip the
                    // lock entirely.
                    return instance = new EventLogUploader();
                }
            }
        }
        return instance;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setMaxRecordCount(int maxRecordCount) {
        this.maxRecordCount = maxRecordCount;
    }

    /**
     * Ignores null or empty input. The insert is queued, not done on the caller's thread, and the
     * flush is scheduled 60 seconds out only when none is pending, so a steady stream of events
     * still uploads about once a minute instead of pushing the flush back on every call.
     */
    public void enqueue(final String json) {
        if (!TextUtils.isEmpty(json)) {
            ensureExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Lowers the executor thread to minimum priority; the setting stays in
                        // place for every later task on that thread.
                        if (Thread.currentThread().getPriority() != Thread.MIN_PRIORITY) {
                            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                        }
                        insertRecord(json);
                    } catch (Exception e) {
                        debugLog(e.getMessage());
                    }
                }
            });
            // 1 分钟之内未发送，执行发送
            if (flushTask == null) {
                // Scheduled on the same executor, so it cannot run before the insert queued just
                // above.
                flushTask = executor.schedule(flushRunnable, 60, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Does one of three things: returns during backoff after rescheduling itself, starts an upload
     * pass, or marks a pass already running to repeat once.
     */
    public void flush() {
        if (!enabled) {
            return;
        }
        if (LogRecordTestActivity.isEnabled()) {
            uploading = false;
            return;
        }
        // 失败后按失败次数线性退避
        if (failureCount > 0) {
            // The wait grows by 5 seconds per failure and is capped at 24 failures, i.e. 120000
            // ms; with 3 failures and the last one 4000 ms ago, delayTime is 15000 and the flush
            // is rescheduled 11000 ms later.
            long delayTime = Math.min(24, failureCount) * 5 * 1000;
            long ts = System.currentTimeMillis() - lastFailureTime;
            if (ts < delayTime) {
                synchronized (this) {
                    // Cancels an earlier scheduled flush without interrupting it, so the new
                    // delayed flush below replaces it.
                    if (flushTask != null && !flushTask.isDone()) {
                        flushTask.cancel(false);
                    }
                }
                flushTask = executor.schedule(flushRunnable, delayTime - ts, TimeUnit.MILLISECONDS);
                return;
            }
        }

        // uploading is set before the task is submitted, so a flush arriving meanwhile takes the
        // rerun branch instead of queuing a second upload.
        if (!uploading) {
            uploading = true;
            ensureExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each pass clears pendingRerun first; a flush call during uploadAll sets
                        // it again and causes exactly one more pass.
                        do {
                            pendingRerun = false;
                            try {
                                uploadAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception from uploadAll, such as one from the blocking
                                // request, counts toward backoff like a failed response and ends
                                // that pass for the remaining users.
                                failureCount++;
                                lastFailureTime = System.currentTimeMillis();
                            }
                        } while (pendingRerun);
                    } catch (Exception e) {
                        debugLog(e.getMessage());

                    } finally {
                        // Cleared even when a pass throws, so later flush calls can start a new
                        // upload.
                        uploading = false;
                    }
                }
            });
        } else if (!pendingRerun) {
            // 如果已经在上传中，则在下次立即上传一次，如果再次循环则忽略再次请求，合并上传
            pendingRerun = true;
        }
    }


    /**
     * Runs on the executor thread. When stored rows already reach maxRecordCount, flush is
     * requested first; any upload it starts is queued behind this insert, so it runs after the new
     * row is written and sees it.
     */
    private void insertRecord(String json) {
        LogsDao logsDao = DaoManager.Companion.getInstance().getLogsDao();
        long count = logsDao.queryBuilder().buildCount().count();
        debugLog("插入前记录条数为：" + count);
        if (count >= maxRecordCount) {
            // 当前未上传的记录过多，则需要尝试提交
            flush();
        }
        LogEntity logs = new LogEntity();
        logs.setDate(System.currentTimeMillis());
        logs.setData(json);
        // Each row keeps the current user id so uploadAll can later send rows grouped by user.
        logs.setUid(getAppDataUtils().getUserId());
        logsDao.insert(logs);
        count = logsDao.queryBuilder().buildCount().count();
        debugLog("插入后记录条数为：" + count);
    }

    /**
     * 上传所有记录
     */
    private void uploadAll() {
        // 获取所有 用户id
        List<String> uids = queryUserIds();
        // 按用户Id上报
        if (uids != null && uids.size() > 0) {
            // One request per distinct uid, including a null one; a failed response does not stop
            // the loop, but a thrown exception does.
            for (String uid : uids) {
                // Loads every stored row of this user, so a batch has no size limit.
                List<LogEntity> pending = queryLogs(uid);
                uploadForUser(uid, pending);
            }
        }
    }

    /**
     * 上报当用户记录
     */
    private void uploadForUser(String uid, List<LogEntity> logs) {
        if (logs == null || logs.isEmpty()) {
            return;
        }
        // buildPayload returns an empty string when any row is not valid JSON or encoding fails;
        // this user is then skipped without counting a failure and the rows stay stored.
        String data = buildPayload(uid, logs);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Signature of the encoded payload, sent together with it through uploadRecord.
        String sign = sign(data);
        ApiClient httpClient = QuasaToApplication.getAppComponent().provideApiClient();
        // request
        final MediaType MEDIA_TYPE_TEXT_PLAIN
                = MediaType.parse("text/plain; charset=utf-8");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, data);
        // Blocking call. A null response or a non-2xx status counts as a failure. A thrown
        // exception goes to the loop in flush, which also counts it as a failure.
        Response<ResponseBody> response = httpClient.uploadRecord(requestBody, sign);
        if (response != null && response.isSuccessful()) {
            failureCount = 0;
            debugLog("onSuccess()");
            // Deletes exactly the rows read for this batch; other rows stay for a later flush.
            deleteUploaded(uid, logs);
        } else {
            failureCount++;
            lastFailureTime = System.currentTimeMillis();
            debugLog("onFailure()");
        }
    }

    /**
     * Merges the common params with an events array built from each row's stored JSON, then
     * encodes the whole object with PayloadEncoder; any exception yields an empty string.
     */
    private String buildPayload(String uid, List<LogEntity> logs) {
        String payload = "";
        try {
            JSONObject data = new JSONObject(buildCommonParams(uid));
            JSONArray events = new JSONArray();
            for (LogEntity log : logs) {
                // Each row's data is parsed back into an object so events are sent as nested JSON
                // rather than as strings.
                JSONObject event = new JSONObject(log.getData());
                events.put(event);
            }
            data.put("events", events);
            debugLog(data.toString());
            payload =  PayloadEncoder.encode(data.toString());
        } catch (Exception e) {
            debugLog(e.getMessage());
        }
        return  payload;
    }

    /**
     * Digests the payload read as ISO-8859-1, lowercases that digest, appends a fixed key string,
     * and digests the concatenation again with Md5Util's default digest.
     */
    private String sign(String data){
        Md5Util md5Util = new Md5Util();

        StringBuffer sb = new StringBuffer();

        sb.append(md5Util.digest(data,"ISO-8859-1").toLowerCase());

        String key = "YOUR_SIGN_KEY";
        sb.append(key);

        debugLog(sb.toString());

        return md5Util.digest(sb.toString());
    }

    /**
     * Returns each distinct uid in the LOGS table, including null for rows stored without a user;
     * on a database error it returns whatever was gathered so far, possibly an empty list.
     */
    private List<String> queryUserIds() {
        List<String> uids = new ArrayList<>();
        try {
            DaoSession daoSession = DaoManager.Companion.getInstance().getDaoSession();

            String SQL_DISTINCT_UID = "SELECT DISTINCT " + LogsDao.Properties.uid.columnName + " from LOGS";
            Cursor cursor = daoSession.getDatabase().rawQuery(SQL_DISTINCT_UID, null);
            if (cursor.moveToNext()) {
                do {
                    String uid;
                    uid = cursor.getString(0);
                    if(uids.contains(uid)){
                        continue;
                    }
                    uids.add(uid);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            debugLog(e.getMessage());
        }
        debugLog("当前用户数量：" + uids.size());
        return uids;
    }

    private List<LogEntity> queryLogs(String uid) {
        List<LogEntity> query = new ArrayList<>();
        try {
            LogsDao logsDao = DaoManager.Companion.getInstance().getLogsDao();
            // A null uid needs an IS NULL test because an SQL equality comparison never matches
            // NULL.
            if (uid == null) {
                query = logsDao.queryBuilder().where(LogsDao.Properties.uid.isNull(), new WhereCondition[0]).list();
            } else {
                query = logsDao.queryBuilder().where(LogsDao.Properties.uid.eq(uid), new WhereCondition[0]).list();
            }

        } catch (Exception e) {
            // On error the empty list is returned, which uploadForUser skips.
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Removes the given rows in one transaction, then empties the caller's list.
     */
    private synchronized void deleteUploaded(String uid, List<LogEntity> logs) {
        if (logs == null || logs.isEmpty()) {
            return;
        }
        LogsDao logsDao = DaoManager.Companion.getInstance().getLogsDao();
        logsDao.deleteInTx(logs);
        // 打印剩余记录条数
        long count = logsDao.queryBuilder().buildCount().count();
        debugLog("删除后当前用户(" + uid + ")下的记录数量：" + count);
        logs.clear();
    }

    /**
     * Fields that are null or empty are left out. Every Throwable is caught and only logged, so
     * callers never see an exception from here.
     */
    public void trackEvent(String page, String type, String obj, String source, Map<String, Object> params) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("type", type);
            }

            if (!TextUtils.isEmpty(page)) {
                jsonObject.put("page", page);
            }

            if (!TextUtils.isEmpty(obj)) {
                jsonObject.put("obj", obj);
            }

            if (!TextUtils.isEmpty(source)) {
                jsonObject.put("source", source);
            }
            jsonObject.put("timestamp", CommonUtils.getCurrentTimeSeconds());

            if (params == null) {
                params = new HashMap<>();
            }
            // Puts network into the caller's map, so a non-null map passed in is modified; because
            // of this entry params is never empty and is always sent.
            params.put("network", NetworkUtils.getNetworkType(QuasaToApplication.getAppContext()));
            if (!params.isEmpty()) {
                jsonObject.put("params", toJson(params));
            }
            String json = jsonObject.toString();
            if (!TextUtils.isEmpty(json)) {
                enqueue(json);
            }
            debugLog(jsonObject.toString(4));
        } catch (Throwable e) {
            debugLog(e.getMessage());
        }
    }

    private JSONObject toJson(Map<String, Object> params) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        Iterator<String> iterator = params.keySet().iterator();
        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            jsonObject.put(key, params.get(key));
        }
        return jsonObject;
    }

    /** The common params of this user's events, as the JSON the uploader sends. */
    public JSONObject toJson(String uid) throws JSONException {
        return toJson(buildCommonParams(uid));
    }

    /**
     * Built fresh on every call, so device, network and time values reflect the moment of the
     * call. mcc_mnc and appsflyer_id are included only when non-empty, and debug_flag only in
     * debug builds.
     */
    public Map<String, Object> buildCommonParams(String uid) {
        AppPreferences appPreferences = getAppDataUtils();
        String isRoot = "n";
        // is_root is sent as the string "y" or "n".
        if (RootDetector.isRooted()) {
            isRoot = "y";
        }


        Map<String, Object> params = new HashMap<>();
        if (CommonUtils.isDebugBuild()) {
            params.put("debug_flag", debugFlagKey);
        }
        params.put("user_id", uid);
        params.put("user_login_type", CommonUtils.getLoginState());
        params.put("platform", "Android");
        params.put("os_version", CommonUtils.getOsVersion());
        params.put("app_name", AppConfig.instance.getAppName());
        params.put("app_version", "7.4.3");
        params.put("app_version_code", DeviceUtils.getVersionCode());
        params.put("app_language", CommonUtils.getDeviceId());
        params.put("content_language", SystemUtils.getStoredValue());
        params.put("locale", CommonUtils.getDeviceId());
        params.put("device_id", DeviceIdUtils.getDeviceId());
        params.put("device_type", "phone");
        params.put("device_density", CommonUtils.getDeviceBrand());
        params.put("is_root", isRoot);
        params.put("device_screen", DeviceUtils.getScreenSize());
        params.put("device_model", Build.MODEL);
        params.put("device_manufacturer", Build.MANUFACTURER);
        params.put("gaid", appPreferences.getGaid());
        params.put("channel", "");
        params.put("install_src", "google play");
        params.put("install_referrer", com.lorrenia.framework.preference.AppPreferences.INSTANCE.getInstallReferrer());
        params.put("subchannel", "");
        params.put("imei", DeviceIdUtils.getDeviceId());
        params.put("android_id", DeviceIdUtils.getAndroidId());
        params.put("uuid", DeviceIdUtils.getRealUuid());
        params.put("client_timestamp", CommonUtils.getCurrentTimeSeconds());
        params.put("mcc", NetworkUtils.getSimCountryIso(CommonUtils.getAppContext()));
        String simOperator = NetworkUtils.getSimOperator(CommonUtils.getAppContext());
        if (!StringUtils.isEmpty(simOperator)) {
            params.put("mcc_mnc", simOperator);
        }
        params.put("country", CommonUtils.getDeviceModel());
        String appsflyerId = appPreferences.getAppsFlyerId();
        if (!TextUtils.isEmpty(appsflyerId)) {
            params.put("appsflyer_id", appsflyerId);
        }
        return params;
    }

    /**
     * Replaces the executor only when it has been shut down or terminated; a live executor and its
     * queued work are kept.
     */
    private void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * Prefers the instance from the app component and falls back to the AppPreferences singleton
     * when the component or its provider gives null.
     */
    private AppPreferences getAppDataUtils() {
        com.lorrenia.quasato.AppComponent component = QuasaToApplication.getAppComponent();
        AppPreferences appPreferences = null;
        if (component != null) {
            appPreferences = component.provideCommonHelper();
        }
        if (appPreferences == null) {
            appPreferences = AppPreferences.getInstance();
        }
        return appPreferences;
    }

    private void debugLog(String message) {
    }
}
