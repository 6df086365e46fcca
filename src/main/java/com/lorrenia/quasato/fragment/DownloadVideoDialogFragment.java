/*
 * Full-screen translucent dialog that downloads a video to a temporary file and then places it at
 * the target path, with or without a watermark, while showing progress on a round bar. After the
 * view is created, it blurs a screenshot of the top activity to use as the background and asks for
 * storage permission. If permission is granted it checks the URL, starts a FileDownloader task and
 * moves the percentage bar as bytes arrive. When the download completes, one of three background
 * paths copies or watermarks the file and then calls onDownloadComplete. That method animates the
 * bar to 100 on the main thread, reports success and closes the dialog. Download errors open a
 * retry-or-cancel dialog, and cancelling or denying permission reports onCancel.
 */
package com.lorrenia.quasato.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lorrenia.common.view.dialog.BaseDialogFragment;
import com.lorrenia.framework.App;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.BitmapSaver;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.RoundProgressBar;
import com.lorrenia.quasato.share.ShareFiles;
import com.lorrenia.quasato.util.WatermarkHelper;

import io.reactivex.schedulers.Schedulers;

public class DownloadVideoDialogFragment extends BaseDialogFragment {

    @BindView(R.id.progressbar)
    RoundProgressBar mProgressbar;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Destination of the video. If a file already exists here, no download is made.
     */
    private String filePath;

    private String videoUrl;

