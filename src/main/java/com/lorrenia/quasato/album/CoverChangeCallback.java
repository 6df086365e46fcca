/*
 * Changes a recording's cover to an uploaded album photo and logs how it went. changeCover calls
 * the API with the photo id; a successful response updates recording.cover_image, posts a
 * RecordingCoverChangeEvent and shows a toast, while failures show a failure toast and set
 * resultState to "failed". The chosen picker item and the result stay stored until the activity
 * finishes, when onFinished logs one click event.
 */
package com.lorrenia.quasato.album;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.event.RecordingCoverChangeEvent;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.bean.UserAlbum;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class CoverChangeCallback implements AlbumAddActivity.AlbumAddCallback {
    /**
     * -1 means no picker item was chosen; otherwise it is 1, 2 or 3 as passed by the activity.
     */
    private int chosenItem = -1;
    public RecordingBean recording;
    private LogRecordBean logRecord;
    /**
     * One of "none", "success" or "failed"; this value is logged as the result.
     */
    private String resultState = "none";
    /**
     * Marks that the result has been logged; resetState clears it after each cover-change request.
     */
    private boolean logged = false;

    public CoverChangeCallback(RecordingBean bean, LogRecordBean log) {
        this.recording = bean;
        this.logRecord = log;
    }

    @Override
    public boolean shouldShowAlbum() {
        return true;
    }

    @Override
    public void onItemChosen(int selection) {
        this.chosenItem = selection;
    }

    @Override
    public boolean isUploadDone(UserAlbum.UserAlbumPhoto photo) {
        // Always false, so the activity shows its loader after the crop and waits for the upload
        // to succeed before calling changeCover.
        return false;
    }

    @Override
    public Disposable changeCover(final UserAlbum.UserAlbumPhoto photo, final Runnable finishCallback) {
        Disposable sub = null;
        // With no recording, null is returned and the activity finishes at once.
        if (this.recording != null) {
            ApiSubscriber<Response<Void>> callback = new ApiSubscriber<Response<Void>>() {
                @Override
                public void onSuccess(Response<Void> result) {
                    if (result != null && result.isSuccessful()) {
                        // The cover URL is updated only for a successful HTTP response; a
                        // non-successful one counts as a failure.
                        CoverChangeCallback.this.recording.cover_image = photo.cloudUrl;
                        RxBus.getInstance().post(new RecordingCoverChangeEvent(CoverChangeCallback.this.recording.id, CoverChangeCallback.this.recording.cover_image));
                        CommonUtils.showToast(R.string.cover_change_success);
                        CoverChangeCallback.this.resultState = "success";
                    } else {
                        CoverChangeCallback.this.showFailure();
                    }
                }

                @Override
                public void onFinish() {
                    if (finishCallback != null) {
                        finishCallback.run();
                    }
                    CoverChangeCallback.this.resetState();
                }

                @Override
                public void onApiError(int code, String msg) {
                    CoverChangeCallback.this.showFailure();
                }

                @Override
                public void onNetworkError() {
                    CoverChangeCallback.this.showFailure();
                }
            };
            // The numeric photo id is sent to the API as a string.
            QuasaToApplication.getInstance().getApiClient().changeCover(this.recording.id, "" + photo.photoId, callback);
            sub = callback.getDisposable();
        }
        return sub;
    }

    private void resetState() {
        this.logged = false;
        this.chosenItem = -1;
        this.resultState = "none";
    }

    private void showFailure() {
        CommonUtils.showToast(R.string.cover_change_fail);
        this.resultState = "failed";
    }

    @Override
    public boolean onUploadError(int errCode) {
        showFailure();
        // Returning true makes the activity finish instead of reopening the chooser.
        return true;
    }

    @Override
    public void onFinished() {
        logChangeResult(this.resultState);
    }

    @Override
    public String getChooserTitle() {
        return ResourceUtils.getString(R.string.change_my_cover);
    }

    private void logChangeResult(String result) {
        // A repeat log before resetState throws only in debug builds; other builds log again.
        if (this.logged && CommonUtils.isDebugBuild()) {
            throw new IllegalStateException("Action logged but want to log again!!");
        }
        this.logged = true;
        // Without a recording or log record no event is sent, but the logged flag is still set.
        if (this.recording != null && this.logRecord != null) {
            Map<String, Object> eventParam = new HashMap<>();
            eventParam.put("recording_id", this.recording.id);
            eventParam.put("song_id", this.recording.song_id);
            eventParam.put("channel", this.chosenItem);
            eventParam.put("result", result);
            EventLogger.getInstance().trackClick(this.logRecord.getPage(), "change_cover", this.logRecord.getSource(), eventParam);
        }
    }
}
