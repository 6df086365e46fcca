/*
 * Shows one locally saved recording, looked up by the id in the launching intent, and lets the
 * user preview it, change its description and cover, delete it, record it again, or publish it.
 * Calling setContentView in onCreate triggers onContentChanged, which binds the views, loads the
 * recording, starts the progress loop and requests lyrics. A single main-thread Handler runs a 50
 * ms progress refresh and starts the fade-out and fade-in of the playback controls. The
 * controlsVisible and animating flags are shared by that handler, the click handlers and the
 * animator callbacks. Publishing saves the edits, stops playback, starts the publish action and
 * overlays CreateRecordFragment. A CreateRecordingEvent from the event bus then either passes
 * success to that fragment or removes it, and onRecordCreated moves on to the info-editing screen.
 */
package com.lorrenia.quasato.publish;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.dialog.PhotoSelectDialog;
import com.lorrenia.framework.base.BackHandledFragment;
import com.lorrenia.framework.base.BackHandledInterface;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.recorder.RecorderNavigator;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.BitmapUtils;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.PhotoPickerUtil;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.ApiSubscriber;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.recorderinterfacelib.CreateRecordFragment;
import com.lorrenia.recorderinterfacelib.bean.PublishResult;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.album.AlbumExtra;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.dialog.AlertDialogs;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.placeholder.CreateRecordingEvent;
import com.lorrenia.quasato.general.placeholder.RecordDeleteEvent;
import com.lorrenia.quasato.general.recorder.LyricDownloader;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView;
import com.lorrenia.quasato.general.view.dialog.ChoiceDialogAdapter;
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView;
import com.lorrenia.quasato.general.view.glide.BlurTransformation;
import com.lorrenia.quasato.media.MediaHelper;
import com.lorrenia.quasato.media.MediaTypes;
import com.lorrenia.quasato.player.PlayListEntry;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.publish.analytics.PublishAnalytics;
import com.lorrenia.quasato.publish.upload.BackgroundService;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.view.VideoPlayView;
import com.lorrenia.quasato.view.animView.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 选择作品发布方式界面/草稿编辑页面
 */
public class SaveLocalPostActivity extends TrackedActivity implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, SeekBar.OnSeekBarChangeListener, BackHandledInterface, CreateRecordFragment.CreateRecordListener, LyricDownloader.LyricDownloadListener {

    /**
     * Message codes for uiHandler: 101 refreshes the time and progress views and queues itself
     * again, while 102 and 103 start the fade-out and fade-in animations of the controls.
     */
    private static final int WHAT_UPDATE_PROGRESS = 101;
    private static final int WHAT_START_SEEKBAR_OUT = 102;
    private static final int WHAT_START_SEEKBAR_IN = 103;