    @BindView(R.id.video_container)
    RelativeLayout mContainer;

    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    /**
     * The task currently running. It is paused before a new one starts and whenever the dialog is
     * dismissed.
     */
    private BaseDownloadTask downloadTask;
    /**
     * When false, the download is copied to the destination as it is, on an AsyncTask.
     */
    private boolean waterMark = true;
    /**
     * Share type 1 skips watermarking even when waterMark is true.
     */
    private int shareType = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen translucent theme lets the blurred screenshot cover the whole screen
        // behind the dialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_share_video, container, false);
        ButterKnife.bind(this, view);
        setupCancelButton();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If there is no top activity, or capture or blur gives no bitmap, the container keeps the
        // background from its layout.
        Bitmap blurredBitmap = captureBlurredBackground();
        if(blurredBitmap != null) {
            mContainer.setBackground(new BitmapDrawable(getResources(), blurredBitmap));
        }
        // The download only starts from the permission result, so nothing is fetched before the
        // user answers.
        checkStoragePermission();
    }

    private void setupCancelButton() {
        mTvCancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) callback.onCancel();
        });
    }

    private Bitmap captureBlurredBackground() {
        Bitmap blurredBitmap = null;
        Activity activity = StateManager.getInstance().getTopActivity();
        if (activity != null) {
            Bitmap originalBitmap = BitmapSaver.captureScreen(activity);
            if (originalBitmap != null) {
                blurredBitmap = BitmapSaver.blur(getContext(), originalBitmap, 30, 2);
            }
        }
        return blurredBitmap;
    }

    private void startDownloadIfNeeded() {
        String url = videoUrl;

        // A null or empty URL closes the dialog and reports onDownloadFailed without creating a
        // task.
        if (TextUtils.isEmpty(url)) {
            dismissAllowingStateLoss();
            if (callback != null) callback.onDownloadFailed();
            return;
        }
        startDownload(url);
    }

    private void startDownload(final String url) {

        // On a retry this keeps the earlier task from running next to the new one, which would
        // write to a temporary path too.
        if (downloadTask != null) {
            downloadTask.pause();
        }

        updateProgress(0);

        final String finalFilePath = filePath;
        final String tmpFilePath = ShareFiles.createTempPath();
        // If no temporary path can be created, the flow ends the same way as for a missing URL.
        if (tmpFilePath == null) {

            dismissAllowingStateLoss();
            if (callback != null) callback.onDownloadFailed();
            return;
        }

        // Removes any leftover file at the temporary path before a new download is written into
        // it.
        FileUtils2.deleteFile(tmpFilePath);
        // With the file already present, onDownloadComplete animates the bar from 0 to 100 and
        // reports success without any network work.
        if (FileUtils2.exists(finalFilePath)) {
            onDownloadComplete();
            return;
        }

        downloadTask = FileDownloader.getImpl()
                .create(url)
                .setPath(tmpFilePath)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        //ignore
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        LogUtils.info("total=" + totalBytes + " now=" + soFarBytes);
                        // The sum is done in float, then truncated. For example, 1,500,000 of
                        // 6,000,000 bytes gives 150,000,000 / 6,000,000 = 25.
                        int percent = (int) ((soFarBytes * 100f) / totalBytes);
                        updateProgress(percent);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    @SuppressLint("StaticFieldLeak")
                    protected void completed(BaseDownloadTask task) {
                        // Each of the three paths does its file work off the main thread.
                        // onDownloadComplete then moves itself back to the main thread.
                        if (waterMark) {
                            // Share type 1 finishes without adding the watermark
                            if (shareType == 1) {
                                // The copy and the deletion finish before onDownloadComplete runs,
                                // so the success callback only sees the final file.
                                Schedulers.io().scheduleDirect(() -> {
                                    FileUtils2.copyFile(tmpFilePath, finalFilePath);
                                    FileUtils2.deleteFile(tmpFilePath);
                                    onDownloadComplete();
                                });
                            } else {
                                // If the watermark fails, the plain download is copied instead, so
                                // the user still gets a file. The temporary file is deleted on
                                // both outcomes.
                                Schedulers.io().scheduleDirect(() ->
                                        WatermarkHelper.INSTANCE.addVideoWatermark(App.INSTANCE, tmpFilePath, finalFilePath, new WatermarkHelper.WatermarkListener() {
                                    @Override
                                    public void onSuccess() {
                                        FileUtils2.deleteFile(tmpFilePath);
                                        onDownloadComplete();
                                    }

                                    @Override
                                    public void onFailure() {
                                        FileUtils2.copyFile(tmpFilePath, finalFilePath);
                                        FileUtils2.deleteFile(tmpFilePath);
                                        onDownloadComplete();
                                    }
                                }));
                            }
                        } else {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // The copy runs in doInBackground. onPostExecute then runs on
                                    // the main thread and calls onDownloadComplete through
                                    // onCopyFinished.
                                    return copyToFinal(params);
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    onCopyFinished(aVoid);
                                }

                                protected Void copyToFinal(Void... params) {
                                    FileUtils2.copyFile(tmpFilePath, finalFilePath);
                                    FileUtils2.deleteFile(tmpFilePath);
                                    return null;
                                }

                                protected void onCopyFinished(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    onDownloadComplete();
                                }
                            }.execute();
                        }

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        //ignore
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // A download error does not call onDownloadFailed. The user chooses to
                        // retry or cancel in the dialog instead.
                        showErrorDialog(ResourceUtils.getString(R.string.share_video_fail));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        //ignore
                    }
                });
        downloadTask.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.info("dismiss");
        // Pausing here stops a running download whenever the dialog closes, whether by cancel,
        // denial, failure or success.
        if (downloadTask != null) {
            downloadTask.pause();
        }
        super.onDismiss(dialog);
    }

    private void checkStoragePermission() {
        Activity activity = getActivity();
        // If the activity is gone, nothing happens: no download starts and no callback is made.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(activity);
        // A denial is reported as onCancel, not onDownloadFailed, after the dialog is dismissed.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {
                startDownloadIfNeeded();
            } else {
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    private void updateProgress(int progress) {
        // Every progress change, including resets to 0, is animated.
        setProgress(progress, true);
    }

    @SuppressLint("DefaultLocale")
    private void setProgress(int progress, boolean useAnimation) {
        mProgressbar.setProgressSmooth(progress, useAnimation);
    }

    private void onDownloadComplete() {
        // Calls from background threads are posted to the progress bar's queue and run again on
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mProgressbar.post(this::onDownloadComplete);
            return;
        }
        // The listener is set before the bar animates to 100. Success is reported in onComplete,
        // once the bar shows full, and the dialog is dismissed after the callback.
        mProgressbar.setRoundProgressBarListener(new RoundProgressBar.ProgressListener() {

            @Override
            public void onProgressChanged(int progress, int max) {
            }

            @Override
            public void onComplete() {
                if (callback != null) callback.onDownloadSuccess();
                dismissAllowingStateLoss();
            }
        });
        mProgressbar.setProgressSmooth(100, true);
    }

    private void showErrorDialog(String message) {
        // Without an activity only a toast is shown, so no retry is offered.
        if (getActivity() == null) {
            ResourceUtils.showToast(message);
            return;
        }
        // Because the dialog can't be cancelled, the user must pick retry or cancel.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setMessage(message).
                setPositiveButton(R.string.retry, (dialog1, which) -> {
                    // Retry resets the bar and starts again from the URL check. It does not ask
                    // for permission a second time.
                    updateProgress(0);
                    startDownloadIfNeeded();
                })
                .setNegativeButton(R.string.cancle, (dialog1, which) -> {
                    dismissAllowingStateLoss();
                    if (callback != null) callback.onCancel();
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * May be null, so every call site checks it first.
     */
    private DownloadCallback callback = null;

    public interface DownloadCallback {
        void onDownloadSuccess();

        void onDownloadFailed();

        void onCancel();
    }

    /**
     * The factory sets the fields directly on the new instance rather than through arguments.
     */
    public static DownloadVideoDialogFragment newInstance(String path, String url, boolean watermark, int shareType, DownloadCallback callback) {
        DownloadVideoDialogFragment f = new DownloadVideoDialogFragment();
        f.filePath = path;
        f.videoUrl = url;
        f.callback = callback;
        f.waterMark = watermark;
        f.shareType = shareType;
        return f;

    }

}
