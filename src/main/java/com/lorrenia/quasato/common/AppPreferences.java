/*
 * Stores app settings and cached objects as key/value pairs in one private preferences file, plus
 * a few values held only in fields. Typed put/get helpers do all file access, and object values
 * such as share counts, upgrade info and lock config are saved as JSON strings, where an empty
 * string means nothing stored. The constructor reads the application context and wipes the
 * upgrade_* keys, so getInstance must not be reached before that context exists, and those keys
 * never outlive a process. initStoragePaths is static, fills the public path fields and does not
 * need the singleton.
 */
package com.lorrenia.quasato.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.AppConfigBean;
import com.lorrenia.quasato.bean.UpgradeRemindInfo;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.locker.domain.model.LockConfig;
import com.lorrenia.quasato.share.model.ShareCountModel;
import com.lorrenia.quasato.user.UserManager2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Singleton over the private "quasato" SharedPreferences file. It also holds a few values
 * (locale, current media, recharge channel) only in memory, so those are lost when the process
 * restarts.
 */
public class AppPreferences {

    public Context context;
    /**
     * These static paths stay null until initStoragePaths has run.
     */
    public static String externalStoragePath;
    public static String appRootPath;
    public static String accompanimentPath;
    public static String recordingPath;
    public static String crashLogPath;

    private static AppPreferences instance = null;
    private Locale locale;
    private SMMediaBean currentMedia;
    private AppConfigBean.RechargeChannel rechargeChannel;
    /**
     * Static, but set only by the constructor, so it stays empty until getInstance has been called
     * once.
     */
    private static String packageName = "";

    public static final int[] topDrawableIds = {R.drawable.top_drawable1, R.drawable.top_drawable2, R.drawable.top_drawable3, R.drawable.top_drawable4};
    private AppPreferences() {
        this.context = CommonUtils.getAppContext();
        packageName = context.getPackageName();
        // Runs once per process, because the instance is created only once, so upgrade flags
        // written in an earlier run are gone after a restart.
        clearUpgradeState();
    }

    /**
     * Synchronized so that threads racing on the first call still end up sharing one instance.
     */
    public static synchronized AppPreferences getInstance() {
        if (null == instance) {
            instance = new AppPreferences();
        }

        return instance;
    }

    private void clearUpgradeState() {
        removeKey("is_upgrade");
        removeKey("upgrade_force");
        removeKey("upgrade_title");
        removeKey("upgrade_content");
        removeKey("upgrade_link");
        removeKey("upgrade_version");
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("quasato", Context.MODE_PRIVATE);
    }

