/*
 * Keeps the current user's bubble, barrage, card, name-highlight and noble effects and fills in
 * their local resource data after downloads. loadUserEffect requests the user's effect info on the
 * io scheduler, retries on error, reports once retries run out, and stores the five returned
 * effects. A download listener handles finished tasks tagged with an EffectModel: it unzips the
 * archive into the effect folder when that folder has no image files yet. applyDownloadedEffect
 * then copies colors and background image paths from that folder into the matching entries of the
 * effect lists. Download failures are reported with the effect's ids and the task path.
 */
package com.lorrenia.live.module.effect;

import android.os.Looper;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lorrenia.framework.recorder.AppRouter;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.live.common.ResponseCallback;
import com.lorrenia.live.download.FileDownloadListener;
import com.lorrenia.live.network.LiveApiClient;
import com.lorrenia.live.network.callback.LiveRequestCallback;
import com.lorrenia.live.network.model.response.UserEffectInfoResponse;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.EffectModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

/**
 * 描述：用户特效管理类
 */

public class EffectManager {
    private String tag = EffectManager.class.getSimpleName();
    /**
     * volatile together with the locked second null check in getInstance lets racing callers share
     * one fully built instance instead of each creating its own.
     */
    private static volatile EffectManager instance;
    private EffectModel bubbleEffect, barrageEffect, cardEffect, nameHighEffect, nobleEffect;
    private List<EffectModel> bubbleEffectList, barrageEffectList, cardEffectList, nameHighEffectList, nobleEffectList;
    /**
     * Bubble, barrage and card entries take the nine-patch image from their unzipped folder, while
     * noble entries take the plain one below.
     */
    private String backgroundNinePatchName = "background_android.9.png";
    private String backgroundName = "background_android.png";
    private int pendingCount = 0;
    private boolean preloadDone = false;
    /**
     * Shared across calls to loadUserEffect and reset only when a request succeeds.
     */
    private int retryCount = 0;
    /**
     * Cleared in the listener's onTaskOver.
     */
    private boolean downloading = false;
    private long lastUpdateTime = 0;

    public static EffectManager getInstance() {
        if (instance == null) {
            synchronized (EffectManager.class) {
                if (instance == null) {
                    instance = new EffectManager();
                }
            }
        }
        return instance;
    }

    private EffectResourcesHelper resourcesHelper = new EffectResourcesHelper();

    private FileDownloadListener downloadCallback = new FileDownloadListener() {
        @Override
        public void onComplete(BaseDownloadTask task) {
            super.onComplete(task);
            // The result of task.getTag() is cast to EffectModel, and the steps that follow read its
            // iconUrl.
            EffectModel model = (EffectModel) task.getTag();
            // The folder name is the zip's base name from iconUrl. If that folder already holds
            // gif, jpg or png files, the archive is not unzipped again. Otherwise the effect is
            // applied only when unzipping succeeds.
            if (!resourcesHelper.hasResourceFiles(resourcesHelper.getFolderName(model.iconUrl))) {
                boolean unzipped = resourcesHelper.unzipDownloadedGift(task.getPath());
                if(unzipped) {
                    applyDownloadedEffect(model);
                }
            } else {
                applyDownloadedEffect(model);
            }

            LogUtils2.debug(tag, "onDownloadComplete downloadEffectResources ->" + JsonUtils.toJson(model)
                    + "; getZipFileName->" + resourcesHelper.getFileName(model.iconUrl));
        }

        @Override
        public void onError(BaseDownloadTask task, Throwable e) {
            LogUtils2.debug(tag, "onDownloadTaskError: " + task.getPath());
            EffectModel model = (EffectModel) task.getTag();
            Map<String, Object> params = new HashMap<>();
            // The tag may be null here, so the effect ids go into the report only when present;
            // the task path is always added.
            if (model != null) {
                params.put("privilegeId", model.privilegeId);
                params.put("nobleId", model.nobleId);
                params.put("iconUrl",model.iconUrl);
            }
            params.put("zipUrl", task.getPath());
            reportError("105002003", "noble resource download failure", params);
        }


        @Override
        public void onTaskOver() {
            super.onTaskOver();
            LogUtils2.debug(tag, "onDownloadTaskOver downloadEffectResources Finish ->");
            // Set back to false whenever the listener reports the task over.
            downloading = false;
        }
    };

