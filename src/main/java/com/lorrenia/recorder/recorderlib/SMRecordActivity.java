/*
 * Runs the singing screen. launch checks a media bean and packs it into the intent,
 * prepareRecording unpacks it and wires a presenter that fetches song data, and onSongLoaded
 * builds the engine and loads the accompaniment, guide vocal, lyrics and MIDI notes. The
 * recordState field is the state that handlers branch on. Presenter callbacks move it to
 * DOWNLOADING and READY, handleStartTap and the countdown board move it to PENDING_RECORD and
 * RECORDING, pause and resume switch between RECORDING and PAUSE, and finishRecording sets FINISH.
 * While recording, LyricLineTimer ticks read the engine position to drive progress, lyrics and the
 * pitch view, and engine callbacks deliver scores, pitch hits, errors and end of playback.
 * Finishing opens the preview screen directly, or first shows a score fragment that opens it when
 * it finishes.
 */
package com.lorrenia.recorder.recorderlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.github.florent37.viewanimator.ViewAnimator;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.common.utils.PermissionUtils;
import com.lorrenia.common.view.ListPopup;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.NetworkManager2;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.recorder.AppRouter;
import com.lorrenia.framework.recorder.RecorderNavigator;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.BitmapUtils;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.OrientationListener;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.utils.ext.ViewExtKt;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.recorder.recorderlib.analytics.RecordReporter;
import com.lorrenia.recorder.recorderlib.contract.RecordContract;
import com.lorrenia.recorder.recorderlib.fragment.RecordScoreAndGradeFragment;
import com.lorrenia.recorder.recorderlib.fragment.RecordTipsFragment;
import com.lorrenia.recorder.recorderlib.helper.ChorusHelper;
import com.lorrenia.recorder.recorderlib.helper.HeadsetPlugMonitor;
import com.lorrenia.recorder.recorderlib.helper.RecordDialogs;
import com.lorrenia.recorder.recorderlib.presenter.RecordPresenter;
import com.lorrenia.recorder.recorderlib.ui.MicGuideDialog;
import com.lorrenia.recorder.recorderlib.ui.RecordAlertDialogs;
import com.lorrenia.recorder.recorderlib.ui.ReportDialogPresenter;
import com.lorrenia.recorder.recorderlib.ui.VideoTipPopup;
import com.lorrenia.recorder.recorderlib.ui.filter.CameraFilterAdapter;
import com.lorrenia.recorder.recorderlib.ui.filter.CameraFilterTransformer;
import com.lorrenia.recorder.recorderlib.ui.intonation.IntonationSurfaceView;
import com.lorrenia.recorder.recorderlib.ui.score.ScorePopup;
import com.lorrenia.recorder.recorderlib.ui.view.BeautyLayout;
import com.lorrenia.recorder.recorderlib.ui.view.ChorusPlayersBar;
import com.lorrenia.recorder.recorderlib.ui.view.PitchLayout;
import com.lorrenia.recorder.recorderlib.ui.view.RecordCountDownBoard;
import com.lorrenia.recorder.recorderlib.ui.view.RecordCountDownPoint;
import com.lorrenia.recorder.recorderlib.ui.view.RecordIndicator;
import com.lorrenia.recorder.recorderlib.ui.view.RecordScoreView;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.audio.exception.AudioErrors;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncResult;
import com.lorrenia.quasato.audio.parms.GlobParam;
import com.lorrenia.quasato.audio.parms.SMAsyncTaskListener;
import com.lorrenia.quasato.audio.parms.SMAudioCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.SMRecordVars;
import com.lorrenia.quasato.audio.parms.effect.AECustomParam;
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam;
import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.audio.server.SMAudioServer;
import com.lorrenia.quasato.common.SMMediaException;
import com.lorrenia.quasato.controller.RecordingController;
import com.lorrenia.quasato.general.bean.LatencyInfo;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.dialog.AlertDialogs;
import com.lorrenia.quasato.general.dialog.FeedbackHelper;
import com.lorrenia.quasato.general.dialog.GradeUtils;
import com.lorrenia.quasato.general.dialog.TestActState;
import com.lorrenia.quasato.general.dialog.WeakHandler;
import com.lorrenia.quasato.general.fragment.RecordingPermissionFragment;
import com.lorrenia.quasato.general.latency.AudioInfoCache;
import com.lorrenia.quasato.general.placeholder.RecordFinishEvent;
import com.lorrenia.quasato.general.placeholder.RecordStatusEvent;
import com.lorrenia.quasato.general.recorder.LyricLineTimer;
import com.lorrenia.quasato.general.recorder.LyricSelectFragment;
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs;
import com.lorrenia.quasato.general.recorder.model.LyricCache;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;
import com.lorrenia.quasato.general.recorder.model.MidiNote;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.general.recorder.ui.RecordModeTrayView;
import com.lorrenia.quasato.general.recorder.ui.RecordTrayActions;
import com.lorrenia.quasato.general.recorder.ui.SMControlTrayView;
import com.lorrenia.quasato.general.recorder.ui.lyric.LyricDragDefaults;
import com.lorrenia.quasato.general.recorder.ui.lyric.RecordLyricView;
import com.lorrenia.quasato.general.view.dialog.HeadphonePopupWindow;
import com.lorrenia.quasato.general.view.glide.BlurTransformation;
import com.lorrenia.quasato.general.view.infiniteviewpager.InfiniteAdapter;
import com.lorrenia.quasato.general.view.infiniteviewpager.InfiniteViewPager;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;
import com.lorrenia.quasato.media.CodecConfig;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.media.MediaHelper;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.video.VideoEngineFactory;
import com.lorrenia.quasato.video.VideoRecorder;
import com.lorrenia.quasato.video.filter.FilterType;
import com.quasato.app.model.SongConfig;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as presenter callback, engine audio callback, async-task listener, permission-fragment
 * listener and lyric-part listener. Every component of the session reports back to this one
 * instance, which owns all recording state.
 */