    @BindView(R.id.rl_title_bar)
    RelativeLayout mRLTitleBar;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_opration)
    ImageView mIvOpration;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.aiv_cover)
    AppCompatImageView mAivCover;
    @BindView(R.id.iv_audio_play_area_bg)
    ImageView mIvAudioPlayAreaBg;
    @BindView(R.id.aiv_audio_play_cover)
    AppCompatImageView mAivAudioPlayCover;
    @BindView(R.id.rl_audio_play_area)
    RelativeLayout mRlAudioPlayArea;
    @BindView(R.id.erl_play_area)
    EnhancedRelativeLayout mErlPlayArea;
    @BindView(R.id.vpv_video)
    VideoPlayView mVpvVideo;
    @BindView(R.id.aiv_video_cover)
    AppCompatImageView mAivVideoCover;
    @BindView(R.id.rl_video_play_area)
    RelativeLayout mRlVideoPlayArea;
    @BindView(R.id.tbtn_audio_play)
    ToggleButton mTbtnAudioPlay;
    @BindView(R.id.tbtn_video_play)
    ToggleButton mTbtnVideoPlay;
    @BindView(R.id.nlv_lyric)
    PlayLyricView mNlvLyric;
    @BindView(R.id.aet_desc)
    EditText mAetDesc;
    @BindView(R.id.abtn_re_record)
    AppCompatButton mAbtnReRecord;
    @BindView(R.id.abtn_post)
    AppCompatButton mAbtnPost;
    @BindView(R.id.lv_loading)
    LoadingView mLvLoading;
    @BindView(R.id.abtn_upload_mv)
    TextView mAbtnUploadMv;
    @BindView(R.id.atv_current_time)
    AppCompatTextView mAtvCurrentTime;
    @BindView(R.id.sb_progress)
    SeekBar mSbProgress;
    @BindView(R.id.atv_duration_time)
    AppCompatTextView mAtvDurationTime;
    @BindView(R.id.rl_seekbar)
    RelativeLayout mRlSeekbar;
    @BindView(R.id.pb_progress)
    ProgressBar mPbProgress;
    @BindView(R.id.v_play_area_shadow)
    View mVPlayAreaShadow;

    /**
     * Both animators report to this activity as update listener and lifecycle listener, and the
     * callbacks tell them apart by identity. They are created in initAnimators before any message
     * can start them.
     */
    private ValueAnimator seekBarInAnimator, seekBarOutAnimator;

    AppPreferences appPreferences;

    /**
     * Refers to whichever of the audio or video toggle matches the loaded recording's type. It
     * stays null when no recording is found, so every user checks it for null.
     */
    ToggleButton playToggle;
    /**
     * Read from the "key_recording_id" extra and 0 when the extra is missing; clickPost publishes
     * only when this is above 0.
     */
    private long recordId;
    /**
     * Starts as the recording's saved cover and is replaced by the path of a cropped image.
     * saveRecordingEdits writes it back, and the publish bean carries it.
     */
    private String coverPath;
    /**
     * Set when the camera is launched and read back when request code 2 returns, so the captured
     * file can be cropped.
     */
    private String cameraImagePath;
    private FragmentManager fragmentManager;
    /**
     * Non-null only while the publish overlay is attached; goBack sends back presses to it during
     * that time.
     */
    private BackHandledFragment recordFragment;
    private CompositeDisposable compositeDisposable;
    private Recording recording;
    /**
     * Built in postRecording. Being non-null is what lets onEventReceived act on publish events,
     * and onRecordCreated later stores the server recording id in it.
     */
    private PublishRecordBean publishRecord;
    private AlertDialog bottomMenuDialog, deleteConfirmDialog;
    private LyricDownloader lyricDownloader;
    private Disposable playEventDisposable;
    /**
     * True while the controls are shown; changed only when an animation ends, never when it
     * starts.
     */
    private boolean controlsVisible = true;
    /**
     * Blocks a new fade from starting while one is running; the posted end callback clears it.
     */
    private boolean animating = false;
    private long playPosition = 0;
    private boolean wasPlayingBeforeSeek = false;
    /**
     * Stays 0 unless a cropped cover file was accepted, then becomes 1; it is sent to publish
     * analytics and never counted higher.
     */
    private int coverChangeCount = 0;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_UPDATE_PROGRESS:
                    updateProgress();
                    // The refresh re-queues itself, so the views update about 20 times a second
                    // until onDestroy removes every message from this handler.
                    uiHandler.sendEmptyMessageDelayed(WHAT_UPDATE_PROGRESS, 50);
                    break;
                case WHAT_START_SEEKBAR_OUT:
                    startSeekBarOut();
                    break;
                case WHAT_START_SEEKBAR_IN:
                    startSeekBarIn();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = AppPreferences.getInstance();
        // Missing extra yields 0, which later keeps clickPost from publishing.
        recordId = getIntent().getLongExtra("key_recording_id", 0);
        // The animators and the lyric downloader must exist before setContentView, because
        // onContentChanged runs inside it and calls downloadLyric and queues the fade-out message.
        initAnimators();
        lyricDownloader = new LyricDownloader();
        this.setContentView(R.layout.activity_savelocal_post);
        compositeDisposable = new CompositeDisposable();
        logVisit();
        subscribeEvents();
    }

    private void subscribeEvents() {
        // Every PlayListEntry posted on the bus re-syncs the current toggle with the player's real
        // playing state on the main thread. The disposable is also kept in its own field so
        // onDestroy can dispose it directly.
        playEventDisposable = EventBus.getInstance().toObservable(PlayListEntry.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ple -> {
                    LogUtils.warn("onPlayUpdateEvent");
                    if (playToggle != null) {
                        playToggle.setChecked(PlayerController.getInstance().isPlaying());
                    }
                });
        compositeDisposable.add(playEventDisposable);
        // Publish results arrive as CreateRecordingEvent and go to onEventReceived; this
        // subscription is registered through the base class's addDisposable.
        addDisposable(EventBus.getInstance().toObservable(CreateRecordingEvent.class).subscribe(this::onEventReceived));
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Swipe-back is turned off so leaving the screen always goes through goBack or finish.
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setSwipeBackEnable(this, false);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Views are bound here, not in onCreate, because this callback runs as soon as
        // setContentView installs the layout.
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        loadRecording();
        // Single repeat keeps the preview looping; onDestroy restores SEQUENCE mode.
        PlayerController.getInstance().setPlayMode(PlayerController.PlayMode.SINGLE_REPEAT);
        startProgressUpdates();
        downloadLyric();
    }

    private void downloadLyric() {
        // Skips the request if the downloader already holds this song's lyrics; otherwise any
        // pending download is cancelled before a new one starts, with this activity as listener.
        if (recording != null && !lyricDownloader.isCurrentSong(recording.getSongId())) {
            lyricDownloader.cancel();
            lyricDownloader.download(recording.getLyricUrl(), recording.getSongId(), this);
        }
    }

    private void loadRecording() {
        mLvLoading.hide();
        // When no recording matches the id, the layout stays empty, playToggle stays null and
        // updateProgress does nothing.
        recording = RecordingRepository.getInstance().findRecordingById(recordId);
        if (recording != null) {
            mTvTitle.setText(recording.getSongName());
            mAetDesc.setHint(getResources().getString(R.string.recording_publish_hint));
            String desc = recording.getDescription();
            if (!TextUtils.isEmpty(desc)) {
                mAetDesc.setText(desc);
            }
            mSbProgress.setOnSeekBarChangeListener(this);
            // Fills in the time labels and bars once right away, before the handler loop takes
            // over.
            updateProgress();
            coverPath = recording.getCoverPath();
            ImageLoader.with(this)
                    .load(coverPath)
                    .transform(new RoundedCorners(DensityUtils.dip2px(4.0F)))
                    .into(mAivCover);
            // Audio recordings show the song cover twice, blurred as background and rounded in
            // front, and use the audio toggle. Video recordings show the video area and use the
            // video toggle.
            if (recording.isAudio()) {
                mRlAudioPlayArea.setVisibility(View.VISIBLE);
                mRlVideoPlayArea.setVisibility(View.GONE);
                mTbtnAudioPlay.setVisibility(View.VISIBLE);
                mTbtnVideoPlay.setVisibility(View.GONE);
                ImageLoader.with(this)
                        .load(recording.getSongCoverUrl())
                        .transform(new BlurTransformation(this, 50, 4))
                        .into(mIvAudioPlayAreaBg);
                ImageLoader.with(this)
                        .load(recording.getSongCoverUrl())
                        .transform(new RoundedCorners(DensityUtils.dip2px(14.0F)))
                        .into(mAivAudioPlayCover);
                mTbtnAudioPlay.setChecked(PlayerController.getInstance().isPlaying());
                playToggle = mTbtnAudioPlay;
            } else {
                mRlAudioPlayArea.setVisibility(View.GONE);
                mRlVideoPlayArea.setVisibility(View.VISIBLE);
                mTbtnAudioPlay.setVisibility(View.GONE);
                mTbtnVideoPlay.setVisibility(View.VISIBLE);
                mTbtnVideoPlay.setChecked(PlayerController.getInstance().isPlaying());
                playToggle = mTbtnVideoPlay;
            }
            // While playback runs, the controls stay up for 3 seconds before fading; otherwise the
            // fade-out is queued at once.
            if (PlayerController.getInstance().isPlaying()) {
                uiHandler.sendEmptyMessageDelayed(WHAT_START_SEEKBAR_OUT, 3000);
            } else {
                uiHandler.sendEmptyMessage(WHAT_START_SEEKBAR_OUT);
            }
        }
    }

    @OnClick(R.id.abtn_re_record)
    public void clickReRecord() {
        // Without a network the song detail request cannot run, so an error dialog is shown
        // instead.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNetworkError();
            return;
        }
        // Playback is paused before the song menu appears, so the preview does not keep playing
        // behind it.
        pausePlayback();
        mLvLoading.show();
        ApiSubscriber<SongBean> subscriber = new ApiSubscriber<SongBean>() {
            @Override
            public void onError(Throwable e) {
                mLvLoading.hide();
            }

            @Override
            public void onNext(SongBean data) {
                onSongLoaded(data);
            }

            @Override
            public void onComplete() {
                // The loading view is hidden only when the request completes or fails.
                mLvLoading.hide();
            }

            // Logs the record-again analytics, then opens the song menu for the fetched song with
            // this activity as context and listener.
            public void onSongLoaded(final SongBean song) {
                logRecordAgain();
                RecordingActions.showSongMenuNoTag(SaveLocalPostActivity.this, song, -1, SaveLocalPostActivity.this);
            }
        };
        // The request goes out only when a recording is loaded. Its disposable joins
        // compositeDisposable so onDestroy can clear it.
        if (recording != null) {
            ApiClient apiClient = QuasaToApplication.getAppComponent().getHttpClient();
            apiClient.getSongDetail(recording.getSongId(), subscriber);
            compositeDisposable.add(subscriber.getDisposable());
        }
    }

    @OnClick(R.id.abtn_post)
    public void clickPost() {
        // Requires both a positive intent id and a recording found in the repository.
        if (recordId > 0 && recording != null) {
            postRecording();
        }
    }

    @OnClick(R.id.erl_play_area)
    public void clickPreview() {
        // Cancels any pending auto-hide, then toggles: controls that are visible fade out, hidden
        // ones fade in.
        uiHandler.removeMessages(WHAT_START_SEEKBAR_OUT);
        if (controlsVisible) {
            uiHandler.sendEmptyMessage(WHAT_START_SEEKBAR_OUT);
        } else {
            uiHandler.sendEmptyMessage(WHAT_START_SEEKBAR_IN);
        }
    }

    @OnClick(R.id.aiv_cover)
    public void clickCover() {
        showCoverDialog();
    }

    @OnClick(R.id.abtn_upload_mv)
    public void clickUploadMv() {
        // Opens the album screen with a default AlbumExtra.
        AlbumExtra albumExtra = AlbumExtra.create();
        RecorderNavigator.jumpToAlbumActivity(SaveLocalPostActivity.this, albumExtra);
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // While the publish overlay is attached, back is handled by the fragment and the activity
        // stays open.
        if (recordFragment != null) {
            recordFragment.handleBackPress();
        } else {
            finish();
        }
    }

    @OnClick(R.id.iv_opration)
    public void clickOpration() {
        showOperationMenu();
    }

    @OnClick(R.id.tbtn_audio_play)
    public void clickAudioPlay() {
        uiHandler.removeMessages(WHAT_START_SEEKBAR_OUT);
        // By the time this click handler runs, the toggle has already flipped, so checked means
        // the user asked to play. This path calls the player directly and leaves the lyric view
        // state alone.
        if (mTbtnAudioPlay.isChecked()) {
            PlayerController.getInstance().playCurrent();
            uiHandler.sendEmptyMessageDelayed(WHAT_START_SEEKBAR_OUT, 3000);
        } else {
            PlayerController.getInstance().pause();
        }
    }

    @OnClick(R.id.tbtn_video_play)
    public void clickVideoPlay() {
        uiHandler.removeMessages(WHAT_START_SEEKBAR_OUT);
        if (mTbtnVideoPlay.isChecked()) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * Pauses the shared player, puts the lyric view in its paused state and unchecks the current
     * toggle.
     */
    private void pausePlayback() {
        PlayerController.getInstance().pause();
        // lyric view state: paused
        mNlvLyric.setState(2);
        if (playToggle != null) {
            playToggle.setChecked(false);
        }
    }

    /**
     * Plays the current entry, puts the lyrics in playing state, queues the auto-hide 3 seconds
     * later and checks the toggle.
     */
    private void startPlayback() {
        PlayerController.getInstance().playCurrent();
        // lyric view state: playing
        mNlvLyric.setState(1);
        uiHandler.sendEmptyMessageDelayed(WHAT_START_SEEKBAR_OUT, 3000);
        if (playToggle != null) {
            playToggle.setChecked(true);
        }
    }

    private void showOperationMenu() {
        // The menu is built once and reused. Item 0 asks to confirm a delete, and item 1 only
        // closes the menu.
        if (bottomMenuDialog == null) {
            String[] items = new String[]{getString(R.string.dialog_delete), getString(R.string.Cancel)};
            final STBaseDialogView view = new STBaseDialogView.Builder(this)
                    .titleEnable(false)
                    .listAdapter(new ChoiceDialogAdapter(items, this))
                    .onItemClickListener((parent, v, position, id) -> {
                        switch (position) {
                            case 0:
                                showDeleteConfirm();
                                break;
                        }
                        // The menu is hidden after any item is chosen, including delete.
                        if (bottomMenuDialog != null && bottomMenuDialog.isShowing()) {
                            bottomMenuDialog.hide();
                        }
                    }).build();

            bottomMenuDialog = AlertDialogs.showViewDialog(this, view, true);
        }
        // Shown only while the activity is alive.
        if (bottomMenuDialog != null && ActivityUtils.isActivityAlive(this)) {
            bottomMenuDialog.show();
        }
    }

    private void showDeleteConfirm() {
        // Built once; it is not cancelable, so the user must pick a button, and the negative
        // button does nothing beyond closing it.
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage(ResourceUtils.getString(R.string.confirm_delete_record_msg))
                    .setNegativeButton(ResourceUtils.getString(R.string.dialog_cancel), (dialog, which) -> {
                    })
                    .setPositiveButton(ResourceUtils.getString(R.string.dialog_delete), (dialog, which) -> deleteRecording())
                    .create();
        }
        deleteConfirmDialog.show();
    }

    private void deleteRecording() {
        if (recording != null) {
            // Playback is stopped before the repository delete. A failing delete is only printed,
            // and the delete event is still posted and the screen closed.
            PlayerController.getInstance().stop(PlayerController.StopReason.USER_STOP);
            try {
                RecordingRepository.getInstance().deleteRecording(recordId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getInstance().post(new RecordDeleteEvent(recordId));
            finish();
        }
    }

    private void showCoverDialog() {
        String title = ResourceUtils.getString(R.string.recording_publish_change_cover);
        // The camera choice stores the returned file path for the result callback; both choices
        // come back through onActivityResult.
        new PhotoSelectDialog(this, title, new PhotoSelectDialog.Listener() {
            @Override
            public void onCamera() {
                cameraImagePath = PhotoPickerUtil.launchCamera(SaveLocalPostActivity.this);
            }

            @Override
            public void onAlbum() {
                PhotoPickerUtil.openAlbum(SaveLocalPostActivity.this);
            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * Order matters: check the network, lock the buttons, log, persist edits, build the publish
     * bean, stop playback, start the publish action, then show the overlay.
     */
    private void postRecording() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNetworkError();
            logPublish("error:has no network!!!");
            return;
        }
        if (recording == null) {
            return;
        }

        // Both buttons stay disabled until hideCreateRecordFragment turns them back on after a
        // failed publish.
        mAbtnPost.setClickable(false);
        mAbtnReRecord.setClickable(false);

        logPublish("success");
        // Edits are saved first so the stored recording already holds the current description and
        // cover when publishing starts.
        saveRecordingEdits();
        // The bean combines the editor's current cover and description with the recording's song
        // id and media type; the remaining fields are copied from the recording below.
        publishRecord = new PublishRecordBean(-1L, "", coverPath, mAetDesc.getText().toString(), "public", recording.getSongId(), recording.getMediaType());
        publishRecord.songName = recording.getSongName();
        publishRecord.artist = recording.getArtist();
        publishRecord.recordingDbId = recording.getId();
        publishRecord.startRecordingId = recording.getStartRecordingId();
        // Duration is stored as formatted text, not as a number.
        publishRecord.duration = MediaHelper.formatDuration(recording.getDuration());
        publishRecord.score = recording.getScore();

        // Playback stops before the publish action starts for this record id.
        PlayerController.getInstance().stop(PlayerController.StopReason.USER_STOP);
        RecorderNavigator.startActionPublic(this, recordId);
        showCreateRecordFragment();
    }

    private void saveRecordingEdits() {
        if (recording != null) {
            recording.setDescription(mAetDesc.getText().toString());
            recording.setCoverPath(coverPath);
            RecordingRepository.getInstance().saveRecording(recording);
        }
    }

    /**
     * The event is kept for onDestroy even when this screen did not start a publish. It is acted
     * on only once publishRecord exists: success is passed to the overlay, and failure removes it
     * and resumes playback.
     */
    public void onEventReceived(CreateRecordingEvent event) {
        lastEvent = event;
        if (publishRecord != null) {
            if (event.isSuccess()) {
                ((CreateRecordFragment) recordFragment).onPublishResult(event.getRecordingId(), event.isSuccess());
            } else {
                hideCreateRecordFragment();
            }
        }
    }

    private void showCreateRecordFragment() {
        // The fragment is created once and reused, with this activity as listener, so
        // onRecordCreated arrives here.
        if (recordFragment == null) {
            recordFragment = new CreateRecordFragment();
            ((CreateRecordFragment) recordFragment).setListener(this);
        }
        // A screenshot of the current screen becomes the overlay's background when one can be
        // taken.
        Bitmap bgBmp = BitmapUtils.takeScreenshot(this);
        if (bgBmp != null) {
            ((CreateRecordFragment) recordFragment).setBackground(bgBmp);
        }
        // The overlay replaces the root container with fade animations and goes on the back stack
        // under its tag. commitAllowingStateLoss lets the commit proceed even after state has been
        // saved.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit,
                        R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit)
                .replace(R.id.rl_root_activity_preview, recordFragment, "CreateRecordFragment")
                .addToBackStack("CreateRecordFragment")
                .commitAllowingStateLoss();
    }

    private void hideCreateRecordFragment() {
        // Resumes the preview, then releases and removes the overlay. Clearing the field makes
        // back presses finish the activity again, and the publish and re-record buttons are
        // unlocked.
        if (playToggle != null) {
            playToggle.setChecked(true);
        }
        startPlayback();
        if (recordFragment != null) {
            ((CreateRecordFragment) recordFragment).release();
            fragmentManager.beginTransaction()
                    .remove(recordFragment)
                    .commitAllowingStateLoss();
            recordFragment = null;
            mAbtnReRecord.setClickable(true);
            mAbtnPost.setClickable(true);
        }
    }

    private void showNetworkError() {
        // A single-button dialog showing the network error text; OK only dismisses it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(ResourceUtils.getString(R.string.preview_dialog_network_error_text));
        builder.positiveText(ResourceUtils.getString(R.string.ok));
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Both animators are loaded from animator resources and cast to ValueAnimator, and both share
     * this activity's listeners.
     */
    private void initAnimators() {
        seekBarOutAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(this, R.animator.preview_seek_bar_out);
        seekBarOutAnimator.addUpdateListener(this);
        seekBarOutAnimator.addListener(this);

        seekBarInAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(this, R.animator.preview_seek_bar_in);
        seekBarInAnimator.addUpdateListener(this);
        seekBarInAnimator.addListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value becomes the alpha of the seek bar, toggle and title bar, while the
        // thin progress bar gets 1 minus the value. At 0.25, for example, the controls are at 0.25
        // and the thin bar at 0.75, so one fades in as the other fades out.
        float value = (Float) animation.getAnimatedValue();

        if (animation == seekBarOutAnimator) {
            if (mRlSeekbar != null) {
                mRlSeekbar.setAlpha(value);
            }
            if (mPbProgress != null) {
                mPbProgress.setAlpha(1 - value);
            }
            if (playToggle != null) {
                playToggle.setAlpha(value);
            }
            if (mRLTitleBar != null) {
                mRLTitleBar.setAlpha(value);
            }
        } else if (animation == seekBarInAnimator) {
            // Fade-in frames are applied only while controlsVisible is still false, which holds
            // until this animator's own end callback sets it.
            if (!controlsVisible) {
                if (mRlSeekbar != null) {
                    mRlSeekbar.setAlpha(value);
                }
                if (mPbProgress != null) {
                    mPbProgress.setAlpha(1 - value);
                }
                if (playToggle != null) {
                    playToggle.setAlpha(value);
                }
                if (mRLTitleBar != null) {
                    mRLTitleBar.setAlpha(value);
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // When fading in, the seek bar is made visible and the controls clickable at the start, so
        // they can be used during the fade.
        if (animation != seekBarOutAnimator && animation == seekBarInAnimator) {
            mRlSeekbar.setVisibility(View.VISIBLE);
            if (playToggle != null) {
                playToggle.setClickable(true);
            }
            mIvBack.setClickable(true);
            mIvOpration.setClickable(true);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mRlSeekbar != null) {
            // The end work is posted to run after the current frame. Fading out hides the seek bar
            // and disables the controls; fading in marks them visible and, if playing, queues
            // another auto-hide 3 seconds later.
            mRlSeekbar.post(new Runnable() {
                @Override
                public void run() {
                    if (animation == seekBarOutAnimator) {
                        mRlSeekbar.setVisibility(View.GONE);
                        if (playToggle != null) {
                            playToggle.setClickable(false);
                        }
                        mIvBack.setClickable(false);
                        mIvOpration.setClickable(false);
                        controlsVisible = false;
                        animating = false;
                    } else if (animation == seekBarInAnimator) {
                        controlsVisible = true;
                        animating = false;
                        if (PlayerController.getInstance().isPlaying()) {
                            uiHandler.sendEmptyMessageDelayed(WHAT_START_SEEKBAR_OUT, 3000);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    protected void onDestroy() {
        // Teardown stops the animators, closes the dialogs, cancels the lyric download and drops
        // the subscriptions before the base class runs.
        if (seekBarOutAnimator != null) {
            seekBarOutAnimator.cancel();
        }
        if (seekBarInAnimator != null) {
            seekBarInAnimator.cancel();
        }
        if (bottomMenuDialog != null) {
            bottomMenuDialog.dismiss();
        }
        if (deleteConfirmDialog != null) {
            deleteConfirmDialog.dismiss();
        }
        if (lyricDownloader != null) {
            lyricDownloader.cancel();
        }
        if (playEventDisposable != null) {
            playEventDisposable.dispose();
        }
        // Clears the re-record request and the play-event subscription added to this container.
        compositeDisposable.clear();
        // If the last publish event received was a failure, the failure is forwarded to
        // BackgroundService with that event's publish id and error code and message.
        if (lastEvent != null && !lastEvent.isSuccess()) {
            BackgroundService.notifyPublishResult(false, lastEvent.publishId, new PublishResult(false, lastEvent.errorCode, lastEvent.errorMessage));
        }
        // Passing null removes every pending message, which ends the 50 ms progress loop and any
        // queued fades.
        uiHandler.removeCallbacksAndMessages(null);
        // Undoes the single-repeat mode set in onContentChanged.
        PlayerController.getInstance().setPlayMode(PlayerController.PlayMode.SEQUENCE);
        super.onDestroy();
    }

    @Override
    public String getPage() {
        return "recording_save";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Album and camera picks are both sent to the
        // cropper, whose result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo picked from the album
                case 1:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The crop is a square with a requested size of 640 by 640.
                            CropImage.activity(uri)
                                    .setAspectRatio(1, 1)
                                    .setRequestedSize(640, 640)
                                    .start(this);
                        }
                    }
                    break;
                // photo taken with the camera
                case 2:
                    if (!TextUtils.isEmpty(cameraImagePath)) {
                        Uri uri = FileUtils2.getFileUri(cameraImagePath);
                        if (uri != null) {
                            CropImage.activity(uri)
                                    .setAspectRatio(1, 1)
                                    .setRequestedSize(640, 640)
                                    .start(this);
                        }
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The cropped image appears in the cover view at once, but coverPath and
                    // coverChangeCount change only if the URI's path names a file that exists.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri uri = result.getUri();
                    ImageLoader.with(this)
                            .load(uri)
                            .transform(new RoundedCorners(DensityUtils.dip2px(2.0F)))
                            .into(mAivCover);
                    String newPhotoPath = uri.getPath();
                    if (!TextUtils.isEmpty(newPhotoPath)) {
                        File newPhotoFile = new File(newPhotoPath);
                        if (newPhotoFile.exists()) {
                            coverPath = newPhotoPath;
                            coverChangeCount = 1;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void startProgressUpdates() {
        // Removing first keeps only one refresh loop running, even if this is called again.
        uiHandler.removeMessages(WHAT_UPDATE_PROGRESS);
        uiHandler.sendEmptyMessage(WHAT_UPDATE_PROGRESS);
    }

    private void updateProgress() {
        if (recording != null) {
            PlayerController.getInstance().getPlayedTime();
            long current = PlayerController.getInstance().getCurrentPosition();
            mAtvCurrentTime.setText(CommonUtils.formatDuration(current));
            mAtvDurationTime.setText(MediaHelper.formatDuration(recording.getDuration()));
            // Progress is a percentage of the recording's duration: 30000 ms played of 120000
            // gives 25. Both the seek bar and the thin bar get this value.
            int progress = (int) (current * 100 / recording.getDuration());
            mSbProgress.setProgress(progress);
            mPbProgress.setProgress(progress);

            // For hook recordings the player position starts at the hook, so the hook start is
            // added to align the lyrics: a hook starting at 60000 ms with 5000 ms played gives
            // lyric time 65000.
            if ("hook".equals(recording.getMediaType())) {
                updateLyricTime(recording.getHookStartTime() + current);
            } else {
                updateLyricTime(current);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Remembers whether playback was running, then pauses and enters seek mode for the length
        // of the drag.
        wasPlayingBeforeSeek = PlayerController.getInstance().isPlaying();
        PlayerController.getInstance().pause();
        PlayerController.getInstance().startSeek();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Below Lollipop a drop at 100 is sent as 99; every other value is sent unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && progress >= 100) {
            PlayerController.getInstance().seekToProgress(true, 99);
        } else {
            PlayerController.getInstance().seekToProgress(true, progress);
        }
        // Playback resumes only if it was running when the drag began, and seek mode ends last.
        if (wasPlayingBeforeSeek) {
            PlayerController.getInstance().playCurrent();
        }
        PlayerController.getInstance().stopSeek();
    }

    private void startSeekBarOut() {
        // Ignored while another fade runs; cancel then start replays the animation from its
        // beginning.
        if (!animating) {
            seekBarOutAnimator.cancel();
            seekBarOutAnimator.start();
            animating = true;
        }
    }

    private void startSeekBarIn() {
        if (!animating) {
            seekBarInAnimator.cancel();
            seekBarInAnimator.start();
            animating = true;
        }
    }

    @Override
    public void onSuccess(LyricInfo lyricInfo) {
        // Loaded lyrics are shown with the shadow view behind them, and the view is switched to
        // its playing state.
        if (mNlvLyric != null) {
            mNlvLyric.setLyric(lyricInfo);
            mVPlayAreaShadow.setVisibility(View.VISIBLE);
            mNlvLyric.setState(1);
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {

    }

    public void updateLyricTime(long lyricTime) {
        // Called from updateProgress on every refresh to move the highlighted lyric line.
        mNlvLyric.updatePlayTime(lyricTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void logPublish(String reason) {
        try {
            if (recording != null) {
                // Sends publish details, including a flag for whether the cover changed, 1 if a
                // description was typed and 0 otherwise, the duration in seconds, and the reason
                // text. Any exception is caught, so logging cannot stop a publish.
                PublishAnalytics.logPublishDetail(getPage(), "publish", getSource(),
                        recording.getSongId(), String.valueOf(recording.getRecordingMode()),
                        recording.getAudioEffect(), recording.getVideoFilter(), recording.getEarphoneState(), 1,
                        coverChangeCount, TextUtils.isEmpty(mAetDesc.getText().toString()) ? 0 : 1,
                        CommonUtils.toSeconds(recording.getDuration().longValue()), reason, recording.getMicType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logRecordAgain() {
        try {
            if (recording != null) {
                // Records the record-again action with the recording's mode, duration and start
                // and end times; failures are only printed.
                PublishAnalytics.logRecordingSave(getPage(), "record_again", getSource(),
                        recording.getSongId(), String.valueOf(recording.getRecordingMode()), recording.getDuration().longValue(),
                        recording.getStartTime(), recording.getEndTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logVisit() {
        try {
            // Logs a page visit under this screen's page name; any exception is only printed.
            PublishAnalytics.logPageView(getPage(), "visit", getSource());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the overlay once the server has created the recording. The id is stored in the
     * publish bean, the info editor opens with a flag for collab-invite media types, and this
     * screen finishes.
     */
    @Override
    public void onRecordCreated(String recordingId) {
        if (recording != null) {
            PublishAnalytics.logChangeEffect(getSource(),
                    recording.getSongId(), recording.getVideoFilter());
            publishRecord.recordingId = recordingId;
            RecorderNavigator.jumpToEditRecordInfoActivity(this, MediaTypes.isCollabInviteType(recording.getMediaType()), publishRecord);
            finish();
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
    }

    /**
     * Latest publish event received, or null if none has arrived; onDestroy reads it to report a
     * failure.
     */
    private CreateRecordingEvent lastEvent;
}