    /**
     * putString and putInt use apply, which updates memory at once and writes to disk in the
     * background, while putLong, putBoolean and removeKey use commit, which blocks the caller
     * until the write finishes.
     */
    public void putString(String key, String val) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString(key, val).apply();
    }

    public void putInt(String key, int val) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putInt(key, val).apply();
    }

    public void putLong(String key, long val) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putLong(key, val).commit();
    }

    public void putBoolean(String key, boolean val) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean(key, val).commit();
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences prefs = getPreferences();
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getPreferences();
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        SharedPreferences prefs = getPreferences();
        return prefs.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getPreferences();
        return prefs.getBoolean(key, defaultValue);
    }

    public void removeKey(String key) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.remove(key).commit();
    }

    @Deprecated
    public String getUserId() {
        return UserManager2.INSTANCE.getCurrentUserId();
    }

    /**
     * Returns the current stage name from UserManager2, not the user id that getUserId returns.
     */
    public String getLoginUserId() {
        return UserManager2.INSTANCE.getCurrentStageName();
    }

    @Deprecated
    public boolean isCurrentUser(String userId) {
        return !TextUtils.isEmpty(userId) && userId.equals(UserManager2.INSTANCE.getCurrentUserId());
    }

    /**
     * A null list is stored as an empty string, so getShareList later returns null rather than an
     * empty list.
     */
    public void saveShareList(ArrayList<ShareCountModel> list) {
        String json = "";
        if (list != null) {
            json = JsonUtils.toJson(list);
        }

        putString("share_count", json);
    }

    /**
     * Returns null when nothing was saved or a null list was saved.
     */
    public ArrayList<ShareCountModel> getShareList() {
        ArrayList<ShareCountModel> list = null;
        String json = getString("share_count", "");
        if (!TextUtils.isEmpty(json)) {
            list = JsonUtils.fromJsonList(json, ShareCountModel.class);
        }

        return list;
    }

    /**
     * 0 is the value when no upload time has been stored.
     */
    public long getContactsUploadTime() {
        return getLong("contacts_upload_time", 0L);
    }

    public void setContactsUploadTime(long timeInMilli) {
        putLong("contacts_upload_time", timeInMilli);
    }

    @Deprecated
    public boolean isLoggedIn() {
        return !UserManager2.INSTANCE.isLoggedOut();
    }

    /**
     * Removes only these keys from this file; session state kept elsewhere is left as it is.
     */
    public void clearUserSession() {
        removeKey("sessionId");
        removeKey("useId");
        removeKey("userName");
        removeKey("facebook_token");
        removeKey("userAccountType");
        removeKey("oauth_token");
        removeKey("oauth_token_secret");
        removeKey("facebook_find_friend_userid");
        removeKey("facebook_find_friend_token");
    }

    /**
     * The root becomes external storage plus the configured directory name, and only the root,
     * accompaniment and crash directories are ensured here; recordingPath is just a string under
     * the root.
     */
    public static void initStoragePaths() {
        externalStoragePath = Environment.getExternalStorageDirectory().getPath();
        appRootPath = externalStoragePath + AppConfig.instance.getStorageDirName();

        recordingPath = appRootPath + "/Recording";
        FileUtils2.ensureDirectory(appRootPath);

        accompanimentPath = CommonUtils.getAppContext().getFilesDir() + "/accopaniment";
        FileUtils2.ensureDirectory(accompanimentPath);

        crashLogPath = CommonUtils.getAppContext().getExternalFilesDir(null) + "/Crash";
        FileUtils2.ensureDirectory(crashLogPath);

        createNoMediaFile();
    }

    /**
     * A .nomedia file tells media scanners to skip the app's external files directory; a failed
     * create is ignored, and the exists check lets a later call try again.
     */
    private static void createNoMediaFile() {
        File noMedia = new File(CommonUtils.getAppContext().getExternalFilesDir(null), ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    public void saveUpgradeInfo(AppConfigBean.UpgradeBean info) {
        String json = "";
        if (info != null) {
            json = JsonUtils.toJson(info);
        }

        this.putString("upgrade_info", json);
    }

    public AppConfigBean.UpgradeBean getUpgradeInfo() {
        AppConfigBean.UpgradeBean upgradeBean = null;

        String json = this.getString("upgrade_info", "");
        if (!TextUtils.isEmpty(json)) {
            upgradeBean = JsonUtils.fromJson(json, AppConfigBean.UpgradeBean.class);
        }

        return upgradeBean;
    }

    public void saveLockConfig(LockConfig config) {
        String json = "";
        if (config != null) {
            json = JsonUtils.toJson(config);
        }

        this.putString("locker_config", json);
    }

    public LockConfig getLockConfig() {
        LockConfig config = null;

        String json = this.getString("locker_config", "");
        if (!TextUtils.isEmpty(json)) {
            config = JsonUtils.fromJson(json, LockConfig.class);
        }

        return config;
    }

    public void saveUpgradeRemindInfo(UpgradeRemindInfo info) {
        String json = "";
        if (info != null) {
            json = JsonUtils.toJson(info);
        }

        // The key must match the one read in getUpgradeRemindInfo, or earlier saved data is no
        // longer found.
        this.putString("upgrade_remind_nfo", json);
    }


    /**
     * Never returns null: when nothing is stored or parsing yields null, a new default
     * UpgradeRemindInfo is returned.
     */
    public UpgradeRemindInfo getUpgradeRemindInfo() {
        UpgradeRemindInfo info = null;

        String json = this.getString("upgrade_remind_nfo", "");
        if (!TextUtils.isEmpty(json)) {
            info = JsonUtils.fromJson(json, UpgradeRemindInfo.class);
        }

        if (null == info) {
            info = new UpgradeRemindInfo();
        }

        return info;
    }


    /**
     * Held only in memory, so this is false until setRechargeChannel has been called in this
     * process.
     */
    public boolean isDirectRecharge() {
        return rechargeChannel != null && rechargeChannel.rechargeType == 1;
    }

    /**
     * Returns an empty string, not null, when no channel is set.
     */
    public String getRechargeUrl() {
        return rechargeChannel != null ? rechargeChannel.url : "";
    }

    public void setRechargeChannel(AppConfigBean.RechargeChannel rechargeChannel) {
        this.rechargeChannel = rechargeChannel;
    }

    /**
     * Returns null if the SDK call throws.
     */
    public String getAppsFlyerId(){
        String id=null;
        try {
            id = AppsFlyerLib.getInstance().getAppsFlyerUID(CommonUtils.getAppContext());
        }catch (Exception e){
            e.printStackTrace();
        }
            return id;

    }

    /**
     * should always run in a worker thread
     *
     * @return empty string if can't get gaid
     */
    public String getGaid() {
        // A stored id is reused; otherwise one is fetched and stored. fetchAdvertisingId throws on
        // the main thread, and on failure it returns "", which is stored, so the next call tries
        // the fetch again.
        String savedId = this.getString("gaid", "");
        if (TextUtils.isEmpty(savedId)) {
            savedId = CommonUtils.fetchAdvertisingId();
            this.putString("gaid", savedId);
        }

        return savedId;
    }

    /**
     * Only reads the stored value and never fetches, so it avoids the main-thread exception that
     * getGaid can cause.
     */
    public String getCachedGaid() {
        return this.getString("gaid", "");
    }

    /**
     * The count is read and then written back, so the first call stores 1.
     */
    public void incrementLoginCount() {
        long loginCount = getLong("login_count", 0L) + 1;
        this.putLong("login_count", loginCount);
    }

    public SMMediaBean getCurrentMedia() {
        return currentMedia;
    }

    public void setCurrentMedia(SMMediaBean currentMedia) {
        this.currentMedia = currentMedia;
    }

    /**
     * Written with commit, so the value is on disk when this returns; getTestUrlArray returns an
     * empty string if the key was never set.
     */
    public void saveTestUrlArray(String testurl) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString("TEST_URL_ARRAY_KEY", testurl).commit();
    }

    public String getTestUrlArray() {
        return getPreferences().getString("TEST_URL_ARRAY_KEY", "");
    }

    public long getLastFailedPublishId() {
        // -1 means that no failed publish id has been recorded.
        return getLong("last_failed_publish_id", -1L);
    }

    public void setLastFailedPublishId(long id) {
        putLong("last_failed_publish_id", id);
    }

    public void setDelayTestOpen(boolean isOpen){
        putBoolean("key_is_open_delay_test",isOpen);
    }

    public boolean isDelayTestOpen(){
        return getBoolean("key_is_open_delay_test",false);
    }

    public void setClickIncome(boolean bool){
        putBoolean("is_click_income", bool);
    }

    public boolean isClickIncome(){
        return getBoolean("is_click_income", false);
    }
    public void setClickIncomeSetting(boolean bool){
        putBoolean("is_click_income_setting", bool);
    }

    /**
     * Defaults to true, so it reads true until markLaunched has stored false.
     */
    public boolean isFirstOpenAppHasChat(){
        return getBoolean("is_first_openapp_has_chat", true);
    }

    /**
     * Called when the splash hands over after a launch; from then on the config request no longer
     * asks for the chat account.
     */
    public void markLaunched() {
        putBoolean("is_first_openapp_has_chat", false);
    }

    /**
     * Held only in memory and null until setLocale is called; CommonUtils.saveLocale falls back to
     * it when the new locale has an empty language.
     */
    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Same as putString; getStringValue reads with an empty-string default.
     */
    public void saveString(String key,String value){
        putString(key,value);
    }

    public String getStringValue(String key){
        return getString(key,"");
    }

    public int getAudioRecorderChannelCount(){
        // Defaults to 1 channel when the key was never set.
        return getInt("key_audio_recorder_channel_count",1);
    }

    public void saveUploadCredential(String jsonStr) {
        putString("key_credential_of_upload_by_cos", jsonStr);
    }

    public String getUploadCredential() {
        // Defaults to null, unlike getStringValue, which returns an empty string.
        return getString("key_credential_of_upload_by_cos", null);
    }
}
