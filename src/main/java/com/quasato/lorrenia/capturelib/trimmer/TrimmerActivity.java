/*
 * A screen where the user cuts a video before editing it. start accepts only non-empty paths whose
 * codec FFmpeg reports as h264, and passes the path and VIP flag as extras. setupViews reads them,
 * prepares a CaptureInfo with output paths and configures the VideoTrimmerView. The trimmer
 * reports back through the TrimCallback methods: they show a blocking loading dialog while
 * trimming, then either fill in the output's size and duration and open CaptureEditActivity, or
 * show a failure toast.
 */
package com.quasato.lorrenia.capturelib.trimmer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.R2;
import com.quasato.lorrenia.capturelib.previewandedit.ui.CaptureEditActivity;
import com.quasato.lorrenia.capturelib.util.MediaUtils;
import com.quasato.lorrenia.capturelib.util.TrimVideoUtils;
import com.lorrenia.common.view.dialog.LoadingDialog2;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.executor.ThreadUtils;
import com.lorrenia.quasato.ffmpeg.FFmpegUtils;

import kotlin.Pair;

public class TrimmerActivity extends TrackedActivity implements TrimCallback {

    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.btn_next)
    TextView btnNext;
    @BindView(R2.id.trimmerView)
    VideoTrimmerView trimmerView;
    private LoadingDialog2 progressDialog;
    private CaptureInfo captureInfo;

    /**
     * Both flags are read from the launching intent. isVip selects the maximum trim duration and
     * is passed to each trim call.
     */
    boolean isVip = false;
    boolean isForResult = false;

    /**
     * @param sourcePath necessary
     * @param isVip      necessary
     * @return whether the trimmer was started
     */
    public static boolean start(Activity activityContext, String sourcePath, boolean isVip) {
        // The codec check happens here, before anything is launched. When this returns false, no
        // activity is started.
        if (TextUtils.isEmpty(sourcePath)
                || !isH264(sourcePath)) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", sourcePath);
        bundle.putBoolean("isVip", isVip);
        // This entry point always launches with isForResult false.
        bundle.putBoolean("isForResult", false);
        Intent intent = new Intent(activityContext, TrimmerActivity.class);
        intent.putExtras(bundle);
        activityContext.startActivity(intent);
        return true;
    }

    private static boolean isH264(String sourcePath) {
        String code = FFmpegUtils.getInstance().getVideoCodec(sourcePath);
        LogUtils.debug("trimVideo videoCodec:" + code);
        return "h264".equals(code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capturelib_activity_trimmer);
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Turns off the swipe-back gesture for this screen.
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setSwipeBackEnable(this, false);
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound toolbar, button and trimmer view.
     * When the view or path is missing, debug builds throw, and other builds log an error and
     * finish.
     */
    private void setupViews() {
        //创建文件夹
        captureInfo = new CaptureInfo(MediaUtils.INSTANCE.createCaptureDir(), 1, 2);
        //判断文件夹路径
        if (captureInfo.getVideoInfo().getOutputPath() == null
                || captureInfo.getVideoInfo().getAudioModel() == null
                || captureInfo.getVideoInfo().getAudioModel().getPath() == null) {
            LogUtils2.error("java_bing", "java_bing outputPath the params is null.");
            // Returning here skips the rest of setup, including all listener wiring.
            finish();
            return;
        }
        //设置已经存在
        captureInfo.getVideoInfo().getAudioModel().setMuted(true);

        String path = "";
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            path = bd.getString("path");
            isVip = bd.getBoolean("isVip");
            isForResult = bd.getBoolean("isForResult");
            captureInfo.getVideoInfo().setDraftPath(path);
        }

        //检查参数
        if ((trimmerView == null) || TextUtils.isEmpty(path)) {
            if (AppConfig.INSTANCE.isDebug()) {
                throw new RuntimeException("java_bing init the params is null.");
            }
            LogUtils2.error("java_bing", "java_bing init the params is null.");
            finish();
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The button only starts the trim. Results arrive later through onTrimStart, onFinishTrim
        // or onTrimFailed.
        btnNext.setOnClickListener(v -> {
            if (trimmerView != null) {
                trimmerView.trim(isVip);
                EventLogger.getInstance().trackClick(getPage(), "next", getSource(), null);
            }
        });
        //初始化滑块
        if (trimmerView != null) {
            // The output paths, duration limit and callback are all set before setVideoURI hands
            // the video to the view.
            int duration = TrimVideoUtils.getMaxDuration(isVip);
            trimmerView.setOutputPaths(captureInfo.getVideoInfo().getOutputPath(), captureInfo.getVideoInfo().getAudioModel().getPath());
            trimmerView.setMaxDuration(duration);
            trimmerView.setOnTrimVideoListener(TrimmerActivity.this);
            trimmerView.setVideoURI(path);
        }
    }

    @Override
    public void onBackPressed() {
        // While the loading dialog is showing, back does nothing, so the screen stays open during
        // a trim.
        if (!isLoadingShowing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trimmerView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        trimmerView.onPause();
        // This flag is set on every pause.
        trimmerView.setRestoreState(true);
    }

    @Override
    public void onTrimStart() {
        // Showing the dialog is posted to the main thread through ThreadUtils.
        ThreadUtils.runOnMainThread(() -> showLoading());
    }

    @Override
    public void onFinishTrim(String outputPath, String audioPath) {
        // The size and duration probes run on the calling thread, before the switch to the main
        // thread. Their results go into captureInfo, which the edit screen later receives.
        Pair<Integer, Integer> videoSize = MediaUtils.INSTANCE.getVideoSize(outputPath);
        captureInfo.getVideoInfo().setWidth(videoSize.getFirst().intValue());
        captureInfo.getVideoInfo().setHeight(videoSize.getSecond().intValue());
        //获取视频时长
        long videoDuration = MediaUtils.INSTANCE.getVideoDuration(outputPath);
        captureInfo.getVideoInfo().setDurationMs(videoDuration);
        //运行在UI线程
        ThreadUtils.runOnMainThread(() -> {
            logTrimResult(true);
            hideLoading();
            // Empty paths are treated as an unsupported format. The result is already logged as
            // success at this point, and the user gets only a toast, with no edit screen.
            if (TextUtils.isEmpty(outputPath) || TextUtils.isEmpty(audioPath)) {
                LogUtils2.error("java_bing onFinishTrim method, the output is null.");
                ToastUtils.showShort(ResourceUtils.getString(R.string.capturelib_not_support_media_format));
                return;
            }
            startEditActivity();
        });
    }

    private void startEditActivity() {
        Intent intent = new Intent(TrimmerActivity.this, CaptureEditActivity.class);
        // captureInfo is sent as an extra, so the edit screen receives the filled-in size,
        // duration and draft path.
        intent.putExtra("extra_capture_info", captureInfo);
        startActivity(intent);
    }


    @Override
    public void onTrimFailed() {
        ThreadUtils.runOnMainThread(() -> {
            logTrimResult(false);
            hideLoading();
            ToastUtils.showShort(ResourceUtils.getString(R.string.capturelib_trim_failed));
        });
    }

    /**
     * Both outcomes use the same "trim_btn" event and are told apart by the result value.
     */
    private void logTrimResult(boolean isSuccess) {
        EventLogger.getInstance().trackClick(getPage(), "trim_btn", getSource(), MapUtils.mapOf("result", isSuccess ? "success" : "failure"));
    }

    /**
     * The dialog is created once, cannot be cancelled, and is reused for later trims.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog2(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(ResourceUtils.getString(R.string.capturelib_trimming));
        }
        progressDialog.show();
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean isLoadingShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Page name used in every tracking call on this screen.
     */
    @Override
    public String getPage() {
        return "video_cut";
    }
}
