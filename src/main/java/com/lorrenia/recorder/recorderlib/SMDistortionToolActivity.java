/*
 * Runs an interactive headphone test that steps through the recording modes built from the cached
 * system audio info, so the user can keep one that sounds right. Each step stops the
 * DistortionPresenter with a stop type through onFinish. The presenter answers through
 * onStateComplete and onStateProgress, and onStateProgress chooses the next step from that stop
 * type: run the current index, apply the chosen mode, give up, or delete files and exit. The
 * testedModes set counts rejected indexes until all of them have failed. The headset plug state
 * gates starting and cuts short a running test, and each finish path ends in finishWithResult,
 * which reads the static recordSource set by launch.
 */
package com.lorrenia.recorder.recorderlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.network.NetworkManager2;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.recorder.recorderlib.analytics.RecordReporter;
import com.lorrenia.recorder.recorderlib.bean.DistortionResultInfo;
import com.lorrenia.recorder.recorderlib.distortion.DistortionCallbacks;
import com.lorrenia.recorder.recorderlib.fragment.DistortionToolTipsFragment;
import com.lorrenia.recorder.recorderlib.helper.HeadsetPlugMonitor;
import com.lorrenia.recorder.recorderlib.presenter.DistortionPresenter;
import com.lorrenia.recorder.recorderlib.ui.DistortionTipDialog;
import com.lorrenia.recorder.recorderlib.ui.RecordDialogs;
import com.lorrenia.recorderinterfacelib.bean.RecordModeBean;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.general.bean.LatencyInfo;
import com.lorrenia.quasato.general.bean.LatencyResponse;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.latency.AudioInfoCache;
import com.lorrenia.quasato.general.latency.LatencyManager;
import com.lorrenia.quasato.general.latency.LatencyRepository;
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.general.view.glide.BlurTransformation;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.media.MediaHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SMDistortionToolActivity extends TrackedActivity implements DistortionCallbacks.DistortionStateListener {
    private static final String TAG = "SMDistortionToolActivity";

    /**
     * Stop types passed to distortionDebugger.onFinish and handed back to onStateProgress, whose
     * switch decides what happens after the current mode stops.
     */
    private static final int STOP_TYPE_CONTINUE = 1;
    private static final int STOP_TYPE_RE_START = 2;
    private static final int STOP_TYPE_GIVE_UP = 3;
    private static final int STOP_TYPE_SAVE_AND_EXIT = 4;

    /**
     * Gates logDebug; while false, every logDebug call prints nothing.
     */
    private boolean debugLogEnabled = false;

    //启动来源："recording" 或 "preview"
    public static String recordSource = "";

    @BindView(R2.id.record_btn)
    PlayButton recordBtn;
    @BindView(R2.id.img_distortion_good)
    ImageView btnGood;
    @BindView(R2.id.img_distortion_not_good)
    ImageView btnNotGood;
    @BindView(R2.id.rl_distortion_retry)
    View rlRetryDebug;
    @BindView(R2.id.rl_evaluation)
    View rlEvaluation;
    @BindView(R2.id.image_distortion_thumb)
    ImageView audioBgImg;

    @BindView(R2.id.tv_distortion_mode)
    TextView tvCurDebugging;
    @BindView(R2.id.tv_distortion_debug_progress)
    TextView tvCurDebuggingProgress;

    /**
     * Read from the launching intent in initState, which throws if it is absent, so later code
     * assumes it is non-null.
     */
    private SMMediaBean recordingBean = null;
    private DistortionToolTipsFragment tipsFragment;


    private DistortionTipDialog progressDialog;
    /**
     * Indexes into modeBeans that the user rejected; because it is a set, rejecting the same index
     * twice counts once against modeCount.
     */
    private HashSet<Integer> testedModes;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private HeadsetPlugMonitor headsetReceiver;
    private DialogInterface.OnDismissListener dismissListener;
    private DistortionCallbacks.DistortionResultListener distortionDebugger;

    /**
     * Set from the return of HeadsetPlugMonitor.register and then kept current by its listener.
     */
    private boolean headsetPlugged = false;
    //待测试的模式数量
    private int modeCount = 1;

    private List<RecordModeBean> modeBeans;
    /**
     * Stays -1 until a test starts, which keeps the headset listener from interrupting before
     * anything has run.
     */
    private int currentModeIndex = -1;


    /**
     * Set by onStateComplete; when false, tapping Good shows the start-failure dialog instead of
     * accepting the mode.
     */
    private boolean startSuccess = false;
    /**
     * Keeps the plug-headset dialog from being stacked; dismissListener resets it when the dialog
     * closes.
     */
    private boolean dialogShown = false;
    /**
     * True from onStateComplete until onStateProgress; advanceToNextMode won't start a mode while
     * it is set.
     */
    private boolean debugging = false;
    /**
     * True from startMode until onStateProgress, so unplugging during a switch does not trigger
     * another stop.
     */
    private boolean modeSwitching = false;
    /**
     * Timestamped directory holding this run's test files; deleteDistortionFiles removes it on
     * save-and-exit.
     */
    private String distortionPath;

    /**
     * Set by startMode so that onStateComplete can log how long the switch took.
     */
    private long startTime;

    /**
     * 启动上下文和录取类型
     *
     * @param context  启动本页面的Activity
     * @param bean     本轮录唱需要的数据
     * @param sourceTo 启动本测试页面的用途，如果是进行录制，则录制完成后跳到录制页；如果是预览页，测试后退回该页
     */
    public static void launch(Activity context, SMMediaBean bean, int sourceTo) {
        Intent intent = new Intent(context, SMDistortionToolActivity.class);
        //需要传入本轮录制需要的bean数据
        intent.putExtra("container data", bean);
        // Any other sourceTo starts nothing and leaves the static recordSource as it was, and
        // finishWithResult later reads that value.
        if (sourceTo == 10001) {
            //主线：进入录制页开始录制的流程
            recordSource = "recording";
            context.startActivity(intent);
        } else if (sourceTo == 10002) {
            recordSource = "preview";
            // sourceTo doubles as the request code, so the caller gets 10002 back along with the
            // result code set in finishWithResult.
            context.startActivityForResult(intent, sourceTo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because setContentView triggers onContentChanged, which
        // reads recordingBean and uses testedModes and dismissListener.
        initState();
        setContentView(R.layout.recorderlib_activity_sm_distortion_tool);
    }

    private void initState() {
        recordingBean = getIntent().getParcelableExtra("container data");
        if (recordingBean == null) {
            throw new RuntimeException("the RecordingBean is null.");
        }

        dismissListener = dialog -> dialogShown = false;
        testedModes = new HashSet<>();
    }


    /**
     * Binds the views and initialises the UI once the content view is set.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Bound here rather than in onCreate because the views only exist once the content view
        // has been set.
        ButterKnife.bind(this);
        RecordReporter.reportDistortionStart(recordSource);

        ImageLoader.with(this)
                .load(recordingBean.getCoverImgUrl())
                .transform(new BlurTransformation(this, 50, 2))
                .into(audioBgImg);

        tipsFragment = new DistortionToolTipsFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_distortion_center_layout, tipsFragment)
                .commitAllowingStateLoss();

        recordBtn.setEnabled(true);
        recordBtn.setStatus(PlayButton.ButtonState.START);

        //构造采样-通道模式列表
        SystemAudioInfo smSystemAudioInfo = AudioInfoCache.getAudioInfo();
        // Mode indexes used across the class are positions in this list, and index 0 is treated as
        // the original mode when results are saved and in onModeSuccess.
        modeBeans = RecordModeBean.buildModes(smSystemAudioInfo.getSamplerate(), smSystemAudioInfo.getRecordChannelCount());
        modeCount = modeBeans.size();
        logDebug(modeBeans.toString());

        // Each run gets its own folder, for example the distortion directory plus separator plus
        // the current timestamp; the result of mkdirs is not checked, and only a SecurityException
        // aborts.
        File fileDir = new File(MediaFileUtils.getDistortionDir(this) + File.separator + MediaHelper.currentTimestamp());
        distortionPath = fileDir.getAbsolutePath();

        try {
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            //创建文件异常
            finishWithResult(10003);
            return;
        }

        progressDialog = new DistortionTipDialog(this, true);

        // Shows mode 1 of modeCount before any test has run.
        showCurrentMode(1);

        disposables = new io.reactivex.disposables.CompositeDisposable();

        // The presenter is given this activity, the mode count and the run directory, and
        // onPageLoad is called right after.
        distortionDebugger = new DistortionPresenter(this, modeCount, fileDir.getAbsolutePath());
        distortionDebugger.onPageLoad();
    }

    @Override
    protected void onStart() {
        super.onStart();

        logDebug("onStart()--->>>");

        registerHeadsetReceiver();
    }

    @Override
    protected void onStop() {
        logDebug("onStop()--->>>");

        unregisterHeadsetReceiver();
        super.onStop();
    }

    @OnClick({R2.id.back_img, R2.id.record_btn, R2.id.img_distortion_good, R2.id.img_distortion_not_good, R2.id.rl_distortion_retry})
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow goes through onBackPressed, so it shows the same exit confirmation as the
        // system back key.
        if (id == R.id.back_img) {
            // 点击返回确认弹窗
            onBackPressed();

        } else if (id == R.id.record_btn) {
            // 点击开始
            if (!headsetPlugged) {
                RecordReporter.reportDistortionStarted(recordSource, false);
                if (!dialogShown) {
                    RecordDialogs.showPlugHeadsetDialog(this, (dialog, which) -> {
                        if (!headsetPlugged) {
                            ToastUtils.showLong(R.string.recorderlib_record_dialog_distortion_msg_prompts_user_insert_earphone);
                        } else {
                            dialog.dismiss();
                            startRecordingTest();
                        }
                    }, dismissListener);
                    dialogShown = true;
                }
            } else {
                startRecordingTest();
            }

        } else if (id == R.id.img_distortion_good) {
            // 合适
            onGoodClicked();

        } else if (id == R.id.img_distortion_not_good) {
            // 不合适
            onNotGoodClicked();

        } else if (id == R.id.rl_distortion_retry) {
            // 重新调试
            currentModeIndex = 0;
            startModeWithHint(getString(R.string.recorderlib_record_distortion_re_start_debugger));
        }
    }

    /**
     * Swaps the start button for the progress and evaluation views, then stops with
     * STOP_TYPE_CONTINUE at index 0; with a headset in, onStateProgress then calls
     * advanceToNextMode, which starts mode 0.
     */
    private void startRecordingTest() {
        RecordReporter.reportDistortionStarted(recordSource, true);

        tipsFragment.setTipText(R.string.recorderlib_record_distortion_msg_prompts_user_to_sing);

        recordBtn.setVisibility(View.GONE);
        tvCurDebugging.setVisibility(View.VISIBLE);
        tvCurDebuggingProgress.setVisibility(View.VISIBLE);
        rlEvaluation.setVisibility(View.VISIBLE);
        rlRetryDebug.setVisibility(View.VISIBLE);

        currentModeIndex = 0;
        startModeWithHint(null);
    }

    /**
     * Accepting a mode requires the network because the confirm path can fetch latency from the
     * server; STOP_TYPE_RE_START makes onStateProgress call onModeSuccess.
     */
    public void onGoodClicked() {
        if (!startSuccess) {
            // 开始耳返失败，哪种模式都不行了
            showDebugFailedDialog(R.string.recorderlib_record_dialog_distortion_msg_debug_failed_because_start_error);

        } else {
            // 设置合适
            RecordDialogs.showDebugSuccessDialog(this, (MaterialDialog.SingleButtonCallback) (dialog, which) -> {
                if (NetworkManager2.NetworkChecker.isNetworkAvailable()) {
                    dialog.dismiss();
                    startMode(null, STOP_TYPE_RE_START);
                } else {
                    ToastUtils.showLong(R.string.network_error_tips);
                }
            });
        }
    }

    /**
     * Example with modeCount 3: rejecting index 0 moves to 1, rejecting 1 moves to 2, and
     * rejecting 2 brings the set size to 3, which opens the failure dialog.
     */
    public void onNotGoodClicked() {
        // 构造测试过的通道-采样模式，并判断是否完成所有模式的测试
        testedModes.add(currentModeIndex);
        if (testedModes.size() >= modeCount) {
            //所有模式均已经调试的没有通过，列出调试失败弹窗，由用户决定下一步的行动
            currentModeIndex = 0;
            showDebugFailedDialog(R.string.recorderlib_record_dialog_distortion_msg_debug_failed);

        } else {
            currentModeIndex++;
            startModeWithHint(getString(R.string.recorderlib_record_distortion_start_next_mode));
        }
    }

    /**
     * The second button restarts from index 0 with testedModes cleared, so every mode is counted
     * again.
     */
    private void showDebugFailedDialog(int messageResId) {
        RecordDialogs.showRetryDialog(this, messageResId, (dialog, which) -> {
            if (NetworkManager2.NetworkChecker.isNetworkAvailable()) {
                dialog.dismiss();
                RecordReporter.reportDistortionFinish(recordSource, false, -1);
                // Giving up stops with STOP_TYPE_GIVE_UP, which saves the results
                // as unsuccessful and finishes with 10002.
                startMode(null, STOP_TYPE_GIVE_UP);
            } else {
                ToastUtils.showLong(R.string.network_error_tips);
            }

        }, (dialog, which) -> {
            //重新开始调试
            dialog.dismiss();
            currentModeIndex = 0;
            testedModes.clear();
            startModeWithHint(getString(R.string.recorderlib_record_distortion_re_start_debugger));
        });
    }

    /**
     * Called by the presenter once a mode has been started; the UI work is posted with
     * runOnUiThread so it runs on the main thread whatever thread calls in.
     */
    @Override
    public void onStateComplete(int curMode, boolean startStatus) {
        debugging = true;
        startSuccess = startStatus;

        long spentTime = System.currentTimeMillis() - startTime;
        logDebug("stopCurrentMode()--->>spentTime = " + spentTime + "， curMode = " + curMode + "， isStartSuccess = " + startStatus);

        runOnUiThread(() -> {
            if (!isActivityValid()) {
                resetButtons();
            }
        });
    }

    /**
     * Both flags are cleared before dispatching so that the headset listener and advanceToNextMode
     * see an idle state.
     */
    @Override
    public void onStateProgress(int stopStatus) {
        logDebug("onDebugStoped()---->>stopType = " + stopStatus);
        modeSwitching = false;
        debugging = false;

        switch (stopStatus) {
            case STOP_TYPE_CONTINUE:
                // With a headset in, the current index starts at once; otherwise the plug dialog
                // is shown once, and confirming it with a headset in starts the mode.
                if (headsetPlugged) {
                    advanceToNextMode();
                    return;
                }

                //耳机未插入时，提示用户插入耳机
                if (!dialogShown && !isActivityValid()) {
                    RecordDialogs.showPlugHeadsetDialog(this, (dialog, which) -> {
                        if (!headsetPlugged) {
                            ToastUtils.showLong(R.string.recorderlib_record_dialog_distortion_msg_prompts_user_insert_earphone);
                        } else {
                            advanceToNextMode();
                            dialog.dismiss();
                        }
                    }, dismissListener);
                    dialogShown = true;
                }
                break;
            case STOP_TYPE_RE_START:
                onModeSuccess();
                break;
            case STOP_TYPE_GIVE_UP:
                finishWithFailure();
                break;
            case STOP_TYPE_SAVE_AND_EXIT:
                finishAfterCleanup();
                break;
            default:
                break;
        }
    }

    /**
     * Takes a 1-based number; for example index 1 of 3 modes shows mode 2 and progress 2 of 3.
     */
    private void showCurrentMode(int curMode) {
        tvCurDebugging.setText(getString(R.string.recorderlib_record_distortion_title_current_mode, String.valueOf(curMode)));
        tvCurDebuggingProgress.setText(getString(R.string.recorderlib_record_distortion_debug_progress, curMode, modeCount));
    }

    /**
     * Both evaluation buttons are disabled and shown pressed so that no second choice can be made
     * while the presenter stops; the stop type passed in comes back through onStateProgress.
     */
    private void startMode(String message, int startMode) {
        modeSwitching = true;
        startTime = System.currentTimeMillis();
        showHint(message);
        btnGood.setClickable(false);
        btnNotGood.setClickable(false);
        btnGood.setPressed(true);
        btnNotGood.setPressed(true);

        distortionDebugger.onFinish(startMode);
    }

    private void startModeWithHint(String message) {
        startMode(message, STOP_TYPE_CONTINUE);
    }

    /**
     * A null message still shows the dialog; any exception from it is printed and ignored so
     * startMode carries on.
     */
    private void showHint(String messageHint) {
        try {
            progressDialog.setMessage(messageHint);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetButtons() {
        btnGood.setClickable(true);
        btnNotGood.setClickable(true);
        btnGood.setPressed(false);
        btnNotGood.setPressed(false);
        progressDialog.dismiss();
    }

    /**
     * An index outside modeBeans finishes without storing anything. Otherwise the chosen sample
     * rate and channel count are saved to prefs and applied to AudioInfoCache. Index 0 finishes at
     * once, and any other index first needs a latency entry.
     */
    private void onModeSuccess() {
        runOnUiThread(() -> {
            if (currentModeIndex < 0 || currentModeIndex >= modeBeans.size()) {
                finishWithSuccess();
                return;
            }

            //取选中的具体配置
            RecordModeBean modeBean = modeBeans.get(currentModeIndex);
            RecordReporter.reportDistortionFinish(recordSource, true, modeBean.getMode());
            RecorderPrefs.getInstance().setGoodParamsDebugged(true);

            /* 保存本轮检测到的采样率、通道数 */
            RecorderPrefs.getInstance().setUserDebuggedSampleRate(modeBean.getSampleRate());
            RecorderPrefs.getInstance().setUserDebuggedChannelCount(modeBean.getChannelCount());

            //切换新的采样率和通道数
            AudioInfoCache.applySamplerate(modeBean.getSampleRate());
            AudioInfoCache.setChannelCount(modeBean.getChannelCount());

            //选择的是第一种模式
            if (currentModeIndex == 0) {
                finishWithSuccess();

            } else {
                //非第一种模式，查找精准匹配的延迟
                SystemAudioInfo recordAudioInfo = AudioInfoCache.getAudioInfo();
                // The key is read back from AudioInfoCache after the apply above, so the lookup
                // uses the newly chosen sample rate and channel count.
                LatencyInfo latencyInfo = LatencyRepository.getInstance().findLatencyInfo(recordAudioInfo.getAdaptationType(), recordAudioInfo.getSamplerate(), recordAudioInfo.getRecordChannelCount(), recordAudioInfo.getStreamType());
                if (latencyInfo != null) {
                    //精准匹配
                    logDebug("handleStopTypeSuccessCallback()--->has fully matched latency info!");
                    LatencyManager.getInstance().saveLatencyInfo(latencyInfo);
                    finishWithSuccess();

                } else {
                    //没有精准匹配，则从服务器获取延迟
                    ApiSubscriber<LatencyResponse> callback = new ApiSubscriber<LatencyResponse>() {
                        @Override
                        public void onSuccess(LatencyResponse model) {
                            logDebug("SubscriberCallback()--->onSuccess()-->>");
                        }

                        @Override
                        public void onFinish() {
                            logDebug("SubscriberCallback()--->onFinish()-->>");
                            finishWithSuccess();
                        }

                        @Override
                        public void onApiError(int apiCode, String message) {
                            logDebug("SubscriberCallback()--->onApiError()--->>" + message);
                            LatencyManager.getInstance().updateBestLatency();
                        }

                        @Override
                        public void onNetworkError() {
                            logDebug("SubscriberCallback()--->onNetError()--->>");
                            LatencyManager.getInstance().updateBestLatency();
                        }
                    };

                    LatencyManager.getInstance().fetchLatencyFromServer()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(callback);
                    // Tracked so that disposables.clear() in onDestroy cancels a request still in
                    // flight.
                    disposables.add(callback.getDisposable());
                }
            }
        });
    }

    /**
     * Not posted with runOnUiThread; its callers are already on the main thread, either inside
     * onModeSuccess's runnable or in the observer that runs on the main thread.
     */
    private void finishWithSuccess() {
        saveDebugResults(distortionDebugger.getResults(), true);
        resetButtons();

        finishWithResult(10001);
    }

    /**
     * Saves the results as unsuccessful and clears the rejected set before finishing with 10002.
     */
    private void finishWithFailure() {
        runOnUiThread(() -> {
            saveDebugResults(distortionDebugger.getResults(), false);
            testedModes.clear();
            resetButtons();

            finishWithResult(10002);
        });
    }

    /**
     * Save-and-exit deletes this run's test directory and finishes with 10003 without saving any
     * results.
     */
    private void finishAfterCleanup() {
        runOnUiThread(() -> {
            deleteDistortionFiles();
            resetButtons();

            finishWithResult(10003);
        });
    }

    /**
     * 开始检测当前索引对应的麦克风采样-通道模式
     */
    private void advanceToNextMode() {
        runOnUiThread(() -> {
            // Wraps the index back to 0 if it has moved past the last mode.
            if (currentModeIndex >= modeCount) {
                //重置为从一开始继续判断
                currentModeIndex = 0;
            }
            showCurrentMode(currentModeIndex + 1);

            RecordModeBean modeBean = modeBeans.get(currentModeIndex);

            // A mode that was already rejected is only logged and is still run again.
            if (testedModes.contains(currentModeIndex)) {
                logDebug("该模式已测试过！");
            }

            logDebug("handle stop callback--->is debugging--->" + debugging);
            if (!debugging) {
                distortionDebugger.onProgress(modeBean.getMode());
            }
        });
    }

    private void deleteDistortionFiles() {
        if (!TextUtils.isEmpty(distortionPath)) {
            File distortionFile = new File(distortionPath);
            if (distortionFile != null && distortionFile.exists()) {
                MediaFileUtils.deleteRecursively(distortionFile);
            }
        }
    }

    /**
     * Hands the results to SMDistortionService. On failure the defaults stay, so the original mode
     * is 1 and the undistorted mode is -1. On success they are the first mode's value and the
     * current index's value. A failing startService is reported to crash reporting and not
     * rethrown.
     */
    private void saveDebugResults(ArrayList<DistortionResultInfo> results, boolean success) {
        logDebug("handleDebugFilesAsync()---->>>resultList = " + results);

        Intent intent = new Intent(this, SMDistortionService.class);

        int originalMode = 1;
        int notDistortionMode = -1;
        if (success && modeBeans != null && modeBeans.size() > 0) {
            originalMode = modeBeans.get(0).getMode();
            notDistortionMode = modeBeans.get(currentModeIndex).getMode();
        }

        /* 一定传入原始模式 */
        intent.putExtra("key_original_mode", originalMode);

        /* 未失真的模式，调试未成功时为-1 */
        intent.putExtra("key_not_distortion_mode", notDistortionMode);

        //录唱存储结果
        intent.putParcelableArrayListExtra("key_debuged_results", results);
        try {
            startService(intent);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * The first plug state comes from register; later, unplugging while a mode is running and not
     * switching stops it with STOP_TYPE_CONTINUE, which leads onStateProgress to the plug dialog.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugMonitor();
        headsetReceiver.setListener(isPlug -> {
            headsetPlugged = isPlug;
            if (debugging && !modeSwitching && currentModeIndex >= 0 && !headsetPlugged) {
                // 　测试中断
                logDebug("registerHeadsetPlugReceiver()--->>>stop()");
                startModeWithHint(null);
            }
        });
        headsetPlugged = headsetReceiver.register(this);
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            headsetReceiver.unregister(this);
        }
    }

    /**
     * In the recording flow the recording page opens whatever the result code is; otherwise the
     * code is returned to the caller.
     */
    private void finishWithResult(int resultCode) {
        if ("recording".equals(recordSource)) {
            SMRecordActivity.launch(this, recordingBean);
        } else {
            setResult(resultCode);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // Confirming stops with STOP_TYPE_SAVE_AND_EXIT, which leads to finishAfterCleanup.
        RecordDialogs.showExitConfirmDialog(this, (MaterialDialog.SingleButtonCallback) (dialog, which) -> startMode(null, STOP_TYPE_SAVE_AND_EXIT));
    }

    /**
     * onFinish(0) matches none of the stop types, so if it reaches onStateProgress, the default
     * branch does nothing.
     */
    @Override
    protected void onDestroy() {
        logDebug("onDestroy()---->>>");

        disposables.clear();
        progressDialog.dismiss();
        distortionDebugger.onFinish(0);
        distortionDebugger.onPageUnload();
        super.onDestroy();
    }

    /**
     * Logs at error level, and only when debugLogEnabled is set.
     */
    private void logDebug(String msg) {
        if (debugLogEnabled) Log.e(TAG, msg);
    }
}