    /**
     * Uses the downloaded effect's privilegeId to find the matching entry in the bubble, barrage,
     * card and name-highlight lists, and its nobleId to find the match in the noble list. Each
     * matched entry is filled in from its unzipped folder. Each list stops at its first match, and
     * a null or empty list is skipped.
     */
    private void applyDownloadedEffect(EffectModel modelDown) {
        String privilegeId = modelDown.privilegeId;
        if (bubbleEffectList != null && !bubbleEffectList.isEmpty()) {
            for (EffectModel model : bubbleEffectList) {
                if (model.privilegeId.equals(privilegeId)) {
                    JSONObject json = resourcesHelper.loadJsonConfig(resourcesHelper.getFolderName(model.iconUrl), "config");
                    if (json != null)
                        model.color = json.optString("color", "");
                    // Set to the background file's path only when that file exists on disk,
                    // otherwise to "".
                    model.img = resourcesHelper.getResourcePath(model.iconUrl, backgroundNinePatchName);
                    break;
                }
            }
        }
        if (barrageEffectList != null && !barrageEffectList.isEmpty()) {
            for (EffectModel model : barrageEffectList) {
                if (model.privilegeId.equals(privilegeId)) {
                    JSONObject json = resourcesHelper.loadJsonConfig(resourcesHelper.getFolderName(model.iconUrl),"config");
                    if(json != null) {
                        model.color = json.optString("color", "#FF4572");
                    }
                    model.img = resourcesHelper.getResourcePath(model.iconUrl, backgroundNinePatchName);
                    break;
                }
            }
        }
        if (cardEffectList != null && !cardEffectList.isEmpty()) {
            for (EffectModel model : cardEffectList) {
                if (model.privilegeId.equals(privilegeId)) {
                    model.img = resourcesHelper.getResourcePath(model.iconUrl, backgroundNinePatchName);
                    break;
                }
            }
        }
        if (nameHighEffectList != null && !nameHighEffectList.isEmpty()) {
            for (EffectModel model : nameHighEffectList) {
                if (model.privilegeId.equals(privilegeId)) {
                    // Name-highlight entries get only their two colors from the config and no
                    // image path.
                    JSONObject json = resourcesHelper.loadJsonConfig(resourcesHelper.getFolderName(model.iconUrl), "config");
                    if(json != null) {
                        model.color = json.optString("color", "#FF4572");
                        model.highlightColor = json.optString("highlightColor", "#FF4572");
                    }
                    break;
                }
            }
        }
        if (nobleEffectList != null && !nobleEffectList.isEmpty()) {
            String nobleId = modelDown.nobleId;
            for (EffectModel model : nobleEffectList) {
                if (model.nobleId.equals(nobleId)) {
                    model.img = resourcesHelper.getResourcePath(model.iconUrl, backgroundName);
                    break;
                }
            }

        }
    }


    public void loadUserEffect() {
        ResponseCallback<UserEffectInfoResponse> userEffectInfoProtocolResponse = new ResponseCallback<UserEffectInfoResponse>() {
            @Override
            public void onError(int code, String msg) {
                // With retryCount starting at 0, the first two errors each trigger a new request.
                // The third error makes the count 3, and the failure is reported instead: three
                // attempts in all.
                retryCount++;
                if (retryCount < 3) {
                    loadUserEffect();
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("code", code);
                    params.put("msg", msg);
                    params.put("api", "/live/effect/get-user-effect");
                    reportError("105002002", msg, params);
                }
            }

            @Override
            public void onSuccess(UserEffectInfoResponse object) {
                LogUtils2.debug("LiveSDK", "effect loadUserEffectRes is main thread: " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                retryCount = 0;
                LogUtils2.debug(tag, "UserEffectInfoResponse->" + JsonUtils.toJson(object));
                // A null response or data leaves the five stored effects unchanged, though the
                // retry count has already been reset.
                if (object == null || object.getData() == null) return;
                bubbleEffect = object.getData().bubble;
                barrageEffect = object.getData().barrage;
                cardEffect = object.getData().card;
                nameHighEffect = object.getData().name_high;
                nobleEffect = object.getData().noble;
                LogUtils2.debug(tag, "preloaded UserEffectInfoResponse success->");
            }
        };
        LiveRequestCallback<UserEffectInfoResponse> baseResponseCallback = new LiveRequestCallback<>(userEffectInfoProtocolResponse);
        // The request is built for the current user id and subscribed on the io scheduler, with
        // results delivered through the wrapping LiveRequestCallback.
        LiveApiClient.instance.getAPI().getUserEffectInfo(UserManager2.INSTANCE.getCurrentUserId())
                .subscribeOn(Schedulers.io()).subscribe(baseResponseCallback);
    }

    public void reportError(String errCode, String errMsg, Map<String, Object> params) {
        try {
            // Any exception from reporting is caught and logged, so a failed report never reaches
            // the download or request callbacks that call this.
            AppRouter.reportErrorWithMessage(errCode, errMsg, params);
        } catch (Exception e) {
            Log.e(tag, "reportPsiPullError", e);
        }
    }

}
