/*
 * Shows a share page for a voting-event recording: cover, blurred background, artist, song title
 * and voting date. It also shows a grid of share channels and a button that asks the server to
 * notify the user's friends. onCreate prepares the four-column grid, then reads the recording id,
 * voting time and event id from a routed intent. Loading runs loadRecording, then showRecording,
 * then loadShareParams, which builds the Recording to share and fetches the event's share model.
 * Grid clicks use the shareRecording and shareParams that this chain sets. The notify button shows
 * a toast and logs the outcome either way.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavarex.griffin.Griffin;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiCallback2;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.RequestBean.ContestCanvassRequest;
import com.lorrenia.quasato.bean.ShareModel;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.glide.BlurTransformation;
import com.lorrenia.quasato.media.CodecConfig;
import com.lorrenia.quasato.share.ActiveShareAdapter;
import com.lorrenia.quasato.share.ShareHelper2;
import com.lorrenia.quasato.share.ShareManager;
import com.lorrenia.quasato.share.ShareManager2;
import com.lorrenia.quasato.share.ShareTracker;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.ui.ShareItemModel;
import com.lorrenia.quasato.user.UserManager2;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动分享页面
 * 用于活动投票类Recording的分享
 */
public class ActiveShareActivity extends TrackedActivity implements ActiveShareAdapter.ItemClickListener {
    @BindView(R.id.active_share_act_share_iv_blur)
    ImageView activeShareActShareIvBlur;
    @BindView(R.id.active_share_act_share_cover)
    ImageView activeShareActShareCover;
    @BindView(R.id.active_share_act_share_artist)
    TextView activeShareActShareArtist;
    @BindView(R.id.active_share_act_share_song_name)
    TextView activeShareActShareSongName;
    @BindView(R.id.active_share_act_share_date)
    TextView activeShareActShareDate;
    @BindView(R.id.active_share_act_share_tv)
    TextView activeShareActShareTv;
    @BindView(R.id.active_share_act_share_rv)
    RecyclerView activeShareActShareRv;
    @BindView(R.id.active_share_act_share_btn)
    FrameLayout activeShareActShareBtn;

