/*
 * Drives a report flow for a song: show() puts up a loading indicator and fetches the list of
 * reasons from the recorder API, and a non-empty result becomes a checkbox list dialog. The
 * reasons list and the checkedStates list share indexes; the adapter's check callback updates
 * checkedStates, and the submit button turns the checked entries into reason ids. submitReport()
 * sends those ids joined by commas, along with the song id, user id and device brand and model. It
 * then reports progress and the result through the optional ReportListener and a toast. Each
 * request's subscription is collected in a CompositeDisposable.
 */
package com.lorrenia.recorder.recorderlib.ui;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.common.view.dialog.ReportReason;
import com.lorrenia.common.view.dialog.ReportReasonAdapter;
import com.lorrenia.common.view.LoadingDialog;
import com.lorrenia.framework.network.model.PostBodyEntity;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.ext.MiscUtilsKt;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorder.recorderlib.bean.RecordFeedbackBody;
import com.lorrenia.recorder.recorderlib.network.RecorderApiClient;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ReportDialogPresenter {

    private Activity activity;
    private String songId; //举报的歌曲id
    private String userId; //举报的用户id

    /**
     * 错误原因展示列表
     */
    private List<ReportReason> reasons;

    /**
     * 错误列表对应的是否选中列表
     */
    private List<Boolean> checkedStates;

    /**
     * Built over the reasons and checkedStates lists; its check callback writes back into
     * checkedStates by position.
     */
    private ReportReasonAdapter adapter;

    /**
     * 当前被用户检测到的原因列表, 通过后台返回的id标识
     */
    private List<String> selectedReasonIds;

    /**
     * loading dialog对象
     */
    private LoadingDialog loadingDialog;

    /**
     * Only stores the arguments; nothing loads until show(). userId may be null or empty, and
     * submit then sends "".
     */
    public ReportDialogPresenter(Activity mActivity, String mUserId, String mSongId) {
        activity = mActivity;
        userId = mUserId;
        songId = mSongId;
    }

    /**
     * 展示举报对话框
     */
    public void show() {
        // Each call starts with fresh lists, so calling show() again does not append a second copy
        // of the reasons or keep earlier selections.
        loadingDialog = new LoadingDialog(activity);
        reasons = new ArrayList<>();
        checkedStates = new ArrayList<>();

        // The loader stays up until the reason request succeeds or fails.
        loadingDialog.showLoading();
        loadReasons();
    }

    /**
     * 从网络获取举报的风险选项列表
     */
    private void loadReasons() {
        ApiSubscriber<List<ReportReason>> callback = new ApiSubscriber<List<ReportReason>>() {
            @Override
            public void onSuccess(List<ReportReason> model) {
                loadingDialog.dismissLoading();
                // A null or empty list only hides the loader, and no dialog is shown.
                if (null != model && model.size() > 0) {
                    for (ReportReason reason : model) {
                        reasons.add(reason);
                        // Each reason gets an unchecked state at the same index, keeping both
                        // lists the same length; the submit loop relies on this when it reads
                        // reasons.get(i).
                        checkedStates.add(false);
                    }
                    showReasonDialog();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                // API errors toast the server's message.
                loadingDialog.dismissLoading();
                ToastUtils.showShort(message);
            }

            @Override
            public void onNetworkError() {
                // A network failure closes the loader without a toast.
                loadingDialog.dismissLoading();
            }
        };

        RecorderApiClient.INSTANCE.getApiService().getRecordFeedbackReason().compose(CacheTransformers.getIoMainTransformer())
                .subscribe(callback);
        // The subscriber's disposable is stored so the request is tracked with the presenter's
        // other subscriptions.
        addDisposable(callback.getDisposable());
    }

    /**
     * 展示风险原因Dialog
     */
    private void showReasonDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.recorderlib_report_layout, null, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.report_reason_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new ReportReasonAdapter(reasons, 2, checkedStates);

        recyclerView.setAdapter(adapter);
        // The callback position is used directly as an index into checkedStates, so adapter
        // positions must match list order.
        adapter.setOnCheckChangedListener((position, isCheck) -> {
            checkedStates.set(position, isCheck);
        });

        // false means MaterialDialog does not wrap the view in a scroll container; the
        // RecyclerView scrolls on its own.
        builder.customView(view, false);

        if (activity != null) {
            builder.title(ResourceUtils.getString(R.string.recorderlib_feedback));
            builder.positiveText(ResourceUtils.getString(R.string.SUBMIT));
        }
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        // Turning auto-dismiss off keeps the dialog open when submit is pressed with nothing
        // checked; the handler dismisses it only after a valid selection.
        builder.autoDismiss(false);
        builder.onPositive((dialog, which) -> {
            // Example: with checkedStates [false, true, true] and reason ids 3, 7 and 9,
            // selectedReasonIds becomes ["7", "9"].
            selectedReasonIds = new ArrayList<>();
            for (int i = 0; i < checkedStates.size(); i++) {
                boolean isCheck = checkedStates.get(i);
                LogUtils2.info("===ischeck===" + isCheck);
                if (isCheck) {
                    int reasonId = reasons.get(i).id;
                    selectedReasonIds.add(String.valueOf(reasonId));
                }
            }
            // With at least one id, the loader shows, the listener gets onSubmitStart(true), the
            // request is sent and the dialog closes. Otherwise the listener gets
            // onSubmitStart(false), a hint toast appears and the dialog stays open.
            if (null != selectedReasonIds && selectedReasonIds.size() > 0) {
                loadingDialog.showLoading();
                if (listener != null) {
                    listener.onSubmitStart(true);
                    // The ids are strings, so 7 is compared as "7". onSpecialReasonChosen fires
                    // before the request goes out, and only when a listener is set.
                    if (selectedReasonIds.contains(String.valueOf(7))) {
                        listener.onSpecialReasonChosen();
                    }
                }
                submitReport();
                dialog.dismiss();
            } else {
                if(listener != null) listener.onSubmitStart(false);
                ToastUtils.showShort(R.string.report_reason_notice);
            }
        });
        if (!MiscUtilsKt.isActivityFinished(activity)) {
            builder.show();
        }
    }


    /**
     * Joins the ids with commas and no trailing separator, so ["7", "9"] becomes "7,9". This
     * relies on the submit handler having filled selectedReasonIds.
     */
    private void submitReport() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedReasonIds.size(); i++) {
            if (i == 0) {
                sb.append(selectedReasonIds.get(i));
            } else {
                sb.append("," + selectedReasonIds.get(i));
            }
        }

        // A null body only hides the loader, with no toast and no onSubmitResult. A non-null body
        // gives a success or error toast according to isSuccess(), and the same flag goes to the
        // listener.
        ApiSubscriber<PostBodyEntity> callback = new ApiSubscriber<PostBodyEntity>() {
            @Override
            public void onSuccess(PostBodyEntity model) {
                loadingDialog.dismissLoading();
                if (null != model) {
                    if (activity != null) {
                        if (model.isSuccess()) {
                            showSuccessToast();
                        } else {
                            showErrorToast();
                        }
                    }
                    if (listener != null) {
                        listener.onSubmitResult(model.isSuccess());
                    }

                }
            }

            @Override
            public void onFinish() {

            }

            // The error paths toast but never call onSubmitResult, so a listener that got
            // onSubmitStart(true) hears nothing further on failure.
            @Override
            public void onApiError(int code, String message) {
                LogUtils2.info("===report error===");
                loadingDialog.dismissLoading();
                showErrorToast();
            }

            @Override
            public void onNetworkError() {
                LogUtils2.info("===report error===");
                loadingDialog.dismissLoading();
                showErrorToast();
            }
        };

        // A null or empty user id is sent as "". The device field is the brand and model separated
        // by "|".
        RecorderApiClient.INSTANCE.getApiService().recordFeedback(new RecordFeedbackBody(songId,
                TextUtils.isEmpty(userId) ? "" : userId, sb.toString(), SystemUtils.getDeviceBrand() + "|" + SystemUtils.getDeviceModel()))
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(callback);

        addDisposable(callback.getDisposable());
    }

    private void showSuccessToast() {
        ToastUtils.showShort(ResourceUtils.getString(R.string.recorderlib_recording_preview_feedback_toast1));
    }

    private void showErrorToast() {
        ToastUtils.showShort(ResourceUtils.getString(R.string.tip_unknown_error));
    }

    /**
     * Optional; every use of it checks for null first.
     */
    private ReportListener listener;

    public void setListener(ReportListener dialogClickListener) {
        this.listener = dialogClickListener;
    }

    /**
     * onSubmitStart(true) precedes a request, and false means submit was pressed with nothing
     * checked. onSubmitResult carries isSuccess() of a non-null response.
     */
    public interface ReportListener {
        void onSpecialReasonChosen();
        void onSubmitStart(boolean result);
        void onSubmitResult(boolean result);
    }

    /**
     * Created lazily by addDisposable, so it stays null until the first request.
     */
    private CompositeDisposable disposables;

    /**
     * 管理网络订阅事件
     *
     * @param disposable 需要管理的订阅
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

}