public class SMRecordActivity extends TrackedActivity
        implements OrientationListener.OrientationCallback, RecordContract.Callback,
        SMAsyncTaskListener, SMAudioCallback, RecordingPermissionFragment.PermissionListener,
        LyricSelectFragment.LyricSelectListener
{
    /**
     * Static analytics context written by setRecordContext. Because it is static and shared,
     * launch errors and log events report whatever the most recent caller set, not something tied
     * to this instance.
     */
    public static int recordIndex;
    private static final String TAG = SMRecordActivity.class.getSimpleName();
    public static String recordPage = "";
    public static String recordSource = "";

    /**
     * Message posted with a delay so that it fires four seconds before a lyric line; RecordHandler
     * then starts the 4000 ms countdown dot. pauseRecording removes it so that a stale message
     * cannot start a countdown during a pause.
     */
    private static final int MSG_SHOW_LYRIC = 1;

    /**
     * Created in initHeadsetMonitor and unregistered in onDestroy; its listener keeps
     * hasHeadphones current.
     */
    private HeadsetPlugMonitor headsetPlugMonitor;
    /**
     * Null until createEngine runs, which is why many callbacks test it first. createEngine
     * replaces it with a new controller each time, and resetRecordState releases it without
     * clearing the field.
     */
    private RecordingController audioController;
    /**
     * Presenter that reports through the RecordContract.Callback methods of this class. onStart
     * starts it only while the state is INIT, onStop stops it, onDestroy releases it, and the
     * retry dialog and onOkClicked restart it.
     */
    private RecordPresenter recordEngineHelper;
    /**
     * Its tick callback, set in prepareRecording, is the only caller of updateProgress and of the
     * lyric view's play-time updates. startRecording starts it at 0, startRecordingAt starts it at
     * the resume time, and pause and finish stop it.
     */
    private LyricLineTimer lyricTimer;
    /**
     * Session state read by almost every handler. switchMode compares it by enum ordinal against
     * PENDING_RECORD, and onHeadsetChanged compares it against RECORDING, so the declared order of
     * RecordState matters.
     */
    private RecordState recordState;
    /**
     * Parcelable read from the "container data" extra. prepareRecording ends the activity if it is
     * missing, so later code assumes it is non-null.
     */
    private SMMediaBean mediaBean;
    /**
     * Loaded once in buildEnvironment and kept across session resets. When it is null, lyric
     * display, skip-prelude and seek mapping are all skipped.
     */
    private LyricInfo lyricData;
    private SongConfig songData;
    private FragmentManager fragmentManager;
    private RecordingPermissionFragment permissionFragment;
    private RecordTipsFragment tipsFragment;
    private String[] cameraFilters;
    /**
     * Describes the mode: audio or video, solo, hook, collab invite or join, and the chosen part.
     * The mode switch, switchMode and onPartSelected rewrite its media type and player, and most
     * branches in this class consult it.
     */
    private SMRecordVars recordEntry;
    private RecordScoreAndGradeFragment scoreFragment;
    /**
     * currentScore is the running total reported by the engine. maxScore is 100 per scored lyric
     * sentence, is set in startRecording, and is the denominator for the grade percentage.
     */
    private int currentScore, maxScore;
    /**
     * Either "click" (the user chose to finish) or "auto" (playback ended), passed to
     * logRecordFinish.
     */
    private String finishType;
    /**
     * Effect that applyAudioEffect reapplies whenever the engine is rebuilt or the headset
     * changes. It may fall back to NONE when AUTOTUNE is refused.
     */
    private AudioEffectType currentEffect;
    @BindView(R.id.tv_record_pitch)
    TextView recordPitchBtn;
    @BindView(R.id.finish_tv)
    TextView finishTv;
    @BindView(R.id.tv_record_time)
    TextView recordTimeTv;
    @BindView(R.id.iv_headphone)
    ImageView ivHeadphone;
    @BindView(R.id.cb_media_type)
    CheckBox cbMediaType;
    @BindView(R.id.preview_img)
    ImageView audioBgImg;
    @BindView(R.id.tv_song_name)
    TextView songNameTv;
    @BindView(R.id.tv_vip_only)
    TextView tvVipOnly;
    @BindView(R.id.guide_btn)
    TextView guideBtn;
    @BindView(R.id.audio_effect_btn)
    TextView audioEffectBtn;
    @BindView(R.id.volume_btn)
    TextView volumeBtn;

    @BindView(R.id.lyricLyt)
    LinearLayout lyricLyt;
    @BindView(R.id.lyricView)
    RecordLyricView lyricView;
    @BindView(R.id.activity_container)
    EnhancedRelativeLayout videoLyt;
    @BindView(R.id.record_lyt)
    RelativeLayout recordLyt;
    @BindView(R.id.actionLyt)
    RelativeLayout bottomControlContainer;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomControlLyt;
    @BindView(R.id.titleLayout)
    LinearLayout titleLyt;

    @BindView(R.id.tv_artist)
    TextView songArtistTv;

    @BindView(R.id.sl_intonation_and_lyric)
    View slIntonationAndLyric;
    @BindView(R.id.intonation_view)
    IntonationSurfaceView intonationView;
    /**
     * Set by the video-area touch listener: CLICK on down, MOVE once the finger passes the touch
     * slop. Only a CLICK that ends in an up event triggers camera autofocus.
     */
    private EnhancedRelativeLayout.TouchMode touchMode;
    @BindView(R.id.record_progress)
    ProgressBar progressPb;
    private ListPopup menuPopup;
    private HeadphonePopupWindow headphonePopup;

    @BindView(R.id.record_btn)
    PlayButton recordBtn;
    @BindView(R.id.record_indicator)
    RecordIndicator recordIndicator;

    @BindView(R.id.count_down_board)
    RecordCountDownBoard recordCountDownBoard;
    @BindView(R.id.count_down_point)
    RecordCountDownPoint recordCountDownPoint;

    @BindView(R.id.iv_menu_activity_sm_record_performance)
    ImageView ivMenu;
    @BindView(R.id.reverse_camera_img)
    ImageView ivReverseCamera;
    @BindView(R.id.cl_camera_filter_activeity_sm_record_performance)
    LinearLayout flCameraFilter;
    @BindView(R.id.iv_camera_filter_activeity_sm_record_performance)
    InfiniteViewPager ivpCameraFilter;
    @BindView(R.id.face_beauty_open_img)
    ImageView beautyOpenImg;

    @BindView(R.id.cameraViewMask)
    View cameraViewMask;
    @BindView(R.id.camera_surface_view)
    SMRecordingPreviewView cameraSurfaceView;
    @BindView(R.id.stub_record_video_collab_tip)
    ViewStub stubRecordVideoCollabTip;
    private View collabTipView;

    @BindView(R.id.skip_prelude_tv)
    TextView skipPreludeTv;

    @BindView(R.id.iv_guide_activity_sm_record_performance)
    FrameLayout stubGuide;
    private BeautyLayout beautyGuideLayout;
    private PitchLayout pitchGuideLayout;
    private ScorePopup scoreBoard;
    @BindView(R.id.record_score_view)
    RecordScoreView recordScoreView;
    @BindView(R.id.videoChorusPlayersBar)
    ChorusPlayersBar videoChorusPlayersBar;
    @BindView(R.id.audioChorusPlayersBar)
    ChorusPlayersBar audioChorusPlayersBar;

    @BindView(R.id.iv_control)
    SMControlTrayView smControlTray;

    /**
     * Makes onError act on a fatal code only once. initEngine clears it so that a rebuilt engine
     * can report a new fatal error.
     */
    private boolean errorHandled = false;
    /**
     * Set after the distortion tool is launched. While it is true, headset plug events update
     * hasHeadphones but skip onHeadsetChanged. onActivityResult clears it for request code 10001.
     */
    private boolean distortionShowing = false;
    /**
     * Handler for delayed lyric-countdown messages and tip timers. onPause clears it while a
     * countdown is pending, and onDestroy clears it fully.
     */
    private RecordHandler uiHandler;
    private VideoTipPopup tipPopup;
    /**
     * Set by startRecording. After the first start, updateMediaTypeVisibility keeps the
     * audio/video switch hidden.
     */
    boolean isRecordingStarted = false;
    RecorderPrefs recorderConfig = RecorderPrefs.getInstance();
    /**
     * The playback window in engine milliseconds. Hooks take start and end from the media bean.
     * Other takes use 0 and -1, and buildEnvironment replaces the -1 with the accompaniment
     * duration.
     */
    private long hookStartMs = 0L;
    private long hookEndMs = 0L;
    /**
     * Tray mode code. The prompts and media types in this class use 0 for full or solo, 1 for
     * collab and 2 for hook.
     */
    private int recordMode = 0;
    /**
     * Cache of the last remaining-time string, so that the TextView is written only when the
     * formatted text changes rather than on every tick.
     */
    private String lastTimeText = "";
    /**
     * Directory for this take's files. createEngine resolves and creates it, and deleteTempFiles
     * removes it on exit, on restart and before the distortion tool.
     */
    private String recordDir;
    private String videoPath;

    /**
     * Makes the mic guide appear at most once per activity instance, even though both onStart and
     * onReady try to show it.
     */
    private boolean micGuideShown = false;
    /**
     * Latest plug state. It selects the recorder sample rate and channels, the latency preset,
     * ear-back, whether AUTOTUNE is allowed, and the headphone icon.
     */
    private boolean hasHeadphones = false;
    // 上次设置的耳机连接状态
    private boolean lastHeadphoneState = false;
    private MicGuideDialog micGuideDialog;
    private AlertDialog alertDialog;
    private AlertDialog currentDialog;
    private String chorusPath = null;
    private String guidePath = null;
    /**
     * Engine position saved at each pause. Only video resumes from it; audio resumes from a
     * position mapped through the lyrics.
     */
    private long pausedPosition = 0L;
    /**
     * True when the song has MIDI notes. It controls the intonation menu button and is one of the
     * conditions for scoring.
     */
    private boolean hasNoteData = false;
    /**
     * Recomputed by updateScoringFlag. It gates score callbacks, the score view, maxScore and the
     * score fragment at finish.
     */
    private boolean scoringEnabled = false;
    /**
     * Set by skipPrelude to hide the skip button. A restart from the exit menu, or a mode switch
     * to audio while READY, clears it.
     */
    private boolean skippingPrelude = false;
    /**
     * Grade passed to the params at finish. When scoring with a positive maxScore,
     * showResultOrFinish overwrites it from the score percentage.
     */
    private int gradeLevel = 2;
    /**
     * True only when notes and lyrics both exist and the engine built note info from them.
     */
    private boolean hasValidNotes = false;
    private boolean noiseReduction = false;
    /**
     * Toggled by the menu item. showIntonationIfNeeded respects it when recording starts.
     */
    private boolean intonationVisible = true;
    /**
     * Orientation code stored by applyOrientation: 1 is portrait, 2 and 3 are the rotated layouts.
     * It stays 0 until the first start, so isPortrait is false before then.
     */
    private int screenOrientation = 0;
    /**
     * True only after initEngine completes. onHeadsetChanged touches the engine only when this is
     * set.
     */
    private boolean engineReady = false;
    /**
     * Set true when createEngine has built the controller, with or without a camera recorder.
     * initEngine, the mic guide and resetSession all depend on it.
     */
    private boolean cameraReady = false;
    /**
     * Set by openPreview so that the score fragment's finish listener does not open the preview a
     * second time.
     */
    private boolean resultNavigated = false;
    /**
     * Copied from the song's isDistortionDebug value. Together with network availability it
     * decides whether the headphone popup offers feedback.
     */
    private boolean songOnlineFlag = false;

    /**
     * Call this before launch so that error reports and log events carry this launch's page,
     * source and index.
     */
    public static void setRecordContext(String page, String source, int index) {
        recordPage = page;
        recordSource = source;
        recordIndex = index;
    }

    /**
     * A null bean starts nothing: it shows a toast and sends an error report with the static
     * context. Otherwise the bean goes under the "container data" key that prepareRecording reads,
     * and REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
     */
    public static void launch(Context context, SMMediaBean recordingBean) {
        if (recordingBean == null) {
            ToastUtils.showShort(R.string.record_dialog_sorry_message);
            StringBuilder errMsg = new StringBuilder("enter SMRecordActivity with Invalid Argments! recordingBean is null!");
            errMsg.append(", PAGE = ").append(recordPage)
                    .append(", SOURCE = ").append(recordSource)
                    .append(", INDEX = ").append(recordIndex);
            RecordReporter.reportLaunchError(recordPage, errMsg.toString());
            BuglyLog.e(TAG, errMsg.toString());
        } else {
            TestActState.setSingFromTestAct(false);
            Intent intent = new Intent(context, SMRecordActivity.class);
            intent.putExtra("container data", recordingBean);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    /**
     * prepareRecording runs before setContentView, so it must not touch bound views; those are
     * bound in onContentChanged, which setContentView triggers. When there is no bean, the
     * activity finishes before any layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!prepareRecording()) {
            finish();
            return;
        }
        setContentView(R.layout.recorderlib_activity_sm_record_performance);
        AppsFlyerLib.getInstance().trackEvent(this, "record_show", null);
    }

    /**
     * Events with code -1 or -2 pause a take that is recording; other states ignore them. The
     * subscription goes to addDisposable instead of being kept in a field.
     */
    private void observeRecordEvents() {
        Disposable disposable = EventBus.getInstance()
                .observe(RecordFinishEvent.class).subscribe(event -> {
                    if ((event.code == -1 || event.code == -2) && recordState == RecordState.RECORDING) {
                        pauseRecordingNow();
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Asks for transient focus only when other music is already playing. The listener is null, so
     * no focus changes are reported back, and the result is only logged.
     */
    private void requestAudioFocus() {
        AudioManager audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        boolean isMusicActive = audio.isMusicActive();
        LogUtils2.error("requestAudioFocus()--->>isMusicActive = " + isMusicActive);
        if (isMusicActive) {
            int result = audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            LogUtils2.error("requestAudioFocus()--->>result = " + result);
        }
    }

    @Override
    protected void refreshSystemUi() {

    }

    /**
     * Returns false only when the intent has no media bean. The headset monitor is set up first so
     * that hasHeadphones holds the real plug state before any engine setup. ChorusHelper fills
     * recordEntry before the presenter is built, because the presenter takes its chorus-join flag.
     */
    private boolean prepareRecording() {
        // Status 0 is posted even if the bean then turns out to be missing.
        EventBus.getInstance().post(new RecordStatusEvent(0));

        mediaBean = getIntent().getParcelableExtra("container data");
        if (mediaBean == null) {
            CrashReport.postCatchedException(new Exception("finish SMRecordingActivity the RecordingBean is null."));
            return false;
        }
        // Lite mode preloads ad data instead of song recommendations.
        if (!AppPreferences.INSTANCE.isLiteMode()) {
            RecorderNavigator.prepareLoadSongsRecommendDatas();
        } else {
            RecorderNavigator.prepareLoadAdDatas();
        }
        initHeadsetMonitor();
        observeRecordEvents();
        requestAudioFocus();
        fragmentManager = getSupportFragmentManager();
        uiHandler = new RecordHandler(this);
        recordEntry = new SMRecordVars();
        ChorusHelper.fillChorusParams(mediaBean, recordEntry);
        recordEngineHelper = new RecordPresenter(this, this, mediaBean, recordEntry.isChorusJoin());
        lyricTimer = new LyricLineTimer();
        // Each tick reports the position relative to the hook window. For example, a hook from
        // 30000 to 60000 ms at engine time 45000 shows 15000 of 30000, which is 50%. The
        // skip-prelude button is only offered in audio mode.
        lyricTimer.setCallback(lineStarTime -> {
            if (audioController != null) {
                long time = audioController.getPosition();
                updateProgress(time - hookStartMs, hookEndMs - hookStartMs);
                lyricView.onPlayTimeChanged(time, lineStarTime.longValue());
                intonationView.syncPlayPosition(time);
                if (recordEntry.isAudio()) {
                    updateSkipPrelude(time);
                }
            }
        });
        // INIT is what makes onStart start the presenter.
        recordState = RecordState.INIT;
        return true;
    }

    /**
     * Leaves a latency the user adjusted untouched. Otherwise it takes the saved headphone or
     * speaker value, or 0 when nothing is saved. It runs at every recording start, so a plug
     * change between takes picks the matching preset.
     */
    private void applyLatencyAdjust() {
        if (!recorderConfig.isUserAdjustedLatency()) {
            LatencyInfo savedLatencyInfo = RecorderPrefs.getInstance().getLatencyInfo();
            if (savedLatencyInfo != null) {
                int latency = hasHeadphones ? savedLatencyInfo.getLatencyPlug() : savedLatencyInfo.getLatencyDefault();
                RecorderPrefs.getInstance().setLatencyAdjust(latency);
            } else {
                RecorderPrefs.getInstance().setLatencyAdjust(0);
            }
        }
        LogUtils2.error("RecDev", "getControlLatencyAdjust = " + RecorderPrefs.getInstance().getLatencyAdjust());
    }

    /**
     * Runs after setContentView has inflated the layout, so ButterKnife binding comes first and
     * every setup method after it can use bound views. restoreModeUi then applies the incoming
     * mode to the checkbox and tray.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);
        bindSongInfo();
        setupModeSwitch();
        setupLyricListeners();
        setupCountDownListeners();
        setupCameraFilterPager();
        setupMenu();
        setupControlTray();
        updateHeadphoneIcon();
        restoreModeUi();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    // 加载歌曲信息和背景图片
    private void bindSongInfo() {
        // Song name and artist come straight from the media bean. The blurred cover below is the
        // audio-mode background, which updateModeUi shows only when not in video.
        songNameTv.setText(mediaBean.getSongName());
        songArtistTv.setText(mediaBean.getSongerName());
        ImageLoader.with(this)
                .load(mediaBean.getCoverImgUrl())
                .transform(new BlurTransformation(this, 30, 2))
                .into(audioBgImg);
    }

    /**
     * Checking the box turns the current audio mode into its video counterpart, and unchecking
     * turns it back: solo and hook map to mode 0, collab invite and join to mode 1. Hook exists
     * only on the video side, so unchecking from hook falls back to plain audio. The UI and tray
     * then follow, and the tips fragment is shown only in audio mode.
     */
    private void setupModeSwitch() {
        cbMediaType.setOnClickListener(v -> {
            if (cbMediaType.isChecked()) {
                recordEntry.setRecordType("video");
                if (recordEntry.isAudioSolo()) {
                    recordEntry.setMediaType("video_native");
                    recordMode = 0;
                } else if (recordEntry.isAudioCollabInvite()) {
                    recordEntry.setMediaType("video_collab_invite");
                    recordMode = 1;
                    this.showCollabTipAll();
                } else if (recordEntry.isAudioCollabJoin()) {
                    this.showCollabTipAll();
                    recordEntry.setMediaType("video_collab_join");
                    recordMode = 1;
                }
                // The beauty guide appears on a switch to video until its first tap clears the
                // first-open flag.
                if (recorderConfig.isSoloBeautyFaceOpenFirst()) {
                    this.showBeautyGuide();
                }
            } else {
                recordEntry.setRecordType("audio");
                if (recordEntry.isVideoNative() || recordEntry.isHook()) {
                    recordEntry.setMediaType("audio");
                    recordMode = 0;
                } else if (recordEntry.isVideoCollabInvite()) {
                    recordEntry.setMediaType("audio_collab_invite");
                    recordMode = 1;
                    this.hideCollabTipView();
                } else if (recordEntry.isVideoCollabJoin()) {
                    recordEntry.setMediaType("audio_collab_join");
                    recordMode = 1;
                    this.hideCollabTipView();
                }
            }
            updateModeUi();
            smControlTray.setCurrentMode(recordMode);
            if (recordEntry.isVideo()) {
                hideTipsFragment();
            } else {
                showTipsFragment();
            }
        });
        // Decides the initial visibility of the switch from the state at setup time.
        this.updateMediaTypeVisibility();
    }

    /**
     * Hook mode is offered only in video. The non-short-circuit & evaluates both booleans.
     * videoLyt is made INVISIBLE rather than GONE, so it keeps the measured size that
     * applyOrientation reads.
     */
    private void updateModeUi() {
        boolean isVideo = recordEntry.isVideo();
        smControlTray.setHasChorusMode(mediaBean.isChorusEnable());
        smControlTray.setHasHookMode(mediaBean.isHookeEnable() & isVideo);
        titleLyt.setBackgroundColor(isVideo ? ResourceUtils.getColor(R.color.recorderlib_recoding_video_control_bg_color) : ResourceUtils.getColor(R.color.recorderlib_recoding_audio_control_bg_color));
        bottomControlLyt.setBackgroundColor(isVideo ? ResourceUtils.getColor(R.color.recorderlib_recoding_video_control_bg_color) : ResourceUtils.getColor(R.color.recorderlib_recoding_audio_control_bg_color));
        videoLyt.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
        audioBgImg.setVisibility(isVideo ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateMediaTypeVisibility() {
        // Only INIT and READY touch the checkbox; in other states it keeps its current visibility.
        // It is hidden for hooks, after the first recording start, and when the camera cannot be
        // used.
        if (recordState == RecordState.READY || recordState == RecordState.INIT) {
            if (recordEntry.isHook()) {
                cbMediaType.setVisibility(View.GONE);
            } else {
                if (!isRecordingStarted && canUseCamera()) {
                    cbMediaType.setVisibility(View.VISIBLE);
                } else {
                    cbMediaType.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The dot countdown ends by putting the lyrics into state 1, the same state showLyricPanel
     * sets. The 5-second board countdown before a video take ends by starting the recording.
     */
    private void setupCountDownListeners() {
        recordCountDownPoint.setOnCountDownFinishListener(() -> lyricView.setState(1));

        recordCountDownBoard.setOnCountDownFinishListener(() -> {
            updateHeadphoneIcon();
            startRecording();
        });
    }

    private void setupControlTray() {
        smControlTray.setControlTrayListener(new SMControlTrayView.ControlTrayListener() {
            @Override
            public void onRecordModeSelected(int selectMode, RecordModeTrayView.OnModeSelectCallback callback) {
                if (selectMode != recordMode) {
                    String tips = ResourceUtils.getString(R.string.recorderlib_recording_select_mode_dialog_msg);
                    String msgText = "";
                    if (selectMode == 0) {
                        msgText = String.format(tips, ResourceUtils.getString(R.string.recorderlib_recording_select_mode_dialog_msg_full));
                    } else if (selectMode == 2) {
                        msgText = String.format(tips, ResourceUtils.getString(R.string.recorderlib_recording_select_mode_dialog_msg_hook));
                    } else if (selectMode == 1) {
                        msgText = String.format(tips, ResourceUtils.getString(R.string.recorderlib_recording_chorus_mode_dialog_msg));
                    }
                    // The positive action runs switchMode before toggleRecord because switchMode
                    // resets the session to READY or INIT, and toggleRecord then starts from that
                    // state.
                    AlertDialog dialog = AlertDialogs.showTwoButtonDialogWithCancel(
                            SMRecordActivity.this,
                            null,
                            msgText,
                            ResourceUtils.getString(R.string.recorderlib_recording_select_mode_dialog_sure),
                            (d, w) -> {
                                switchMode(selectMode, callback);
                                toggleRecord();
                            },
                            ResourceUtils.getString(R.string.recorderlib_recording_select_mode_dialog_cancel),
                            (d, w) -> {
                                smControlTray.hide();
                                if (recordState == RecordState.PAUSE) {
                                    resumeRecording();
                                    callback.onResult(false);
                                }
                            },
                            null);
                    // Cancelling by back or outside touch always reports false to the tray and
                    // resumes a paused take. The negative button reports false only when it
                    // resumes a paused take.
                    if (dialog != null && ActivityUtils.isActivityAlive(SMRecordActivity.this)) {
                        dialog.setOnCancelListener(d -> {
                            callback.onResult(false);
                            smControlTray.hide();
                            if (recordState == RecordState.PAUSE) {
                                resumeRecording();
                            }
                        });
                        if (ActivityUtils.isActivityAlive(SMRecordActivity.this)) {
                            dialog.show();
                        }
                    }
                } else {
                    if (recordState == RecordState.PAUSE) {
                        resumeRecording();
                    }
                    callback.onResult(false);
                    smControlTray.hide();
                }
            }

            @Override
            public void onAudioEffectSelected(AudioEffectType effectType) {
                LogUtils2.error("RecDev666", "onEffectSelect()--->>" + effectType.name());
                // Selecting CUSTOM while it is already selected opens its parameter tray. The
                // effect is applied either way.
                if (effectType == AudioEffectType.CUSTOM && smControlTray.isCustomEffectSelected()) {
                    smControlTray.showCustomEffectTray();
                }
                applyAudioEffect(effectType);
            }

            @Override
            public void onVolumeChanged(int volumeType, int progress) {
                if (audioController != null) {
                    if (volumeType == 1) {
                        audioController.setVolume(1, progress);
                    } else if (volumeType == 2) {
                        audioController.setVolume(2, progress);
                    }
                }
            }

            @Override
            public void onGuideVolumeChanged(int progress) {
                if (audioController != null) {
                    audioController.setVolume(3, progress);
                }
            }

            @Override
            public void onPitchChanged(int pitch) {
                if (audioController != null) {
                    audioController.setPitch(pitch);
                }
            }

            // Progress is divided by 100, so 35 becomes 0.35 for reverb wet (type 0) or room size
            // (type 1). currentEffect becomes CUSTOM even when no controller exists yet, so the
            // next applyAudioEffect uses it.
            @Override
            public void onCustomEffectChanged(int paramType, int paramProgress) {
                LogUtils2.debug(TAG, "onCustomEffectParamChange()--->>>type = " + paramType + ", progress = " + paramProgress);
                currentEffect = AudioEffectType.CUSTOM;
                if (audioController != null) {
                    AECustomParam aeCustomParam = (AECustomParam) audioController.getParams().getOrCreateEffectParam(currentEffect);
                    if (paramType == 0) {//混响
                        aeCustomParam.setReverbWet(paramProgress / 100f);
                    } else if (paramType == 1) {//房间大小
                        aeCustomParam.setRoomSize(paramProgress / 100f);
                    }

                    LogUtils2.debug(TAG, "onCustomEffectParamChange()--->>>aeCustomParam = " + aeCustomParam);
                    audioController.applyEffect(currentEffect, aeCustomParam);
                }
            }

            // Fades the bottom bar back in over one second. The tray openers in onClick and
            // confirmExit hide that bar before showing a tray.
            @Override
            public void onTrayHidden() {
                ViewAnimator.animate(new View[]{bottomControlContainer})
                        .fadeIn()
                        .onStart(() -> bottomControlContainer.setVisibility(View.VISIBLE))
                        .duration(1000L)
                        .start();
            }

            // Here "this" is the anonymous tray listener, not the activity, and it is what
            // RecordTrayActions receives.
            @Override
            public void onLatencyChanged(int latency) {
                RecordTrayActions.applyLatency(this, latency);
            }

            @Override
            public void onLatencyTestStarted() {
                RecordTrayActions.startLatencyTest(this);
            }

            @Override
            public void onLatencyAdjustFinished() {
                RecordTrayActions.finishLatencyAdjust(this);
            }

            @Override
            public void onAutoLatencyClicked(View view) {
                RecordTrayActions.showAutoLatency(this, view);
            }
        });
    }

    /**
     * Dragging the lyrics pauses a take that is recording and hides the finish button. A seek
     * while paused restarts recording at the dragged time. showLyricPanel enables dragging only in
     * audio mode.
     */
    private void setupLyricListeners() {
        lyricView.setLyricViewDragListener(new RecordLyricView.DragListener() {
            @Override
            public void onDragStart() {
                logLyricDrag();
                if (recordState == RecordState.RECORDING) {
                    pauseRecordingNow();
                }
                finishTv.setVisibility(View.GONE);
            }

            @Override
            public void onDragSeek(long timeMs) {
                if (recordState == RecordState.PAUSE) {
                    startRecordingAt(timeMs);
                }
            }

            @Override
            public void onDragEnd() {
                // "this" is the drag listener itself, passed to the default cancel handling.
                LyricDragDefaults.onDragCancel(this);
            }
        });
        // Highlights the singing part on the bar for the current media type and tells the pitch
        // view which part's notes to follow.
        lyricView.setLyricViewPlayerChangeListener(player -> {
            LogUtils2.debug(TAG, "player:" + player);
            if (recordEntry.isVideo()) {
                videoChorusPlayersBar.highlightPlayer(player);
            } else {
                audioChorusPlayersBar.highlightPlayer(player);
            }
            intonationView.setCurrentPlayer(player);
        });
    }

    /**
     * The pager is wrapped in InfiniteAdapter, so page positions run past the filter count and are
     * reduced with position % length. With 8 filters, for example, position 19 is filter 3. The
     * adapter starts from the filter index saved in preferences.
     */
    private void setupCameraFilterPager() {
        cameraFilters = ResourceUtils.getStringArray(R.array.recorderlib_record_camera_filters);
        ivpCameraFilter.setAdapter(new InfiniteAdapter(
                new CameraFilterAdapter(this, cameraFilters, cameraFilters[recorderConfig.getVideoFilter()])));
        // Keeps 7 pages alive on each side so that neighbouring filter names stay drawn while
        // swiping.
        ivpCameraFilter.setOffscreenPageLimit(7);
        // A negative margin pulls the neighbouring pages in, so several names show at once. On a
        // 1080 px screen at density 3 it is 252 - 1080 + 156 = -672 px.
        int offset = DensityUtils.dp2px(84.0F) - DeviceUtils.getScreenWidth() + DensityUtils.dp2px(52.0F);
        ivpCameraFilter.setPageMargin(offset);
        ivpCameraFilter.setPageTransformer(true, new CameraFilterTransformer());
        ivpCameraFilter.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (null != ivpCameraFilter) {
                    ivpCameraFilter.invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Shows the VIP label for a VIP filter. toggleRecord blocks starting with such a
                // filter unless the user is VIP.
                if (RecordDialogs.isVipFilter(cameraFilters[position % cameraFilters.length])) {
                    tvVipOnly.setVisibility(View.VISIBLE);
                } else {
                    tvVipOnly.setVisibility(View.GONE);
                }
                // Bolds the child whose text equals the selected filter name and un-bolds the
                // others. The children must be TextViews.
                for (int i = 0; i < ivpCameraFilter.getChildCount(); i++) {
                    if (cameraFilters[position % cameraFilters.length].equals(((TextView) ivpCameraFilter.getChildAt(i)).getText().toString())) {
                        ((TextView) ivpCameraFilter.getChildAt(i)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        ((TextView) ivpCameraFilter.getChildAt(i)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                if (audioController != null) {
                    // The engine filter comes from the raw position and count, while the
                    // preference stores the reduced index, which createEngine later maps through
                    // filterForPosition.
                    int filterType = FilterType.filterForIndex(position, cameraFilters.length);
                    audioController.switchFilter(filterType);
                }
                recorderConfig.setVideoFilter(position % cameraFilters.length);
            }
        });
        // On the first beauty open the pager is reset to filter 0, overriding any saved choice.
        if (recorderConfig.isSoloBeautyFaceOpenFirst()) {
            ivpCameraFilter.setCurrentItem(0);
            recorderConfig.setVideoFilter(0);
        } else {
            ivpCameraFilter.setCurrentItem(recorderConfig.getVideoFilter());
        }

        // Tells a tap from a horizontal drag beyond the system touch slop; a tap triggers camera
        // autofocus. Events are forwarded to the filter pager only in READY or DOWNLOADING, so
        // filters can be swiped before recording. In other states they are consumed and go
        // nowhere.
        videoLyt.setOnTouchListener(new View.OnTouchListener() {

            float lastTouchX = 0;
            int touchSlop = ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float curTouchX = event.getX();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = EnhancedRelativeLayout.TouchMode.CLICK;
                        lastTouchX = curTouchX;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchMode == EnhancedRelativeLayout.TouchMode.CLICK && null != audioController) {
                            audioController.cameraAutoFocus();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = curTouchX - lastTouchX;
                        if (Math.abs(dx) > touchSlop) {
                            touchMode = EnhancedRelativeLayout.TouchMode.MOVE;
                        }
                        break;
                    default:
                        break;
                }

                if (recordState == RecordState.READY || recordState == RecordState.DOWNLOADING) {
                    return ivpCameraFilter.dispatchTouchEvent(event);
                } else {
                    return true;
                }
            }
        });
    }

    /**
     * One menu item toggles the intonation view with an 80 dp height animation over 200 ms. The
     * menu button is disabled until the animation ends so that toggles cannot overlap. Collapsing
     * hides the view after the animation; expanding makes it visible before animating.
     */
    private void setupMenu() {
        menuPopup = new ListPopup(this);
        ListPopup.ListPopupItem item = new ListPopup.ListPopupItem();
        menuPopup.addItem(item);
        menuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuPopup.dismiss();
                switch (position) {
                    case 0:
                        ivMenu.setEnabled(false);
                        int height = ResourceUtils.dpToPx(80);

                        if (intonationVisible) {
                            ViewExtKt.collapseHeight(intonationView, height, 200L, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (ivMenu != null) {
                                        ivMenu.post(() -> ivMenu.setEnabled(true));
                                        intonationView.setVisibility(View.GONE);
                                    }
                                }
                            });
                            intonationVisible = false;
                        } else {
                            intonationView.setVisibility(View.VISIBLE);
                            ViewExtKt.expandHeight(intonationView, height, 200L, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (ivMenu != null) {
                                        ivMenu.post(() -> ivMenu.setEnabled(true));
                                    }
                                }
                            });
                            intonationVisible = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds the popup once; the listeners are attached only at creation. Ear-back is enabled in
     * the engine only with headphones and the user's consent. The effect is then reapplied because
     * applyAudioEffect refuses AUTOTUNE while ear-back is in force.
     */
    private void showHeadphonePopup() {
        if (headphonePopup == null) {
            headphonePopup = new HeadphonePopupWindow(this);
            headphonePopup.setFeedbackVisible(canShowFeedback());
            headphonePopup.setEarbackListener(enable -> {
                RecorderPrefs.getInstance().markEarbackSetByUser();
                RecorderPrefs.getInstance().setEarbackNeeded(enable);
                if (audioController != null) {
                    audioController.setEarBack(hasHeadphones && enable);
                }
                applyAudioEffect(currentEffect);
            });
            // Opening feedback dismisses the popup and pauses a take that is recording, so the
            // dialog does not cover a running recording.
            headphonePopup.setFeedbackListener(() -> {
                ReportDialogPresenter recordFeedbackDialog = new ReportDialogPresenter(this, UserManager2.INSTANCE.getCurrentUserId(), mediaBean.getSongId());
                recordFeedbackDialog.setListener(new ReportDialogPresenter.ReportListener() {
                    @Override
                    public void onSubmitStart(boolean isSelect) {

                    }

                    @Override
                    public void onSubmitResult(boolean result) {

                    }

                    // Stops and releases the engine, deletes the take's files, launches the
                    // distortion tool with request 10001 and finishes. distortionShowing stops
                    // headset events from reaching onHeadsetChanged until onActivityResult clears
                    // it.
                    @Override
                    public void onSpecialReasonChosen() {
                        if (!isActivityDestroyed()) {
                            RecordReporter.logDistortionTool("recording", mediaBean.getSongId());
                            RecordAlertDialogs.showPlugHeadsetDialog(SMRecordActivity.this, (dialog, which) -> {
                                if (audioController != null) {
                                    audioController.stop();
                                }
                                resetRecordState();
                                deleteTempFiles();
                                SMDistortionToolActivity.launch(SMRecordActivity.this, mediaBean, 10001);
                                finish();
                                distortionShowing = true;
                            }, null);
                        }
                    }
                });
                recordFeedbackDialog.show();
                headphonePopup.dismiss();
                if (recordState == RecordState.RECORDING) {
                    pauseRecordingNow();
                }
            });
        }
    }

    /**
     * Only for audio collab invites on camera-capable devices, and only while the solo-audio
     * first-open flag is set. The tip appears after 1.5 s and is dismissed at 4.5 s, so it stays
     * about 3 s. It shares one popup and one flag with showFilterTip.
     */
    private void showCollabTip() {
        if (recordEntry.isAudioCollabInvite() && canUseCamera() && recorderConfig.isSoloAudioOpenFirst()) {
            if (tipPopup == null) {
                tipPopup = new VideoTipPopup(this);
            }
            uiHandler.postDelayed(() -> {
                tipPopup.setTip(getResources().getString(R.string.recorderlib_record_video_collab_tip));
                if (!isActivityDestroyed()) {
                    tipPopup.showAtAnchor(cbMediaType);
                    recorderConfig.setSoloAudioOpenFirst(false);
                }
            }, 1500L);
            uiHandler.postDelayed(() -> {
                if (!isActivityDestroyed() && tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }
            }, 4500L);
        }
    }

    private void showFilterTip() {
        // Same timing as the collab tip, for solo audio. The activity is checked again at each
        // delayed step because the user may leave within those seconds.
        if (recordEntry.isAudioSolo() && recorderConfig.isSoloAudioOpenFirst()) {
            if (tipPopup == null) {
                tipPopup = new VideoTipPopup(this);
            }
            uiHandler.postDelayed(() -> {
                if (!ActivityUtils.isActivityDead(this)) {
                    tipPopup.setTip(getResources().getString(R.string.recorderlib_recording_popwindow_latest_filter_tips));
                    tipPopup.showAtAnchor(cbMediaType);
                    recorderConfig.setSoloAudioOpenFirst(false);
                }
            }, 1500L);
            uiHandler.postDelayed(() -> {
                if (!ActivityUtils.isActivityDead(this) && tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }
            }, 4500L);
        }
    }

    /**
     * Maps the incoming entry type to the checkbox, record type and tray mode (0 solo, 1 collab, 2
     * hook). recordMode and currentEffect are then read back from the tray, so the engine later
     * starts from the tray's state. The tips and the first-time pitch guide follow.
     */
    private void restoreModeUi() {
        if (recordEntry.isAudioSolo()) {
            recordEntry.setRecordType("audio");
            smControlTray.setHasChorusMode(mediaBean.isChorusEnable());
            smControlTray.setCurrentMode(0);
        } else if (recordEntry.isAudioCollabInvite()) {
            recordEntry.setRecordType("audio");
            smControlTray.setHasChorusMode(mediaBean.isChorusEnable());
            smControlTray.setCurrentMode(1);
        } else if (recordEntry.isAudioCollabJoin()) {
            recordEntry.setRecordType("audio");
            smControlTray.setHasChorusMode(mediaBean.isChorusEnable());
            smControlTray.setCurrentMode(1);
        } else if (recordEntry.isHook()) {
            cbMediaType.setChecked(true);
            recordEntry.setRecordType("video");
            smControlTray.setCurrentMode(2);
        } else if (recordEntry.isVideoCollabInvite()) {
            cbMediaType.setChecked(true);
            recordEntry.setRecordType("video");
            smControlTray.setCurrentMode(1);
            this.showCollabTipAll();
        } else if (recordEntry.isVideoCollabJoin()) {
            cbMediaType.setChecked(true);
            recordEntry.setRecordType("video");
            smControlTray.setCurrentMode(1);
            this.showCollabTipAll();
        }
        updateModeUi();
        recordMode = smControlTray.getCurrentMode();
        currentEffect = smControlTray.getCurrentEffect();
        showTipsFragment();
        showPitchGuide();
    }

    /**
     * Handled in priority order: a visible score result goes to the preview, an open part picker
     * asks to leave, a visible tray is hidden, an idle session exits at once. A session that is
     * recording or paused is paused and offered the exit menu.
     */
    @Override
    public void onBackPressed() {
        if (isScoreShowing()) {
            openPreview();
        } else if (ChorusHelper.isLyricSelectShowing(fragmentManager)) {
            RecordDialogs.showExitLyricDialog(this, (dialog, which) -> {
                if (audioController != null) {
                    audioController.stop();
                }
                if (!RecorderNavigator.isHaveSongRecommend() && !AppPreferences.INSTANCE.isLiteMode()) {
                    exitActivity();
                } else {
                    RecorderNavigator.jumpToRecommendActivity(getApplicationContext(), mediaBean, getPage());
                    exitActivity();
                }
            });
        } else if (smControlTray.getVisibility() == View.VISIBLE) {
            smControlTray.hide();
        } else if (recordState != RecordState.RECORDING && recordState != RecordState.PAUSE) {
            exitActivity();
        } else {
            pauseRecordingNow();
            confirmExit();
        }
    }

    /**
     * Releases the engine and clears both readiness flags. The field still points at the released
     * controller until createEngine builds a new one.
     */
    public void resetRecordState() {
        if (audioController != null) {
            audioController.release();
        }
        engineReady = false;
        cameraReady = false;
    }

    /**
     * Deletes the whole take directory, including the vocal WAV and the video file.
     */
    private void deleteTempFiles() {
        if (!TextUtils.isEmpty(recordDir)) {
            MediaFileUtils.deleteRecursively(new File(recordDir));
        }
    }

    /**
     * Releases the engine before deleting its files, then finishes and may route back to the main
     * screen.
     */
    public void exitActivity() {
        resetRecordState();
        deleteTempFiles();
        finish();
        RecorderNavigator.jumpToMainActivityIfNecessary(this);
    }

    @OnClick({R.id.back_img, R.id.guide_btn, R.id.volume_btn, R.id.audio_effect_btn,
            R.id.iv_menu_activity_sm_record_performance, R.id.reverse_camera_img, R.id.record_btn, R.id.finish_tv,
            R.id.skip_prelude_tv, R.id.iv_headphone, R.id.face_beauty_open_img, R.id.record_pitch_btn})
    public void onClick(View v) {
        // Opening a tray hides the bottom bar first; onTrayHidden fades it back. The guide tray
        // opens only when the tray reports a guide track, otherwise a toast explains.
        int viewId = v.getId();
        if (viewId == R.id.back_img) {
            onBackPressed();
        } else if (viewId == R.id.volume_btn) {
            bottomControlContainer.setVisibility(View.GONE);
            smControlTray.show();
            smControlTray.showVolumeTray();
            RecordReporter.logClick("recording", "volume", recordSource, null);
        } else if (viewId == R.id.guide_btn) {
            if (smControlTray.isGuideEnabled()) {
                bottomControlContainer.setVisibility(View.GONE);
                smControlTray.show();
                smControlTray.showGuideTray();
            } else {
                ToastUtils.showShort(R.string.recorderlib_record_no_guide);
            }
            RecordReporter.logClick("recording", "guide", recordSource, null);
        } else if (viewId == R.id.audio_effect_btn) {
            bottomControlContainer.setVisibility(View.GONE);
            smControlTray.setIsHaveEffectForbidden(isEffectForbidden());
            smControlTray.show();
            smControlTray.showAudioEffectTray();
            RecordReporter.logClick("recording", "effect", recordSource, null);
        } else if (viewId == R.id.iv_menu_activity_sm_record_performance) {
            // The item text reflects the current state, so the same item hides or shows the pitch
            // view.
            menuPopup.setItemText(0,
                    getString(intonationVisible ? R.string.recorderlib_menu_hide_intonation : R.string.recorderlib_menu_show_intonation));
            menuPopup.show(ivMenu);
        } else if (viewId == R.id.reverse_camera_img) {
            // The camera preference flips between 0 and 1 only when a controller exists to switch.
            if (audioController != null) {
                audioController.switchCamera();
                recorderConfig.setVideoCamera(recorderConfig.getVideoCamera() == 0 ? 1 : 0);
            }
        } else if (viewId == R.id.record_btn) {
            toggleRecord();
        } else if (viewId == R.id.finish_tv) {
            confirmFinish();
        } else if (viewId == R.id.skip_prelude_tv) {
            skipPrelude();
        } else if (viewId == R.id.iv_headphone) {
            // The popup is built lazily and shown anchored to the headphone icon when it is not
            // already showing.
            showHeadphonePopup();
            if (!headphonePopup.isShowing() && !isActivityDestroyed()) {
                headphonePopup.show(ivHeadphone);
            }
        } else if (viewId == R.id.face_beauty_open_img) {
            // The beauty icon and its saved preference change only when a controller exists, so a
            // tap before engine setup has no effect.
            if (beautyOpenImg.isSelected()) {
                if (null != audioController) {
                    audioController.enableBeauty(false);
                    beautyOpenImg.setSelected(false);
                    recorderConfig.setBeautyFaceIconState(false);
                }
            } else if (null != audioController) {
                audioController.enableBeauty(true);
                beautyOpenImg.setSelected(true);
                recorderConfig.setBeautyFaceIconState(true);
            }
        } else if (viewId == R.id.record_pitch_btn) {
            bottomControlContainer.setVisibility(View.GONE);
            smControlTray.show();
            smControlTray.showPitchTray();
            RecordReporter.logClick("recording", "pitch", recordSource, null);
        } else if (viewId == R.id.record_btn) {
            toggleRecord();
        } else if (viewId == R.id.finish_tv) {
            confirmFinish();
        } else if (viewId == R.id.skip_prelude_tv) {
            skipPrelude();
        } else if (viewId == R.id.iv_headphone) {
            showHeadphonePopup();
            if (!headphonePopup.isShowing() && !isActivityDestroyed()) {
                headphonePopup.setFeedbackVisible(canShowFeedback());
                headphonePopup.show(ivHeadphone);
            }
        }
    }

    /**
     * The warning depends on the mode. A collab invite always gets its own dialog. Hooks under 15
     * s and other takes under 60 s get a too-short warning, for example a full song at 42000 ms
     * shows the 60-second one. Otherwise an early-finish dialog appears. Positive finishes with
     * type "click"; any other action resumes.
     */
    private void confirmFinish() {
        MaterialDialog.SingleButtonCallback callback = (d, w) -> {
            if (w == DialogAction.POSITIVE) {
                finishType = "click";
                showResultOrFinish(currentScore);
            } else {
                resumeRecording();
            }
        };
        long current = audioController.getPosition();
        long offset = current - hookStartMs;
        if (recordEntry.isChorusInvite()) {
            RecordDialogs.showCollabTooShortDialog(this, callback);
        } else if (recordEntry.isHook() && offset < 15000L) {
            RecordDialogs.showTooShortDialog(this, 15, callback);
        } else if (!recordEntry.isHook() && offset < 60000L) {
            // 小于60秒
            RecordDialogs.showTooShortDialog(this, 60, callback);
        } else {
            RecordDialogs.showFinishEarlyDialog(this, callback);
        }
    }

    private void toggleRecord() {
        // Because && binds tighter than ||, VIP users always pass; others pass only when neither
        // the filter nor the effect is VIP-only. A blocked tap does nothing. Chorus in READY opens
        // the part picker, whose onPartSelected calls handleStartTap; other modes go straight to
        // handleStartTap.
        if (UserManager2.INSTANCE.isVip()
                || !RecordDialogs.isVipFilter(cameraFilters[ivpCameraFilter.getCurrentItem() % cameraFilters.length])
                && !RecordDialogs.isVipEffect(currentEffect)) {
            logRecordStart();
            if (recordEntry.isChorus()) {
                if (recordState == RecordState.READY) {
                    this.hideLyricPanel();
                    this.hideIntonation();
                    ChorusHelper.showLyricSelect(fragmentManager, lyricData, recordEntry.getMediaType(),
                            recordEntry.getRecordType(), recordEntry.getPlayer());
                } else if (recordState == RecordState.PAUSE) {
                    this.resumeRecording();
                } else if (recordState == RecordState.RECORDING) {
                    this.pauseRecordingNow();
                }
            } else {
                this.handleStartTap();
            }
        }
    }

    // 录音中出错，提示用户并退出！
    @Override
    public void onError(int errcode) {
        // May be called off the UI thread, so dialogs go through runOnUiThread. Every code is
        // reported until a fatal one arrives. Code 20018 opens the no-space dialog. A fatal code
        // stops the engine and opens the error dialog once, after which errorHandled silences
        // further calls.
        LogUtils2.error("RecDev66", "onError()--->errcode = " + errcode);
        if (!errorHandled) {
            RecorderNavigator.logExceptionToServer(TAG, String.valueOf(errcode));
            String songId = "";
            if (null != songData) {
                songId = songData.getSongId();
            }
            RecordReporter.reportRecordError("recording", songId, errcode, "error in recording!");
            if (errcode == 20018) {
                runOnUiThread(this::showNoSpaceDialog);
            }
            if (AudioErrors.isFatal(errcode)) {
                errorHandled = true;
                if (audioController != null) {
                    audioController.stop();
                }
                runOnUiThread(this::showEngineErrorDialog);
            }
        }
    }

    @Override
    public void onNoteChanged(int pitch, boolean hit) {
        this.intonationView.onPitchDetected(pitch, hit);
    }

    @Override
    public void onPlayEnd() {
        LogUtils2.error("RecDev66", "onPlayEnd()---->>>");
        runOnUiThread(() -> {
            recordBtn.setProgress(100);
            progressPb.setProgress(100);
            finishType = "auto";
            showResultOrFinish(currentScore);
        });
    }

    /**
     * 计分回调
     *
     * @param sentenceScore
     *            当前这句的得分
     * @param allScore
     *            目前的总得分
     */
    @Override
    public void onScoreChanged(int sentenceScore, int allScore) {
        LogUtils2.debug(TAG, "score:" + sentenceScore + "<---->allScore:" + allScore);
        // Runs only with a controller and scoring on, and ignores unchanged totals. In portrait
        // the score popup is created on first use. A positive sentence score animates on the popup
        // and the total bar updates a second later, while zero updates it at once. Other
        // orientations skip the popup.
        if (audioController != null && scoringEnabled) {
            runOnUiThread(() -> {
                if (isPortrait()) {
                    if (scoreBoard == null) {
                        scoreBoard = new ScorePopup(this);
                        scoreBoard.showBelow(recordCountDownPoint);
                    }
                    if (currentScore != allScore) {
                        currentScore = allScore;
                        if (sentenceScore > 0) {
                            scoreBoard.updateScore(sentenceScore);
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recordScoreView.setProgress(currentScore);
                                }
                            }, 1000L);
                        } else {
                            recordScoreView.setProgress(currentScore);
                        }
                    }
                } else if (currentScore != allScore) {
                    currentScore = allScore;
                    recordScoreView.setProgress(currentScore);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When space is short, a diagnostic with the base directory, whether it exists and the
        // free bytes is reported. Exceptions while building it are swallowed so that the report
        // still goes out.
        boolean fullSpaces = AppRouter.checkFull(this, true, true);
        if (!fullSpaces) {
            StringBuilder errSb = new StringBuilder("Record Spaces is full : ");
            boolean isFileExist = false;
            try {
                String filePath = MediaFileUtils.getSdkBaseDir(this);
                boolean isPathNull = TextUtils.isEmpty(filePath);
                if (!isPathNull) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        isFileExist = true;
                    }
                }
                errSb.append("\nfilePath = ").append(filePath);
                errSb.append("\nisPathNull = ").append(isPathNull);
                errSb.append("\tisFileExist = ").append(isFileExist);
                errSb.append("\tgetFreeSpaceInBytes = ").append(FileUtils2.getFreeSpace(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            RecordReporter.reportStorageFull(getPage(), errSb.toString());
        }
        // The presenter starts only in INIT with enough space, so returning from the background
        // after loading does not reload. The mic guide needs the engine built, so this call
        // usually does nothing before onReady.
        if (recordState == RecordState.INIT && fullSpaces) {
            this.recordEngineHelper.start();
        }
        if (!recordEngineHelper.isPermissionDenied() && fullSpaces) {
            this.showMicGuideDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation is tracked only while resumed. In READY the camera controls come back, since
        // PENDING_RECORD hid them.
        OrientationListener.getInstance(App.INSTANCE).register(this);
        if (recordState == RecordState.READY) {
            flCameraFilter.setVisibility(View.VISIBLE);
            ivReverseCamera.setVisibility(View.VISIBLE);
            beautyOpenImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // A pending countdown is cancelled back to READY, including queued messages such as the
        // collab capture request. A running take is paused so that it can be resumed.
        super.onPause();
        OrientationListener.getInstance(App.INSTANCE).unregister(this);
        if (recordState == RecordState.PENDING_RECORD) {
            uiHandler.removeCallbacksAndMessages(null);
            recordCountDownBoard.cancelCountDown();
            recordState = RecordState.READY;
            updateRecordButton();
        }
        if (recordState == RecordState.RECORDING) {
            pauseRecordingNow();
        }
    }

    @Override
    protected void onStop() {
        // Stopping the presenter is undone only when onStart sees INIT again.
        super.onStop();
        if (recordEngineHelper != null) {
            recordEngineHelper.stop();
        }
    }

    @Override
    protected void onDestroy() {
        releaseHeadsetMonitor();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        RecordReporter.setMaxBatchSize(EventLogger.maxBatchSize);
        if (null != intonationView) {
            intonationView.release();
        }
        if (null != currentDialog) {
            currentDialog.dismiss();
        }
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (null != micGuideDialog) {
            micGuideDialog.dismiss();
        }
        if (scoreBoard != null) {
            scoreBoard.hide();
        }
        if (recordEngineHelper != null) {
            recordEngineHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            DeviceUtils.hideSystemUi(this);
        }
    }

    /**
     * Left empty; applyOrientation reads the orientation on demand when a take starts.
     */
    @Override
    public void onOrientationChanged(int curOrientation) {
    }

    @Override
    public String getPage() {
        return "recording";
    }

    /**
     * Replaces any retry or sorry dialog. Its button exits and deletes the take. Skipped after the
     * activity is destroyed.
     */
    private void showEngineErrorDialog() {
        if (!isActivityDestroyed()) {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            alertDialog = RecordAlertDialogs.createRecordErrorDialog(this,
                    (DialogInterface.OnClickListener) (dialog, witch) -> exitActivity());
            alertDialog.show();
        }
    }

    /**
     * Also stops the engine before showing, so nothing keeps writing to full storage. Its button
     * exits.
     */
    private void showNoSpaceDialog() {
        if (!isActivityDestroyed()) {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            if (null != audioController) {
                audioController.stop();
            }
            alertDialog = RecordAlertDialogs.createNoSpaceDialog(this,
                    (DialogInterface.OnClickListener) (dialog, witch) -> exitActivity());
            alertDialog.show();
        }
    }

    /**
     * Retry restarts the presenter; the other button exits.
     */
    private void showRetryDialog() {
        if (!isActivityDestroyed()) {
            currentDialog = FeedbackHelper.showConnectivityErrorDialog(this, (dialog, witch) -> recordEngineHelper.start(), (dialog, witch) -> exitActivity());
            currentDialog.show();
        }
    }

    private void showLoadErrorDialog() {
        if (!isActivityDestroyed()) {
            currentDialog = FeedbackHelper.showSorryDialog(this, (dialog, witch) -> exitActivity());
            currentDialog.show();
        }
    }

    /**
     * Reporting runs inside try, so a failure there cannot block the dialog. Cancel exits.
     * Feedback builds a title of feedback, song issue, app name, platform and version separated by
     * dashes, sends the email with song details, then exits.
     */
    private void showLyricFeedbackDialog() {
        try {
            RecordReporter.logEvent("recording", "lyric_invalid", recordSource, mediaBean.getSongId(), recordIndex, mediaTypeName());
            Map<String, Object> params = new ArrayMap<>();
            params.put("song_id", mediaBean.getSongId());
            params.put("page", "recording");
            params.put("media_type", mediaTypeName());
            AppRouter.reportErrorWithMessage("101001007", "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isActivityDestroyed()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(ResourceUtils.getString(R.string.recorderlib_sm_record_songs_lyric_error_feedback_dialog_msg));
            builder.negativeText(ResourceUtils.getString(R.string.recorderlib_dialog_cancel));
            builder.positiveText(ResourceUtils.getString(R.string.recorderlib_feedback));
            // 取消=返回
            builder.onNegative((dialog, which) -> exitActivity());
            // 确认=反馈
            builder.onPositive((dialog, which) -> {
                StringBuilder title = new StringBuilder();
                title.append(ResourceUtils.getString(R.string.recorderlib_feedback))
                        .append(" - ")
                        .append(ResourceUtils.getString(R.string.recorderlib_sm_song_issue))
                        .append(" - ")
                        .append(ResourceUtils.getString(R.string.app_name))
                        .append(" - Android - ")
                        .append(DeviceUtils.getVersionName());
                FeedbackHelper.sendFeedbackEmail(this, title.toString(),
                        RecordDialogs.buildFeedbackContent(mediaBean));
                exitActivity();
            });
            builder.show();
        }
    }

    /**
     * Sends the user to the album named by the song's title, then exits.
     */
    private void onSongOffline(SongBean song) {
        if (!isActivityDestroyed()) {
            RecorderNavigator.jumpToAlbumActivity(this, song.title);
            ToastUtils.showShort(R.string.recorderlib_sm_record_songs_offline_and_chosen_another_tips);
            exitActivity();
        }
    }

    /**
     * The chorus-join list lacks the mode-switch item, so indexes above 0 shift by one; in that
     * list item 1 maps to case 2, finish. Case 0 restarts from scratch, case 1 opens the mode
     * tray, case 2 finishes, case 3 asks to delete. Dismissing without a choice resumes: a READY
     * video resumes the board countdown, otherwise handleStartTap toggles, so a paused take
     * resumes.
     */
    private void confirmExit() {
        if (!isActivityDestroyed()) {
            String[] confirmArray;
            if (recordEntry.isChorusJoin()) {
                confirmArray = ResourceUtils.getStringArray(R.array.recorderlib_record_switch_model_confirm);
            } else {
                confirmArray = ResourceUtils.getStringArray(R.array.recorderlib_record_confirm_exit);
            }
            currentDialog = AlertDialogs
                    .showListDialog(SMRecordActivity.this, null, confirmArray, (dialog, witch) -> {
                        // 合唱加入时列表少一项，之后的选项顺延
                        switch (recordEntry.isChorusJoin() && witch > 0 ? witch + 1 : witch) {
                            case 0:
                                if (null != audioController) {
                                    audioController.stop();
                                    resetRecordState();
                                    // resetSession rebuilds the engine, and the take starts again
                                    // only when the rebuild succeeded. skippingPrelude and the
                                    // countdown dot are cleared for the fresh take.
                                    if (resetSession()) {
                                        handleStartTap();
                                        skippingPrelude = false;
                                        if (recordCountDownPoint != null) {
                                            recordCountDownPoint.reset();
                                        }
                                    }
                                }
                                break;
                            case 1:
                                if (!recordEntry.isChorusJoin()) {
                                    if (recordState == RecordState.RECORDING) {
                                        pauseRecordingNow();
                                    }
                                    bottomControlContainer.setVisibility(View.GONE);
                                    smControlTray.show();
                                    smControlTray.showRecordModeTray();
                                }
                                break;
                            case 2:
                                finishType = "click";
                                showResultOrFinish(currentScore);
                                break;
                            case 3:
                                showDeleteDialog();
                                break;
                            default:
                                break;
                        }
                    },
                    dialog -> {
                        if (recordState == RecordState.READY && recordEntry.isVideo()) {
                            recordCountDownBoard.resumeCountDown();
                        } else {
                            handleStartTap();
                        }
                    });
            if (currentDialog != null && ActivityUtils.isActivityAlive(SMRecordActivity.this)) {
                currentDialog.setCanceledOnTouchOutside(true);
                currentDialog.show();
            }
        }
    }

    /**
     * Logs the played seconds after stopping, then exits either directly or through the
     * recommendation screen.
     */
    private void showDeleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(ResourceUtils.getString(R.string.recorderlib_publish_exit_dialog_msg));
        builder.negativeText(ResourceUtils.getString(R.string.recorderlib_dialog_cancel));
        builder.positiveText(ResourceUtils.getString(R.string.recorderlib_dialog_delete));
        builder.onPositive((dialog, which) -> {
            if (audioController != null) {
                audioController.stop();
                logRecordDuration((audioController.getPosition() - hookStartMs) / 1000L, recordEntry.isVideo());
            }
            if (!RecorderNavigator.isHaveSongRecommend() && !AppPreferences.INSTANCE.isLiteMode()) {
                exitActivity();
            } else {
                RecorderNavigator.jumpToRecommendActivity(getApplicationContext(), mediaBean, getPage());
                exitActivity();
            }
        });
        builder.show();
    }

    @Override
    public void onReady() {
        createEngine(false);
        hidePermissionFragment();
        if (audioController != null && cameraReady && canUseCamera()) {
            audioController.startPreview();
        }
        showFilterTip();
        showCollabTip();
        showMicGuideDialog();
    }

    private void showMicGuideDialog() {
        // Needs the engine built and shows at most once. Without headphones the mic guide appears,
        // and its dismissal may lead to the beauty guide. With headphones the beauty guide appears
        // directly for a first-time video user.
        if (!micGuideShown && cameraReady) {
            if (!hasHeadphones) {
                if (micGuideDialog == null) {
                    micGuideDialog = new MicGuideDialog(this);
                    micGuideDialog.setOnDismissListener(dialog -> {
                        if (recordEntry.isVideo() && recorderConfig.isSoloBeautyFaceOpenFirst()) {
                            showBeautyGuide();
                        }
                    });
                }
                if (ActivityUtils.isActivityAlive(this) && !micGuideDialog.isShowing()) {
                    micGuideDialog.show();
                    micGuideShown = true;
                }
            } else if (recorderConfig.isSoloBeautyFaceOpenFirst() && recordEntry.isVideo()) {
                showBeautyGuide();
            }
        }
    }

    @Override
    public void onPermissionDenied() {
        // Request 5201 opens the app settings; onActivityResult does not act on it.
        PermissionUtils.openAppSettings(this, 5201);
    }

    @Override
    public void onApiError(int code, String message) {
        if (mediaBean != null) {
            Map<String, Object> params = new ArrayMap<>();
            params.put("song_id", mediaBean.getSongId());
            params.put("errorType", 10);
            params.put("errorCode", code);
            params.put("errorMsg", message);
            AppRouter.reportErrorWithParams("101001010", params);
        }
        showLoadErrorDialog();
    }

    @Override
    public void onNetworkError() {
        if (mediaBean != null) {
            Map<String, Object> params = new ArrayMap<>();
            params.put("song_id", mediaBean.getSongId());
            params.put("errorCode", 100001);
            AppRouter.reportErrorWithParams("101001010", params);
        }
        showRetryDialog();
    }

    @Override
    public void onDownloadStart() {
        // DOWNLOADING disables the record button; progress goes into that button.
        recordState = RecordState.DOWNLOADING;
        updateRecordButton();
    }

    @Override
    public void onDownloadProgress(int progress) {
        recordBtn.setProgress(progress);
    }

    // 初始化录音环境
    @Override
    public void onSongLoaded(SongConfig SMRecordSongData) {
        // READY is set before the environment is built. The result of buildEnvironment is not
        // checked here, so the state stays READY either way.
        recordState = RecordState.READY;
        songData = SMRecordSongData;
        buildEnvironment();
        updateRecordButton();
    }

    /**
     * initEngine returns false unless createEngine has run. Then it loads the backing track, the
     * guide, the vocal output, the lyrics and the MIDI notes, and decides scoring. Engine failures
     * show an error dialog and return false before the later steps.
     */
    private boolean buildEnvironment() {
        if (!initEngine()) {
            return false;
        }
        songOnlineFlag = songData.isDistortionDebug();
        audioController.getParams().setCurRecordDir(recordDir);
        LogUtils2.debug(TAG, "buildEnvironment()--->>>isNoiseReductionEnable = " + songData.isDenoise());
        this.noiseReduction = songData.isDenoise();
        this.audioController.setNoiseReduction(noiseReduction);
        LogUtils2.debug(TAG, "buildEnvironment()--->>>mNoiseReductionEnable = " + noiseReduction + "--->>>CPU_ABI = " + Build.CPU_ABI);
        // Joining a chorus backs the take with the existing recording's chorus track; other modes
        // use the song's instrumental.
        if (recordEntry.isChorusJoin()) {
            if (this.mediaBean.recording != null) {
                this.chorusPath = this.mediaBean.recording.getChorusPath(this);
            }
        } else {
            this.chorusPath = songData.getInstrumentalPath(this);
        }
        this.guidePath = songData.getGuideVocalPath(this);
        // A chorus join has no guide vocal, and the song's cache is cleared.
        if (this.recordEntry != null && this.recordEntry.isChorusJoin()) {
            this.guidePath = "";
            this.songData.clearCache();
        }
        // Hooks get a fixed window from the bean. A full song starts at 0 with end -1 until the
        // accompaniment duration is known.
        if (recordEntry.isHook()) {
            hookStartMs = mediaBean.getHookStart();
            hookEndMs = mediaBean.getHookEnd();
        } else {
            hookStartMs = 0L;
            hookEndMs = -1L;
        }

        if (null != this.audioController) {
            this.audioController.setKeyChanges(songData.getSortedKeyChanges());
            SMAudioInfo aacInfo;
            try {
                aacInfo = audioController.loadAccompaniment(this.chorusPath, hookStartMs, hookEndMs);
            } catch (SMAudioException audioError) {
                audioError.printStackTrace();
                RecordReporter.reportRecordError("recording", songData.getSongId(), audioError.getCode(), audioError.getDetail());
                showEngineErrorDialog();
                return false;
            }

            // For example, a 215000 ms track with start 0 sets the end to 215000, so the song
            // duration below is 215000 ms.
            if (aacInfo != null) {
                if (hookEndMs == -1L) {
                    hookEndMs = aacInfo.getDuration();
                }
                LogUtils2.debug(TAG, "aacInfo = " + aacInfo);
            }
            // The guide load is not error-checked; only its info is logged.
            if (!TextUtils.isEmpty(this.guidePath)) {
                SMAudioInfo guideInfo = audioController.loadGuide(this.guidePath, hookStartMs, hookEndMs);
                LogUtils2.debug(TAG, "guideInfo = " + guideInfo);
            }
            audioController.getParams().setSongDurationMs(hookEndMs - hookStartMs);

            // The engine writes the sung vocal to audio_voice_as.wav inside the take directory,
            // which deleteTempFiles removes on exit.
            String audioPath = new File(this.recordDir, "audio_voice_as.wav").toString();
            try {
                this.audioController.loadRecordVocal(audioPath);
            } catch (SMAudioException audioError) {
                audioError.printStackTrace();
                RecordReporter.reportRecordError("recording", songData.getSongId(), audioError.getCode(), audioError.getDetail());
                showEngineErrorDialog();
                return false;
            }
        }
        // Lyrics load once per activity, so a reset session reuses them. Without lyrics the bean's
        // lyric start time is 0.
        if (lyricData == null) {
            lyricData = songData.getLyrics(this);
            if (lyricData != null) {
                lyricView.setLyric(lyricData);
                mediaBean.setLyricStartTime(lyricData.start);
            } else {
                mediaBean.setLyricStartTime(0);
            }
        }
        // For a video collab join, the engine learns which sentences belong to which part.
        if (recordEntry.isVideoCollabJoin() && lyricData != null) {
            audioController.setCollabSentences(recordEntry.getPlayer(), lyricData.getChorusSentences());
        }

        // MIDI times in seconds are converted to integer milliseconds by truncation, so 12.3456 s
        // becomes 12345 ms; pitch is truncated to an int.
        ArrayList<SMMidiNote> midiList = null;
        List<MidiNote> list = songData.loadMidiNotes(this);
        if (list != null && list.size() > 0) {
            midiList = new ArrayList<>();
            for (MidiNote note : list) {
                midiList.add(new SMMidiNote((int) (note.getStartTime() * 1000.0), (int) (note.getEndTime() * 1000.0),
                        (int) note.getPitch()));
            }
            hasNoteData = true;
        } else {
            hasNoteData = false;
        }
        // Valid notes need both notes and lyrics, and the engine must build note info from them.
        // An exception only turns scoring data off.
        hasValidNotes = false;
        SMNoteInfo smNoteInfo = null;
        if (hasNoteData && lyricData != null) {
            try {
                smNoteInfo = audioController.buildNoteInfo(lyricData.getSmSentences(), midiList);
                if (smNoteInfo != null) {
                    hasValidNotes = true;
                    audioController.getParams().setLyricSentences(smNoteInfo.getValidSentenceNum());
                    LogUtils2.debug(TAG, "getValidSentenceNum = " + smNoteInfo.getValidSentenceNum());
                } else {
                    hasValidNotes = false;
                }
            } catch (SMAudioException audioError) {
                audioError.printStackTrace();
                hasValidNotes = false;
            }
        }
        updateScoringFlag();

        // 设定音高数据
        ChorusHelper.setIntonationData(hasValidNotes, smNoteInfo, intonationView);
        ChorusHelper.updateGuideVisibility(smControlTray, guideBtn, guidePath);

        // For chorus, the bean's parameters are refreshed from the loaded song data.
        if (recordEntry.isChorus()) {
            mediaBean.updateParams(songData);
        }
        return true;
    }

    private void updateScoringFlag() {
        // Chorus never scores. switchMode calls this again because a mode change can enter or
        // leave chorus.
        if (!recordEntry.isChorus() && hasValidNotes && hasNoteData) {
            scoringEnabled = true;
        } else {
            scoringEnabled = false;
        }
    }

    private boolean canUseCamera() {
        // False for a bean whose media type is audio collab join, whatever the switch shows, and
        // on devices the codec config does not support.
        return !mediaBean.isAudioCollabJoinMediaType() && CodecConfig.isDeviceSupported();
    }

    /**
     * Builds a new engine after a stop. With song data it returns to READY, restarts the camera
     * preview in video mode and returns the result of buildEnvironment. Before song data exists it
     * returns to INIT and reports whether the engine was built.
     */
    private boolean resetSession() {
        this.createEngine(true);
        boolean result;
        if (songData != null) {
            recordState = RecordState.READY;
            if (recordEntry.isVideo()) {
                audioController.startPreview();
            }
            result = buildEnvironment();
        } else {
            recordState = RecordState.INIT;
            result = cameraReady;
        }
        return result;
    }

    /**
     * Re-creation first deletes the previous take's directory. The path is resolved through
     * ChorusHelper from the current value and created if missing. The camera recorder is built on
     * a first creation or in video mode, and only when the camera can be used, so an audio-mode
     * re-creation gets an audio-only controller. Filter and beauty state are restored from
     * preferences.
     */
    private void createEngine(boolean reCreate) {
        // Both flags are cleared before the attempt, so any failure leaves them false. A non-media
        // exception is printed and shows the engine error dialog, which leaves cameraReady false
        // and makes initEngine return false.
        cameraReady = false;
        engineReady = false;
        try {
            if (reCreate) {
                deleteTempFiles();
            }
            recordDir = ChorusHelper.resolveRecordPath(this, recordDir);
            File recordRoot = new File(recordDir);
            if (!recordRoot.exists()) {
                recordRoot.mkdirs();
            }
            videoPath = new File(recordDir, "video.mp4").toString();
            VideoRecorder videoRecorder = null;
            if ((!reCreate || recordEntry.isVideo()) && canUseCamera()) {
                if (recordEntry.isVideoCollabJoin()) {
                    videoRecorder = VideoEngineFactory.createCollab(cameraSurfaceView, videoPath);
                } else {
                    videoRecorder = VideoEngineFactory.create(cameraSurfaceView, videoPath);
                }
            }
            audioController = new RecordingController(videoRecorder);
            audioController.switchFilter(FilterType.filterForPosition(recorderConfig.getVideoFilter()));
            beautyOpenImg.setSelected(recorderConfig.isBeautyFaceIconState());
            audioController.enableBeauty(recorderConfig.isBeautyFaceIconState());

            RecordReporter.reportEngineInit("recording", null, null, true, 0, "");
            cameraReady = true;
            beautyOpenImg.setClickable(true);
        } catch (SMMediaException e) {
            cameraReady = false;
            // Codes 100001 and 100002 are reported as engine-init failures and others as record
            // errors; both show the error dialog.
            switch (e.getCode()) {
                case 100001:
                case 100002:
                    RecordReporter.reportEngineInit("recording", null, null, false, e.getCode(), e.getDetail());
                    this.showEngineErrorDialog();
                    break;
                default:
                    RecordReporter.reportRecordError("recording", "", e.getCode(), e.getDetail());
                    this.showEngineErrorDialog();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.showEngineErrorDialog();
        }
    }

    /**
     * Fills the global audio parameters and calls globalInit. The controller then gets the chosen
     * rate, the value 2, the device buffer size and the default latency cast to int. On failure
     * engineReady stays false: 20018 opens the no-space dialog, other media errors open the engine
     * error dialog, and a plain exception is only logged.
     */
    private boolean initEngine() {
        if (!cameraReady) {
            return false;
        }
        try {
            engineReady = false;
            SystemAudioInfo audioInfo = AudioInfoCache.getAudioInfo();
            GlobParam.getInstance().setOSSdkVersion(Build.VERSION.SDK_INT);
            GlobParam.getInstance().setAudioStreamType(audioInfo.getStreamType());
            // With headphones, the device's channel count and sample rate are used. Without them,
            // the recorder is mono at 44100 Hz. checkResetIOStatus applies the same rule and must
            // stay in step with this one.
            GlobParam.getInstance().setRecorderChannel(hasHeadphones ? audioInfo.getRecordChannelCount() : 1);
            int recorderSampleRate;
            if (hasHeadphones) {
                recorderSampleRate = audioInfo.getSamplerate();
            } else {
                recorderSampleRate = 44100;
            }
            GlobParam.getInstance().setRecorderSamplerate(recorderSampleRate);
            SMAudioServer.globalInit(GlobParam.getInstance());
            LogUtils2.debug(TAG, "mHasHeadphones = " + hasHeadphones + ", getHardwareLatency = " + recorderConfig.getDefaultLatency() + ",\n" + GlobParam.getInstance().toString() + ",\n" + audioInfo.toString());
            // This records the plug state the audio IO was configured for, so checkResetIOStatus
            // resets IO only after the state actually changes.
            this.lastHeadphoneState = hasHeadphones;
            this.audioController.setAudioParams(recorderSampleRate, 2, audioInfo.getBufferSize(), (int) recorderConfig.getDefaultLatency());

            // Cleared so that a rebuilt engine can report a new fatal error.
            errorHandled = false;
            audioController.setAudioCallback(this);
            audioController.setVideoPath(videoPath);
            audioController.setListener(this);
            engineReady = true;
        } catch (SMMediaException mediaError) {
            Log.e(TAG, "init SMMediaException error", mediaError);
            engineReady = false;
            switch (mediaError.getCode()) {
                case 20018:
                    RecordReporter.reportRecordError("recording", "", mediaError.getCode(), mediaError.getDetail());
                    this.showNoSpaceDialog();
                    return false;
                default:
                    RecordReporter.reportRecordError("recording", "", mediaError.getCode(), mediaError.getDetail());
                    this.showEngineErrorDialog();
                    return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "init Exception error", e);
            engineReady = false;
            return false;
        }

        // The pitch range comes from the engine's tone-shift limits. The tray's pitch, effect and
        // three volumes are then pushed, so a rebuilt engine keeps the user's settings.
        AEToneShiftParam param = audioController.getToneShiftParams();
        LogUtils2.debug(TAG, "getPresetToneShiftParams()--->>getMinShift = " + param.getMinShift());
        LogUtils2.debug(TAG, "getPresetToneShiftParams()--->>getMaxShift = " + param.getMaxShift());
        smControlTray.setPitchRange(param.getMinShift(), param.getMaxShift());
        audioController.setPitch(smControlTray.getPitchValue());

        applyAudioEffect(currentEffect);
        audioController.setVolume(1, this.smControlTray.getCurrentMusicVolume());
        audioController.setVolume(2, this.smControlTray.getCurrentVoiceVolume());
        audioController.setVolume(3, this.smControlTray.getCurrentGuideVolume());
        return true;
    }

    @Override
    public void onStatusResult(AsyncResult<DisplayClock.Status> status) {
        // START and RESUME both restart the pitch view's scrolling from the engine's current
        // position; other statuses are ignored.
        if (status != null && status.isSuccess()) {
            DisplayClock.Status value = status.getData();
            LogUtils2.error(TAG, "SMAsyncTaskListener.onSetStatusComplete()--->>>" + value.name());
            switch (value) {
                case START:
                    if (null != intonationView) {
                        intonationView.startPlayback(audioController.getPosition());
                    }
                    break;
                case RESUME:
                    if (null != intonationView) {
                        intonationView.startPlayback(audioController.getPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSeekResult(AsyncResult<Long> position) {
        // Only logs the position after a successful seek.
        if (position != null && position.isSuccess()) {
            LogUtils2.error(TAG, "SMAsyncTaskListener.onSeekComplete()--->>>onUpdate()-->" + audioController.getPosition());
        }
    }

    @Override
    public void onVoidResult(AsyncResult<Void> asyncResult) {

    }

    @Override
    public void onDownloadError(String code) {
        if (mediaBean != null) {
            AppRouter.reportErrorWithParams(code, buildAnalyticsParams());
        }
        showLoadErrorDialog();
    }

    @Override
    public void onDataInvalid() {
        AppRouter.reportErrorWithParams("101001003", buildAnalyticsParams());
        showLoadErrorDialog();
    }

    /**
     * Returns null rather than an empty map when there is no bean.
     */
    private Map buildAnalyticsParams() {
        Map params = null;
        if (mediaBean != null) {
            params = new ArrayMap<>();
            params.put("song_id", mediaBean.getSongId());
        }
        return params;
    }

    @Override
    public void onLyricsInvalid() {
        showLyricFeedbackDialog();
    }

    @Override
    public void onSongInvalid(SongBean song) {
        if (mediaBean != null) {
            AppRouter.reportErrorWithParams("101001011", buildAnalyticsParams());
        }
        onSongOffline(song);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils2.debug(TAG, "onActivityResult()--->requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only the distortion tool's request acts here. The condition reduces to requestCode ==
        // 10001, since that already rules out 5201.
        if ((resultCode != 0 || requestCode != 5201) && 10001 == requestCode) {
            distortionShowing = false;
        }
    }

    // 以下控制录音状态
    private void handleStartTap() {
        // In READY it locks orientation by unregistering the listener, shows the timer and lyric
        // area, and resets the score. Video waits through the 5 s board countdown, while audio
        // pauses the engine and starts at once. PAUSE resumes and RECORDING pauses, so the button
        // toggles; other states do nothing.
        if (recordState == RecordState.READY) {
            applyOrientation();
            OrientationListener.getInstance(App.INSTANCE).unregister(this);
            recordTimeTv.setVisibility(View.VISIBLE);
            slIntonationAndLyric.setVisibility(View.VISIBLE);
            hideTipsFragment();
            resetScore();
            if (recordEntry.isVideo()) {
                if (recordEntry.isVideoCollabInvite()) {
                    showCollabTipView(false);
                } else {
                    hideCollabTipView();
                }
                startPendingCountDown();
            } else {
                updateHeadphoneIcon();
                audioController.pause();
                startRecording();
            }
        } else if (recordState == RecordState.PAUSE) {
            resumeRecording();
        } else if (recordState == RecordState.RECORDING) {
            pauseRecordingNow();
        }
    }

    private void applyOrientation() {
        // Chorus and code 4 become portrait (1). Codes 2 and 3 rotate the recording layer by 90 or
        // -90 degrees at the video area's current size, anchored to the bottom in video and
        // centred in audio. Any other code leaves the layout as it is but is still stored; for
        // example 0 is stored and isPortrait then returns false.
        int orientation = OrientationListener.getInstance(App.INSTANCE).getOrientation();
        if (recordEntry.isChorus() || orientation == 4) {
            orientation = 1;
        }
        switch (orientation) {
            case 1:
                recordLyt.setRotation(0.0F);
                recordCountDownBoard.setRotation(0.0F);
                ViewExtKt.setWidth(recordLyt, ViewGroup.LayoutParams.MATCH_PARENT);
                ViewExtKt.setHeight(recordLyt, ViewGroup.LayoutParams.MATCH_PARENT);
                ViewExtKt.setLayoutGravity(recordLyt, Gravity.NO_GRAVITY);
                break;
            case 2:
                ViewExtKt.setWidth(recordLyt, videoLyt.getWidth());
                ViewExtKt.setHeight(recordLyt, videoLyt.getHeight());
                if (recordEntry.isVideo()) {
                    ViewExtKt.setLayoutGravity(recordLyt, Gravity.BOTTOM);
                } else {
                    ViewExtKt.setLayoutGravity(recordLyt, Gravity.CENTER);
                }
                recordLyt.setRotation(90.0F);
                recordCountDownBoard.setRotation(90.0F);
                break;
            case 3:
                ViewExtKt.setWidth(recordLyt, videoLyt.getWidth());
                ViewExtKt.setHeight(recordLyt, videoLyt.getHeight());
                if (recordEntry.isVideo()) {
                    ViewExtKt.setLayoutGravity(recordLyt, Gravity.BOTTOM);
                } else {
                    ViewExtKt.setLayoutGravity(recordLyt, Gravity.CENTER);
                }
                recordLyt.setRotation(-90.0F);
                recordCountDownBoard.setRotation(-90.0F);
                break;
            default:
                break;
        }
        screenOrientation = orientation;
    }

    private boolean isPortrait() {
        // Before the first start screenOrientation is 0, so the headphone icon stays hidden and
        // score updates skip the popup until applyOrientation runs.
        return screenOrientation == 1;
    }

    private void startPendingCountDown() {
        // The board's 5000 ms countdown ends in startRecording. Meanwhile the engine prepares, and
        // a video collab join requests a capture at 2 s. onPause cancels all three.
        recordState = RecordState.PENDING_RECORD;
        updateRecordButton();
        recordCountDownBoard.startCountDown(5000L);
        if (audioController != null) {
            audioController.prepareRecording();
            if (recordEntry.isVideoCollabJoin()) {
                uiHandler.postDelayed(() -> {
                    if (audioController != null) {
                        audioController.requestCapture();
                    }
                }, 2000L);
            }
        }
    }

    private void updateLyricPadding() {
        // Lyrics get 40 dp of top padding when there is neither a score bar nor a video collab,
        // otherwise 54 dp.
        if (!scoringEnabled && !recordEntry.isVideoCollab()) {
            slIntonationAndLyric.setPadding(0, ResourceUtils.dpToPx(40), 0, 0);
        } else {
            slIntonationAndLyric.setPadding(0, ResourceUtils.dpToPx(54), 0, 0);
        }
    }

    private void updateChorusBars() {
        // Shows only the bar matching the media type and highlights part 0 at the start.
        if (this.recordEntry.isChorus()) {
            if (this.recordEntry.isVideo()) {
                this.audioChorusPlayersBar.setVisibility(View.GONE);
                this.videoChorusPlayersBar.setVisibility(View.VISIBLE);
                videoChorusPlayersBar.setSMRecordEntry(recordEntry);
                videoChorusPlayersBar.highlightPlayer(0);
            } else {
                this.videoChorusPlayersBar.setVisibility(View.GONE);
                this.audioChorusPlayersBar.setVisibility(View.VISIBLE);
                this.audioChorusPlayersBar.setSMRecordEntry(this.recordEntry);
                this.audioChorusPlayersBar.highlightPlayer(0);
            }
        } else {
            this.videoChorusPlayersBar.setVisibility(View.GONE);
            this.audioChorusPlayersBar.setVisibility(View.GONE);
        }
    }

    private void hideLyricPanel() {
        lyricLyt.setVisibility(View.INVISIBLE);
    }

    /**
     * Chorus lyrics take their right-to-left flag from the lyric data before getting the entry.
     * Lyric type is 2 for chorus and 1 otherwise. Dragging is enabled only in audio, and the
     * lyrics reset before entering state 1.
     */
    public void showLyricPanel() {
        lyricLyt.setVisibility(View.VISIBLE);
        if (recordEntry.isChorus()) {
            if (lyricData != null) {
                recordEntry.setLyricRtl(lyricData.lyricRtl);
            }
            lyricView.setSMRecordEntry(recordEntry);
        }
        lyricView.setLyricType(recordEntry.isChorus() ? 2 : 1);
        lyricView.setDragEnabled(recordEntry.isAudio());
        lyricView.setVisibility(View.VISIBLE);
        lyricView.resetLyric();
        lyricView.setState(1);
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Skipped when the activity is dead. It applies the latency preset and enters RECORDING,
        // and raises the report batch size to 1000 until a pause restores it. Then it lays out the
        // video or audio screen, sets up lyrics, intonation and score, pushes the window,
        // rotation, plug and ear-back settings, checks the IO and starts the engine and timer at
        // 0.
        if (!ActivityUtils.isActivityDead(this)) {
            if (lyricData != null && recordEntry.isChorus()) {
                lyricView.setLyric(lyricData);
            }
            isRecordingStarted = true;

            applyLatencyAdjust();
            audioController.setLatency(RecorderPrefs.getInstance().getLatencyAdjust());
            recordState = RecordState.RECORDING;
            updateRecordButton();
            RecordReporter.setMaxBatchSize(1000);
            if (recordEntry.isVideo()) {
                songNameTv.setVisibility(View.INVISIBLE);
                songArtistTv.setVisibility(View.INVISIBLE);
                songArtistTv.setVisibility(View.INVISIBLE);
                cbMediaType.setVisibility(View.INVISIBLE);
                cameraViewMask.setVisibility(View.VISIBLE);
                ViewExtKt.setBottomMargin(lyricLyt, ResourceUtils.dpToPx(240));
            } else {
                ViewExtKt.setBottomMargin(lyricLyt, ResourceUtils.dpToPx(45));
                titleLyt.setVisibility(View.INVISIBLE);
            }
            updateLyricPadding();
            this.updateChorusBars();
            showLyricPanel();
            showIntonationIfNeeded();
            // 没有音符数据时不显示音高菜单
            ivMenu.setVisibility(hasNoteData ? View.VISIBLE : View.GONE);
            if (scoringEnabled) {
                recordScoreView.setVisibility(View.VISIBLE);
                if (scoreBoard != null) {
                    scoreBoard.clearScore();
                }
                UserModel userBean = UserManager2.INSTANCE.getCurrentUser();
                if (userBean != null) {
                    recordScoreView.setAvatar(userBean.avatar);
                }
                if (lyricData.getSmSentences() != null && lyricData.getSmSentences().size() > 0) {
                    if (recordEntry.isHook()) {
                        maxScore = (lyricData.findLineIndex((long) mediaBean.getHookEnd()) - lyricData.findLineIndex((long) mediaBean.getHookStart())) * 100;
                    } else {
                        maxScore = lyricData.getSmSentences().size() * 100;
                    }
                    LogUtils2.debug(TAG, "mMaxScore:" + maxScore + "<--->" + lyricData.findLineIndex((long) mediaBean.getHookEnd())
                            + "<--->" + lyricData.findLineIndex((long) mediaBean.getHookStart()));
                    recordScoreView.setMaxProgress(maxScore);
                }
            } else {
                recordScoreView.setVisibility(View.GONE);
                if (scoreBoard != null) {
                    scoreBoard.hide();
                }
            }

            audioController.getParams().setStartTimeMs(hookStartMs);
            audioController.getParams().setEndTimeMs(hookEndMs);
            this.recordEntry.setOrientation(screenOrientation);
            audioController.getParams().setVideoRotate(RecordDialogs.toVideoRotation(screenOrientation));
            audioController.setHeadphonePlugged(hasHeadphones);
            // Ear-back is on exactly when the effect restriction holds: headphones in, feature on,
            // and the user wants it.
            audioController.setEarBack(isEffectForbidden());
            if (!this.checkResetIOStatus()) {
                showEngineErrorDialog();
            } else {
                if (this.recordEntry.isVideo()) {
                    // Video collab invites are recorded without the watermark; all other video has
                    // it.
                    if (this.recordEntry.isVideoCollabInvite()) {
                        this.audioController.enableWaterMark(false);
                    } else {
                        this.audioController.enableWaterMark(true);
                    }
                }
                this.audioController.startRecord();
                lyricTimer.start(0L);
                // Full songs whose first line starts after 4 s get the lyric dot in time. A first
                // line at 12000 ms posts the message at 8000 ms, so the 4 s countdown ends as the
                // line begins.
                if (!recordEntry.isHook() && lyricData != null && lyricData.start > 4000) {
                    long showTime = lyricData.start - 4000;
                    uiHandler.sendEmptyMessageDelayed(MSG_SHOW_LYRIC, showTime);
                }
            }
        }
    }

    private void pauseRecordingNow() {
        pauseRecording(true);
    }

    /**
     * resetLyric is false only from skipPrelude, which keeps the lyric view as it is. Audio takes,
     * except the one fixed song id, clear and re-sync the lyric line. The engine position is saved
     * for video resume before the engine pauses.
     */
    private void pauseRecording(boolean resetLyric) {
        recordState = RecordState.PAUSE;
        updateRecordButton();
        RecordReporter.setMaxBatchSize(EventLogger.maxBatchSize);
        if (!isSpecialSong(lyricData) && resetLyric && recordEntry.isAudio()) {
            lyricView.setState(2);
            lyricView.clearCurrentLine();
            lyricView.syncToPlayTime();
        }
        uiHandler.removeMessages(MSG_SHOW_LYRIC);
        recordCountDownPoint.reset();
        this.intonationView.stopPlayback();
        lyricTimer.stop();
        pausedPosition = audioController.getPosition();
        audioController.pause();
    }

    private void resumeRecording() {
        // Audio maps the current position through findSeekTime, except for the fixed song, which
        // resumes where it stopped. Video resumes at the position saved at pause.
        long recordTime = audioController.getPosition();
        if (recordEntry.isAudio() && lyricData != null) {
            if (!isSpecialSong(lyricData)) {
                recordTime = lyricData.findSeekTime(recordTime);
            }
        } else if (recordEntry.isVideo()) {
            recordTime = pausedPosition;
        }
        startRecordingAt(recordTime);
    }

    private boolean isSpecialSong(LyricInfo lyricData) {
        // Matches one fixed song id. That song skips the lyric reset on pause and the seek mapping
        // on resume.
        return lyricData != null && "611752105017040221".equals(lyricData.songId);
    }

    /**
     * Audio gets a 4 s lead-in. For 30000 the engine seeks to 26000 with 4000 as the second
     * argument and the dot counts down 4 s; for 2500 it seeks to 0 with 2500. Video seeks straight
     * to the time. If the first line of a full song is more than 4 s ahead, the message is posted
     * at the gap minus 4 s, for example a line at 20000 from 5000 posts at 11000; a shorter gap is
     * counted directly.
     */
    private void startRecordingAt(long timeMs) {
        recordState = RecordState.RECORDING;
        updateRecordButton();
        RecordReporter.setMaxBatchSize(1000);
        lyricTimer.start(timeMs);
        if (recordEntry.isAudio()) {
            if (timeMs > 4000L) {
                this.audioController.seekTo(timeMs - 4000L, 4000L);
                this.audioController.resume();
                recordCountDownPoint.startCountDown(4000L);
            } else {
                this.audioController.seekTo(0L, timeMs);
                this.audioController.resume();
                lyricView.setState(1);
            }
        } else if (recordEntry.isVideo()) {
            if (recordEntry.isFullSong() && lyricData != null && lyricData.start > timeMs) {
                long showTime = lyricData.start - timeMs;
                if (showTime > 4000L) {
                    uiHandler.sendEmptyMessageDelayed(MSG_SHOW_LYRIC, showTime - 4000L);
                } else {
                    recordCountDownPoint.startCountDown(showTime);
                }
            }
            this.audioController.seekTo(timeMs, 0L);
            this.audioController.resume();
        }
    }

    /**
     * The end time is stored from the current position before stopping. The vocal gain defaults to
     * 1.0 without a result and is then multiplied by 1.5, so a result gain of 0.8 is stored as
     * 1.2. Video gets 480x480 and audio an empty resolution. Score, grade, media type and the
     * scoring flag go into the params for the preview.
     */
    private void finishRecording() {
        recordState = RecordState.FINISH;
        updateRecordButton();

        audioController.getParams().setEndTimeMs(audioController.getPosition());
        audioController.stop();
        lyricTimer.stop();

        SMFinishResult finishResult = audioController.finishRecording();
        float voicePreGain = 1.0f;
        int singedValidSentenceNum = -1;
        if (finishResult != null) {
            LogUtils2.debug(TAG, "finishResult = " + finishResult);
            voicePreGain = finishResult.getAudioVoiceGain();
            singedValidSentenceNum = finishResult.getSingedValidSentenceNum();
        }
        voicePreGain *= 1.5f;

        LogUtils2.debug(TAG, "voicePreGain = " + voicePreGain + ", singedValidSentenceNum = " + singedValidSentenceNum);
        audioController.getParams().setVoicePreGain(voicePreGain);
        audioController.getParams().setUserSentences(singedValidSentenceNum);
        if (!recordEntry.isAudio()) {
            audioController.getParams().setCameraResolution("480x480");
        } else {
            audioController.getParams().setCameraResolution("");
        }
        audioController.getParams().setNeedScore(scoringEnabled);
        audioController.getParams().setScore(currentScore);
        audioController.getParams().setGrade(gradeLevel);

        resetRecordState();
        logRecordFinish(finishType);

        // Lyrics with text are cached under "lyric_info", the key openPreview passes to the
        // preview screen.
        if (lyricData != null && lyricData.text != null) {
            LyricCache.getInstance().put("lyric_info", lyricData);
        }

        this.audioController.getParams().setRecordType(this.recordEntry.getMediaType());
        logRecordScore(this.audioController.getParams());
    }

    private void finishAndPreview() {
        finishRecording();
        openPreview();
    }

    private void openPreview() {
        // resultNavigated is set before the preview starts, so the score fragment's finish
        // listener will not open it again. Mix assembly is passed as false.
        this.resultNavigated = true;
        boolean assembleMixEnable = false;
        SMPreviewActivity.start(this, mediaBean, audioController.getParams(), recordEntry, assembleMixEnable, "lyric_info");
        this.finish();
    }

    // 跳过前奏
    private void skipPrelude() {
        // Pauses without resetting the lyrics, then after 100 ms restarts at the first lyric line;
        // for audio that means a seek 4 s earlier with the countdown. skippingPrelude keeps the
        // button hidden for the rest of the take.
        if (lyricData != null) {
            logPreludeInfo();
            skippingPrelude = true;
            long startTime = lyricData.start;
            pauseRecording(false);
            uiHandler.postDelayed(() -> startRecordingAt(startTime), 100L);
        }
    }

    // 更新录制按钮状态
    public void updateRecordButton() {
        // Sets the button's look for each state; INIT and FINISH change nothing. PENDING_RECORD
        // disables the button and hides the camera controls and lyrics, which onResume in READY
        // and showLyricPanel bring back. PAUSE reveals the finish button.
        RecordState state = recordState;
        if (state == RecordState.DOWNLOADING) {
            recordBtn.setEnabled(false);
            recordBtn.setStatus(PlayButton.ButtonState.DOWNLOADING);
        } else if (state == RecordState.READY) {
            recordBtn.setEnabled(true);
            recordBtn.setStatus(PlayButton.ButtonState.START);
            finishTv.setVisibility(View.GONE);
            cbMediaType.setEnabled(true);
            recordCountDownBoard.setVisibility(View.GONE);
        } else if (state == RecordState.PENDING_RECORD) {
            recordBtn.setEnabled(false);
            recordBtn.setStatus(PlayButton.ButtonState.START);
            finishTv.setVisibility(View.GONE);
            cbMediaType.setEnabled(false);
            recordCountDownBoard.setVisibility(View.VISIBLE);
            ivReverseCamera.setVisibility(View.GONE);
            flCameraFilter.setVisibility(View.GONE);
            lyricView.setVisibility(View.GONE);
            beautyOpenImg.setVisibility(View.GONE);
        } else if (state == RecordState.RECORDING) {
            recordBtn.setEnabled(true);
            recordBtn.setStatus(PlayButton.ButtonState.RUNNING);
            recordCountDownBoard.setVisibility(View.GONE);
            recordIndicator.startBlink();
            finishTv.setVisibility(View.GONE);
        } else if (state == RecordState.PAUSE) {
            recordBtn.setEnabled(true);
            recordBtn.setStatus(PlayButton.ButtonState.PAUSE);
            recordIndicator.stopBlink();
            finishTv.setVisibility(View.VISIBLE);
        }
    }

    // 显示跳过前奏按钮
    private void updateSkipPrelude(long timeMS) {
        // Shown while the lyrics report a lead-in at this time and no skip has happened yet. The
        // shown event is logged only when the button goes from GONE to visible.
        if (!skippingPrelude && lyricData != null && lyricData.isLeadInAvailable(timeMS)) {
            if (skipPreludeTv.getVisibility() == View.GONE) {
                logPreludeInfoShown();
            }
            skipPreludeTv.setVisibility(View.VISIBLE);
        } else {
            skipPreludeTv.setVisibility(View.GONE);
        }
    }

    // 更新进度条及时间
    private void updateProgress(long curPosTimeMS, long durationMS) {
        // Skipped while the duration is not positive. Progress is 100 × position ÷ duration in
        // long arithmetic, clamped to 100; 45000 of 180000 ms gives 25. The label shows the
        // remaining time and is rewritten only when its text changes.
        if (durationMS > 0L) {
            progressPb.setVisibility(View.VISIBLE);

            int totalProgress = (int) (100L * curPosTimeMS / durationMS);
            if (totalProgress > 100) {
                totalProgress = 100;
            }
            progressPb.setProgress(totalProgress);
            recordBtn.setProgress(totalProgress);

            String timeStr = MediaHelper.formatDuration(durationMS - curPosTimeMS);
            if (!TextUtils.equals(timeStr, lastTimeText)) {
                recordTimeTv.setText(timeStr);
                lastTimeText = timeStr;
            }
        }
    }

    private void updateHeadphoneIcon() {
        // Visible only with headphones, the ear-back feature on and portrait orientation;
        // otherwise an open popup is dismissed.
        if (ivHeadphone != null) {
            ivHeadphone.setVisibility(hasHeadphones && RecorderPrefs.getInstance().isFeatureEarback() && isPortrait() ? View.VISIBLE : View.GONE);
            if (headphonePopup != null && (!hasHeadphones || !RecorderPrefs.getInstance().isFeatureEarback() || !isPortrait())) {
                headphonePopup.dismiss();
            }
        }
    }

    /**
     * From PENDING_RECORD onward in enum order, the engine is stopped and released first, and the
     * session is rebuilt after the media type changes. Audio accepts modes 0 and 1; video maps 0,
     * 2 and 1 to native, hook and collab invite. The pitch view goes back to part 1, the score
     * resets, and the tray reports success and hides.
     */
    private void switchMode(int mode, RecordModeTrayView.OnModeSelectCallback callback) {
        if (recordState.ordinal() >= RecordState.PENDING_RECORD.ordinal() && audioController != null) {
            audioController.stop();
            resetRecordState();
        }
        LogUtils2.info(TAG, TAG + " currentRecordMode:" + recordMode + ", mode:" + mode);
        recordMode = mode;
        smControlTray.setCurrentMode(recordMode);
        if (recordEntry.isAudio()) {
            if (mode == 0) {
                recordEntry.setMediaType("audio");
            } else if (mode == 1) {
                recordEntry.setMediaType("audio_collab_invite");
            }
            if (recordState == RecordState.READY) {
                skippingPrelude = false;
            }
        } else if (mode == 0) {
            recordEntry.setMediaType("video_native");
        } else if (mode == 2) {
            recordEntry.setMediaType("hook");
        } else if (mode == 1) {
            recordEntry.setMediaType("video_collab_invite");
        }
        if (recordState.ordinal() >= RecordState.PENDING_RECORD.ordinal()) {
            resetSession();
        }
        intonationView.setCurrentPlayer(1);
        resetScore();
        updateMediaTypeVisibility();
        updateModeUi();
        showTipsFragment();
        if (recordEntry.isVideoCollab()) {
            showCollabTipAll();
        } else {
            hideCollabTipView();
        }
        updateScoringFlag();
        callback.onResult(true);
        smControlTray.hide();
    }

    private void resetScore() {
        // Zeroes both the total and its bar, so a new take does not show the last take's score.
        currentScore = 0;
        recordScoreView.setProgress(currentScore);
    }

    private void initHeadsetMonitor() {
        // register returns the current plug state, so hasHeadphones is right before any engine
        // setup. Later changes skip onHeadsetChanged while the distortion tool is open.
        headsetPlugMonitor = new HeadsetPlugMonitor();
        headsetPlugMonitor.setListener(isPlug -> {
            hasHeadphones = isPlug;
            LogUtils2.debug(TAG, "onPlugStatusChanged()--->mHasHeadphones = " + hasHeadphones + ", mIsShowingDistortionTool = " + distortionShowing);
            if (!distortionShowing) {
                onHeadsetChanged();
            }
        });
        hasHeadphones = headsetPlugMonitor.register(this);
    }

    private void releaseHeadsetMonitor() {
        if (headsetPlugMonitor != null) {
            headsetPlugMonitor.unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission request itself belongs to the presenter, so the result is forwarded to it
        // after super.
        this.recordEngineHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionRequired() {
        showPermissionFragment();
    }

    private void onHeadsetChanged() {
        // Pauses a running take. With a configured engine it reapplies the effect, which may drop
        // AUTOTUNE, and updates ear-back. It tells the engine the plug state from RECORDING onward
        // and resets IO for the new sample rate. The mic guide closes once headphones are in.
        updateHeadphoneIcon();
        if (recordState == RecordState.RECORDING) {
            pauseRecordingNow();
        }
        if (audioController != null && engineReady) {
            applyAudioEffect(currentEffect);
            audioController.setEarBack(isEffectForbidden());
            if (recordState.ordinal() >= RecordState.RECORDING.ordinal()) {
                audioController.setHeadphonePlugged(hasHeadphones);
            }
            if (!this.checkResetIOStatus()) {
                this.showEngineErrorDialog();
                return;
            }
        }
        if (hasHeadphones && micGuideDialog != null && micGuideDialog.isShowing()) {
            micGuideDialog.dismiss();
        }
    }

    private void showPermissionFragment() {
        if (permissionFragment == null) {
            permissionFragment = new RecordingPermissionFragment();
        }
        // Replaces the root content with commitAllowingStateLoss, so it also works after the state
        // has been saved.
        fragmentManager.beginTransaction()
                .replace(R.id.rl_root_activity_sm_record_performance, permissionFragment, "RecordingPermissionFragment")
                .commitAllowingStateLoss();
    }

    private void hidePermissionFragment() {
        if (permissionFragment != null) {
            fragmentManager.beginTransaction().remove(permissionFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onOkClicked() {
        // Retry runs again through the presenter, which reports back through onReady or
        // onPermissionRequired.
        recordEngineHelper.retry();
    }

    @Override
    public void onPermissionBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackClicked() {
        // Same exit confirmation as back while the part picker is open: stop, then exit or go to
        // recommendations.
        RecordDialogs.showExitLyricDialog(this, (dialog, witch) -> {
            if (audioController != null) {
                audioController.stop();
            }
            if (!RecorderNavigator.isHaveSongRecommend() && !AppPreferences.INSTANCE.isLiteMode()) {
                exitActivity();
            } else {
                RecorderNavigator.jumpToRecommendActivity(getApplicationContext(), mediaBean, getPage());
                exitActivity();
            }
        });
    }

    @Override
    public void onPartSelected(int player) {
        LogUtils2.debug(TAG, "onSelectPlayer: " + player);
        ChorusHelper.dismissLyricSelect(fragmentManager);
        this.recordEntry.setPlayer(player);
        if (this.recordEntry.isChorusInvite()) {
            if (this.recordEntry.getPlayer() == 1) {
                this.recordEntry.setLeaderAvatar(ChorusHelper.getCurrentUserAvatar());
                this.recordEntry.setPartnerAvatar(null);
            } else if (this.recordEntry.getPlayer() == 2) {
                this.recordEntry.setLeaderAvatar(null);
                this.recordEntry.setPartnerAvatar(ChorusHelper.getCurrentUserAvatar());
            }
        } else if (this.recordEntry.isChorusJoin()) {
        }
        this.handleStartTap();
    }

    private void showIntonationIfNeeded() {
        // Shown only with both note flags set and the user's toggle on.
        if (hasNoteData && intonationVisible && intonationView != null && hasValidNotes) {
            intonationView.setVisibility(View.VISIBLE);
        }
    }

    private void hideIntonation() {
        if (intonationView != null) {
            intonationView.setVisibility(View.GONE);
        }
    }

    private void showTipsFragment() {
        // The first call adds the fragment with the entry; later calls update the entry and show
        // it again.
        if (tipsFragment == null) {
            tipsFragment = new RecordTipsFragment();
            tipsFragment.setRecordEntry(recordEntry);
            fragmentManager.beginTransaction()
                    .add(R.id.fl_tips_activity_sm_record_performance, tipsFragment, "RecordTipsFragment")
                    .commitAllowingStateLoss();
        } else {
            tipsFragment.updateRecordEntry(recordEntry);
            fragmentManager.beginTransaction()
                    .show(tipsFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void hideTipsFragment() {
        if (tipsFragment != null) {
            fragmentManager.beginTransaction()
                    .hide(tipsFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void showCollabTipAll() {
        showCollabTipView(true);
    }

    private void showCollabTipView(boolean showAllTip) {
        // The stub is inflated once. Passing false keeps the tip view but hides the face frame and
        // both face hints.
        if (collabTipView == null) {
            collabTipView = stubRecordVideoCollabTip.inflate();
        }
        collabTipView.setVisibility(View.VISIBLE);
        collabTipView.findViewById(R.id.face_frame_iv).setVisibility(showAllTip ? View.VISIBLE : View.INVISIBLE);
        collabTipView.findViewById(R.id.face_tip_tv).setVisibility(showAllTip ? View.VISIBLE : View.INVISIBLE);
        collabTipView.findViewById(R.id.face_tip_2_tv).setVisibility(showAllTip ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideCollabTipView() {
        if (collabTipView != null) {
            collabTipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A two-step guide built once. First it highlights the beauty button with ratio √2/2 ≈ 0.707
     * in shape 2. The first tap moves the highlight to the filter pager and places the arrow and
     * swipe hint above its rect, and a second tap removes the overlay. The first-open flag clears
     * on the first tap.
     */
    private void showBeautyGuide() {
        if (null == beautyGuideLayout) {
            beautyGuideLayout = (BeautyLayout) LayoutInflater.from(this).inflate(R.layout.recorderlib_popwindow_face_beauty_duide, null);
            stubGuide.addView(beautyGuideLayout);
            final AppCompatImageView arrowTopLeft = (AppCompatImageView) beautyGuideLayout.findViewById(R.id.icon_face_guide_arrow_top_left);
            final TextView beautyMoveTip = (TextView) beautyGuideLayout.findViewById(R.id.tv_face_beauty_guide_move_tip);
            final LinearLayoutCompat ll_swap_left = (LinearLayoutCompat) beautyGuideLayout.findViewById(R.id.ll_face_beauty_swap_left);
            final AppCompatImageView arrowBottomRight = (AppCompatImageView) beautyGuideLayout.findViewById(R.id.img_face_beauty_arrow_bottom_down);
            beautyGuideLayout.setRatio((float) (Math.sqrt(2.0) / 2.0));
            beautyGuideLayout.setShape(2);
            beautyGuideLayout.setAnchor(beautyOpenImg);
            beautyGuideLayout.setOnClickListener(v -> {
                beautyGuideLayout.setRemove(beautyOpenImg);
                arrowTopLeft.setVisibility(View.INVISIBLE);
                beautyMoveTip.setVisibility(View.INVISIBLE);

                ll_swap_left.setVisibility(View.VISIBLE);
                arrowBottomRight.setVisibility(View.VISIBLE);

                beautyGuideLayout.setRatio(1.0F);
                beautyGuideLayout.setShape(1);
                beautyGuideLayout.setAnchor(ivpCameraFilter);
                ViewGroup.MarginLayoutParams params;

                params = (ViewGroup.MarginLayoutParams) arrowBottomRight.getLayoutParams();
                params.topMargin = (int) (beautyGuideLayout.getDstRect().top - arrowBottomRight.getHeight());
                params.rightMargin = (int) (DeviceUtils.getScreenWidth() - beautyGuideLayout.getDstRect().centerX());
                arrowBottomRight.setLayoutParams(params);

                params = (ViewGroup.MarginLayoutParams) ll_swap_left.getLayoutParams();
                params.topMargin = (int) (beautyGuideLayout.getDstRect().top - arrowBottomRight.getHeight()) - ll_swap_left.getHeight();
                ll_swap_left.setLayoutParams(params);

                beautyGuideLayout.setOnClickListener(v1 -> {
                    beautyGuideLayout.setVisibility(View.GONE);
                    stubGuide.removeView(beautyGuideLayout);
                    beautyGuideLayout = null;
                });

                recorderConfig.setSoloBeautyFaceOpenFirst(false);
            });
        }
    }

    private void showPitchGuide() {
        // Shown once, since the flag clears at once. The views are measured unconstrained so that
        // button widths exist before layout. With a 1080 px screen, a radius dimension of 200 and
        // a 120 px button, the left margin is (540 - 100 - 240) / 4 + 120 = 170. The bottom margin
        // is (screen height - top + button width) / 2.
        if (recorderConfig.isPitchOpenFirst() && pitchGuideLayout == null) {
            pitchGuideLayout = (PitchLayout) LayoutInflater.from(this).inflate(R.layout.recorderlib_popwindow_pitch_guide, null);
            stubGuide.addView(pitchGuideLayout);
            final AppCompatImageView arrowBottomLeft = (AppCompatImageView) pitchGuideLayout.findViewById(R.id.img_pitch_arrow_bottom_left);
            pitchGuideLayout.setRatio((float) (Math.sqrt(2.0) / 2.0));
            pitchGuideLayout.setShape(2);
            pitchGuideLayout.setAnchor(recordPitchBtn);
            // 计算bottomControl的宽高
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            bottomControlLyt.measure(widthMeasureSpec, heightMeasureSpec);
            recordPitchBtn.measure(widthMeasureSpec, heightMeasureSpec);
            bottomControlLyt.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowBottomLeft.getLayoutParams();
                // 设置左边距
                int leftMargin = (int) ((ScreenUtils.getScreenWidth() / 2
                        - getResources().getDimension(R.dimen.recorderlib_recordbtn_radius) / 2.0F
                        - recordPitchBtn.getMeasuredWidth() * 2) / 4.0F + recordPitchBtn.getMeasuredWidth());
                params.leftMargin = leftMargin;
                params.setMarginStart(leftMargin);
                // 设置底边
                params.bottomMargin = (ScreenUtils.getScreenHeight() - top + recordPitchBtn.getMeasuredWidth()) / 2;
                arrowBottomLeft.setLayoutParams(params);
            });
            pitchGuideLayout.setOnClickListener(v1 -> {
                pitchGuideLayout.setVisibility(View.GONE);
                stubGuide.removeView(pitchGuideLayout);
                pitchGuideLayout = null;
            });
            recorderConfig.setPitchOpenFirst(false);
        }
    }

    /**
     * Without scoring it goes straight to the preview. With scoring, the grade comes from the
     * percentage of maxScore (1800 of 2400 gives 75), the take is finished, and the score fragment
     * is created once over a snapshot of the screen. Its finish listener then opens the preview.
     */
    private void showResultOrFinish(int score) {
        if (!scoringEnabled) {
            finishAndPreview();
        } else {
            if (maxScore > 0) {
                gradeLevel = GradeUtils.scoreToGrade(currentScore * 100 / maxScore);
            }
            finishRecording();
            if (scoreFragment == null) {
                scoreFragment = new RecordScoreAndGradeFragment();
                scoreFragment.setOnFinishListener(() -> {
                    if (!resultNavigated) {
                        openPreview();
                    }
                });
                // 设置分数
                scoreFragment.setScore(score);
                if (lyricData.getSmSentences() != null && lyricData.getSmSentences().size() > 0) {
                    scoreFragment.setGrade(gradeLevel);
                }
            }
            Bitmap bgBmp = BitmapUtils.getActivityBitmap(this);
            if (bgBmp != null) {
                scoreFragment.setBackground(bgBmp);
            }
            hideIntonation();
            try {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Custom fade animations are applied only below API 21.
                if (Build.VERSION.SDK_INT < 21) {
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit, R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit);
                }
                fragmentTransaction.replace(R.id.rl_root_activity_sm_record_performance, scoreFragment, "RecordScoreAndGradeFragment").commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isScoreShowing() {
        // True while the score fragment is attached; back then goes straight to the preview.
        return scoreFragment != null && scoreFragment.isAdded();
    }

    private void logRecordStart() {
        // Logs only from READY, so resumes and toggles are not counted as starts.
        if (recordState == RecordState.READY) {
            try {
                RecordReporter.logRecordStart("recording", "start", recordSource, mediaBean.getSongId(), recordIndex, mediaTypeName(),
                        RecordDialogs.getRecordModeName(recordEntry.getRecordModeCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ChorusHelper.trackRecording("recording_start", -1L, recordEntry.isVideo(), mediaBean);
        }
    }

    private String mediaTypeName() {
        // Falls back to "audio" when no entry exists.
        return recordEntry != null ? recordEntry.getMediaType() : "audio";
    }

    /**
     * A full song counts as completed within 10 s of its length, a hook within 1 s. For example, a
     * 215000 ms song with 207000 ms played leaves 8000, which is completed.
     */
    private void logRecordFinish(String resultType) {
        if (null != audioController) {
            long logSongLength = audioController.getParams().getSongDurationMs();
            long playDurationTime = audioController.getParams().getDurationMs();
            long playDurationTimeS = playDurationTime / 1000L;
            try {
                String filter = FilterType.filterName(audioController.getParams().getFilterType());
                boolean isBeauty = audioController.getParams().isBeautyEnable();
                int toneShift = audioController.getParams().getToneShiftParam().getToneShift();
                RecordReporter.logRecordFinish("recording", "finish", recordSource, mediaBean.getSongId(), recordIndex,
                        mediaTypeName(), resultType, TimeUnit.SECONDS.convert(logSongLength, TimeUnit.MILLISECONDS), playDurationTimeS,
                        filter, isBeauty, toneShift, audioController.getParams().isEarBackEnable());
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isVideo = recordEntry.isVideo();
            ChorusHelper.trackRecording("recording_finished", playDurationTimeS, isVideo, mediaBean);

            if (recordEntry.isFullSong() && logSongLength - playDurationTime < 10000L) { // 差10秒
                ChorusHelper.trackRecording("recording_completed", playDurationTimeS, isVideo, mediaBean);
            } else if (recordEntry.isHook() && logSongLength - playDurationTime < 1000L) { // 差1秒
                ChorusHelper.trackRecording("hook_completed", playDurationTimeS, isVideo, mediaBean);
            }

            logRecordDuration(playDurationTimeS, isVideo);
        }
    }

    private void logPreludeInfoShown() {
        try {
            RecordReporter.logPreludeShow("recording", "info", recordSource, mediaBean.getSongId(), recordIndex, mediaTypeName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logPreludeInfo() {
        try {
            RecordReporter.logPreludeSkip("recording", "info", recordSource, mediaBean.getSongId(), recordIndex, mediaTypeName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logLyricDrag() {
        try {
            RecordReporter.logLyricDrag("recording", "lyric", recordSource, mediaBean.getSongId(), recordIndex, mediaTypeName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logRecordDuration(long playDurationTimeS, boolean videoRecordType) {
        // Events fire only for takes longer than 10 seconds.
        if (playDurationTimeS > 10L) {
            ChorusHelper.trackRecording("recording_10Seconds", playDurationTimeS, videoRecordType, mediaBean);
            AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Sing", null);
        }
    }

    /**
     * Logs only with scoring, a bean, lyrics and at least one valid sentence. The average is
     * integer division, so 2150 over 25 sentences gives 86.
     */
    private void logRecordScore(SMParams params) {
        if (scoringEnabled && this.mediaBean != null && lyricData != null) {
            int validSentence = params.getLyricSentences();
            if (validSentence > 0) {
                int sungSentence = params.getUserSentences();
                int avgScore = params.getScore() / validSentence;
                LogUtils2.debug(TAG, "logRecordScore()--->validSentence = " + validSentence + ",sungSentence = " + sungSentence
                        + "\n, avgScore = " + avgScore + ", allScore = " + params.getScore());
                RecordReporter.logRecordScore(mediaBean.getSongId(), recordEntry.getMediaType(), params.getScore(),
                        GradeUtils.gradeToLabel(params.getGrade()), validSentence, sungSentence,
                        avgScore,
                        hasNoteData);
            }
        }
    }

    /**
     * 使 Activity 全屏并保持屏幕常亮
     */
    @Override
    public void applySystemUi() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Refreshes the tray's restriction flag first. AUTOTUNE is refused while ear-back is in force:
     * a toast appears, a current AUTOTUNE falls back to NONE, and the tray is re-synced. Other
     * effects become current even without a controller, so the next initEngine applies them.
     * CUSTOM takes reverb and room size from the tray sliders divided by 100. Exceptions are
     * swallowed.
     */
    private void applyAudioEffect(AudioEffectType effect) {
        try {
            smControlTray.setIsHaveEffectForbidden(isEffectForbidden());
            if (isEffectForbidden() && effect == AudioEffectType.AUTOTUNE) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.recorderlib_recording_effect_not_available, effect.name()));
                if (currentEffect == AudioEffectType.AUTOTUNE) {
                    currentEffect = AudioEffectType.NONE;
                    if (audioController != null) {
                        audioController.applyEffect(currentEffect, audioController.getParams().getOrCreateEffectParam(currentEffect));
                    }
                }
                smControlTray.setCurrentEffect(currentEffect);
            } else {
                currentEffect = effect;
                if (audioController != null) {
                    if (effect == AudioEffectType.CUSTOM) {
                        AECustomParam aeCustomParam = (AECustomParam) audioController.getParams().getOrCreateEffectParam(effect);
                        aeCustomParam.setReverbWet(smControlTray.getCurrentCustomReverb() / 100f);
                        aeCustomParam.setRoomSize(smControlTray.getCurrentCustomRoomsize() / 100f);
                        audioController.applyEffect(effect, aeCustomParam);
                    } else {
                        audioController.applyEffect(effect, audioController.getParams().getOrCreateEffectParam(effect));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isEffectForbidden() {
        // True only with headphones in, the ear-back feature enabled and the user's preference on.
        return hasHeadphones && RecorderPrefs.getInstance().isFeatureEarback()
                && RecorderPrefs.getInstance().isEarbackNeeded();
    }

    private boolean canShowFeedback() {
        // Feedback shows only when the song's distortion-debug flag is set and the network is
        // available.
        return songOnlineFlag && NetworkManager2.INSTANCE.isNetworkAvailable();
    }

    /**
     * Acts only when the plug state differs from the one the IO was configured for. It then
     * repeats initEngine's rule: the device rate and channels with headphones, mono at 44100 Hz
     * without. It re-initialises the audio server and resets the controller's IO. Every path
     * returns true.
     */
    private boolean checkResetIOStatus() {
        LogUtils2.debug(TAG, "checkResetIOStatus()--->mHasSetedPlugHeadPhoneStatus = " + lastHeadphoneState + "，mHasHeadphones = " + hasHeadphones);
        if (lastHeadphoneState != hasHeadphones) {
            lastHeadphoneState = hasHeadphones;
            SystemAudioInfo audioInfo = AudioInfoCache.getAudioInfo();
            int sampleRate;
            if (hasHeadphones) {
                sampleRate = audioInfo.getSamplerate();
            } else {
                sampleRate = 44100;
            }
            int channelConfig = hasHeadphones ? audioInfo.getRecordChannelCount() : 1;
            GlobParam.getInstance().setRecorderSamplerate(sampleRate);
            GlobParam.getInstance().setRecorderChannel(channelConfig);
            SMAudioServer.globalInit(GlobParam.getInstance());
            audioController.resetAudioIO();
        }
        LogUtils2.debug(TAG, "checkResetIOStatus()--->out");
        return true;
    }

    /**
     * Passes the activity into handleReferentMessage. The only message handled starts the 4000 ms
     * lyric countdown dot.
     */
    static class RecordHandler extends WeakHandler<SMRecordActivity> {
        RecordHandler(SMRecordActivity activity) {
            super(activity);
        }

        @Override
        protected void handleReferentMessage(Message msg, SMRecordActivity activity) {
            switch (msg.what) {
                case MSG_SHOW_LYRIC:
                    activity.recordCountDownPoint.startCountDown(4000L);
                    break;
                default:
                    break;
            }
        }
    }
}