    /**
     * Both stay null until loadShareParams receives a share model; grid items exist only after
     * that, which keeps onItemClick from seeing null.
     */
    private ActiveShareAdapter shareAdapter;
    private Recording shareRecording;
    /**
     * Resolved when the activity object is constructed, before onCreate runs.
     */
    private ApiClient apiService = QuasaToApplication.getAppComponent().getApiClient();
    /**
     * Number of share-channel columns in the grid.
     */
    private int spanCount = 4;
    private ShareParams shareParams;
    private String votingTime;
    private String recordingId;
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_share_act);
        ButterKnife.bind(this);
        // The adapter must exist before onResult starts loading, because the share callback writes
        // its items into it.
        setupRecyclerView();
        onResult(getIntent());
    }

    private void setupRecyclerView() {
        shareAdapter = new ActiveShareAdapter();
        shareAdapter.setItemClickListener(this);
        activeShareActShareRv.setLayoutManager(new GridLayoutManager(this, spanCount));
        activeShareActShareRv.setAdapter(shareAdapter);

    }

    private void onResult(Intent intent) {
        // Only intents recognised as coming from Griffin routing are read; any other intent leaves
        // the page unpopulated.
        if (intent != null && Griffin.INSTANCE.isFromRoute(intent)) {
            recordingId = getIntent().getStringExtra("recording_id");
            votingTime = getIntent().getStringExtra("votingTime");
            activeShareActShareDate.setText(ResourceUtils.getStringFormatted(R.string.active_share_act_share_voting_date, new Object[]{votingTime}));
            activityId = getIntent().getStringExtra("activity_id");
            // With the event id missing and debugging enabled, a fixed fallback id is used so the
            // page can still load.
            if (TextUtils.isEmpty(activityId) && debugEnabled) {
                activityId = "92";
            }
            // Either id being empty closes the page before any network call.
            if (TextUtils.isEmpty(recordingId) || TextUtils.isEmpty(activityId)) {
                finish();
            } else {
                loadRecording(recordingId);
            }
        }
    }


    //加载recording，展示recording详细信息，并设置ShareBtn数据
    private void loadRecording(String recordingId) {
        // Failures are ignored, so the page stays without recording details and share items.
        apiService.getRecording(recordingId, new ApiCallback2<Recordings>() {
            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onSuccess(Recordings recordings) {
                if (recordings == null || isActivityValid()) {
                    return;
                }
                showRecording(recordings);
            }
        });
    }

    /**
     * 构建用于分享的Recording
     *
     * @param recordings
     */
    private Recording buildShareRecording(Recordings recordings) {
        // Returns null only for null input; a missing recording sub-object leaves ids null and
        // media type derived from an empty string, and a missing song leaves empty title and
        // cover.
        Recording recording = null;
        if (recordings != null) {
            recording = new Recording();
            recording.setRecordingId(recordings.recording != null ? recordings.recording.id : null);
            recording.setSmId(recordings.recording != null ? recordings.recording.smId : null);
            recording.setSongId(recordings.song != null ? recordings.song.id : null);
            recording.setMediaType(CodecConfig.getMediaTypeCode(recordings.recording != null ? recordings.recording.media_type : ""));
            // The user id is the current signed-in user, not the recording's owner.
            recording.setUserId(UserManager2.INSTANCE.getCurrentUserId());
            recording.setSongCover(recordings.song != null ? recordings.song.cover_image : "");
            recording.setWebUrl(recordings.recording != null ? recordings.recording.web_url : "");
            recording.setSongTitle(recordings.song != null ? recordings.song.title : "");
        }

        return recording;
    }


    private void showRecording(Recordings recordings) {
        if (recordings == null) {
            return;
        }
        // Song, user and recording are checked separately, so a partial response fills in whatever
        // parts are present.
        if (recordings.song != null) {
            activeShareActShareSongName.setText(recordings.song.title);
        }
        if (recordings.user != null) {
            activeShareActShareArtist.setText(recordings.user.stageName);
            if (!recordings.user.isBlueVerify()) {
                // Clears any drawable on the artist label when the user lacks the blue
                // verification flag.
                activeShareActShareArtist.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            activeShareActShareArtist.setVisibility(View.VISIBLE);
        }

        if (recordings.recording != null) {
            ImageLoader.with(this).load(recordings.recording.cover_image).into(activeShareActShareCover);
            // The same cover is loaded twice: sharp into the cover view and blurred into the
            // background view.
            ImageLoader.with(this).load(recordings.recording.cover_image).transform(new BlurTransformation(this, 50, 4)).into(activeShareActShareIvBlur);
        }

        loadShareParams(recordings);
    }

    private void loadShareParams(Recordings recording) {
        shareRecording = buildShareRecording(recording);
        if (shareRecording != null) {
            // The share model is requested per event id; errors and network failures are ignored
            // and the grid stays empty.
            ShareHelper2.Companion.getShareModel(activityId).subscribe(new ApiSubscriber<ShareModel>() {
                @Override
                public void onSuccess(ShareModel model) {
                    // shareParams is assigned before building items because buildShareItems reads
                    // it.
                    shareParams = ShareManager.instance.buildEventShareParams(model);
                    shareAdapter.setShareItems(ShareHelper2.Companion.buildShareItems(ShareManager.instance.getShareItems(), shareParams), shareRecording);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onApiError(int code, String message) {

                }

                @Override
                public void onNetworkError() {

                }
            });
        }
    }


    @OnClick(R.id.active_share_act_share_btn)
    public void onViewClicked() {
        // Uses the recording id read from the intent, so it works even if the recording details
        // never loaded.
        ContestCanvassRequest contestCanvassRequest = new ContestCanvassRequest(recordingId);
        QuasaToApplication.getAppComponent().getApiClient().notifyMyFriend(contestCanvassRequest).subscribe(new ApiSubscriber<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                ToastUtils.showShort(R.string.active_share_act_share_notify_success);
                reportShareResult(true, recordingId);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                ToastUtils.showShort(R.string.active_share_act_share_notify_fail);
                reportShareResult(false, recordingId);
            }

            @Override
            public void onNetworkError() {
                ToastUtils.showShort(R.string.active_share_act_share_notify_fail);
                reportShareResult(false, recordingId);
            }
        });
    }


    private void reportShareResult(boolean isSuccess, String recordingId) {
        // The result is logged as a Boolean. Page and source names are read from StateManager when
        // the report is made, not when the page opened.
        Map<String, Object> params = new HashMap<>();
        params.put("recording_id", recordingId);
        params.put("result", isSuccess);
        // Event name is "notify" with an empty label argument.
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "notify", "", StateManager.getInstance().getSourceName(), params);
    }

    @OnClick(R.id.active_share_act_bottom_close_btn)
    public void onCloseClicked() {
        finish();
    }

    @Override
    public String getPage() {
        return "contest_share";
    }

    /**
     * Only reachable after setShareItems, which happens once shareRecording is non-null.
     */
    @Override
    public void onItemClick(ActiveShareAdapter.ViewHolder viewHolder, int position, ShareItemModel shareItemModel) {
        ShareManager2.INSTANCE.shareRecording(this, shareRecording.getRecordingId(), shareItemModel.typeId, shareParams);
        // Logs the click with the channel name, the recording id and a fixed count of 1.
        ShareTracker.logWebShareClick(shareItemModel.shareTypeName, shareRecording.getRecordingId(), 1);
    }
}
