/*
 * Presents the comment list of one recording or one picture. The type passed at construction picks
 * which: 0 for a recording, 1 for a picture. It holds a hot list and a recent list and hands both
 * to the view. A bind call stores the target and triggers the first load, and later pages are
 * fetched with the cursor string the server returns. Likes, deletes, reports, replies and resends
 * go through the API client, and their results go back to the view. Changes posted elsewhere
 * arrive as event-bus events that the field subscriptions apply to the lists, and release()
 * cancels every tracked request and subscription together.
 */
package com.lorrenia.quasato.comment;

import android.app.Activity;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.rx.BaseObserver;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.comment.event.CommentChangeEvent;
import com.lorrenia.quasato.comment.input.entity.CommentReplyEvent;
import com.lorrenia.quasato.comment.input.entity.CommentReportEvent;
import com.lorrenia.quasato.comment.input.entity.CommentStatusEvent;
import com.lorrenia.quasato.comment.input.entity.EntityHolder;
import com.lorrenia.quasato.comment.input.entity.PictureInputClickEvent;
import com.lorrenia.quasato.comment.input.entity.PictureReplyEvent;
import com.lorrenia.quasato.comment.model.CommentBean;
import com.lorrenia.quasato.comment.model.CommentResponse;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.event.CommentImageEvent;
import com.lorrenia.quasato.event.CommentRecordingEvent;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;
import com.lorrenia.quasato.interaction.picture.PictureStatus;
import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.reported.ReportHelper;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class CommentPresenter implements CommentCallbacks.Presenter {

    private static final String TAG = CommentPresenter.class.getSimpleName();
    /**
     * Receives every UI update. It is assigned in the constructor body, which runs after the
     * field-initialized bus subscriptions below already exist.
     */
    private CommentCallbacks.CommentListener<CommentBean> view;

    /**
     * The comment the user last opened the menu on. Reporting, menu replies and deleteComment all
     * act on it, so clickCommentItem must have set it first.
     */
    private CommentBean selectedComment;
    /**
     * Paging cursor from the last response. Null or empty means there is no further page. Every
     * error path resets it to an empty string so load-more turns off.
     */
    private String callback;

    /**
     * The same comment can sit in both lists as two separate objects. removeComment and
     * likeComment keep the two copies in step by matching comment ids.
     */
    private ArrayList<CommentBean> recentComments = new ArrayList<>(); //最新评论
    private ArrayList<CommentBean> hotComments = new ArrayList<>();//最热评论
    /**
     * -1 means no list has loaded yet. The input-click subscriptions log only once this is 0 or
     * more. The setters clamp negatives to 0, so after any set it cannot go back to -1.
     */
    private int commentNum = -1;
    private int hotCommentNum = -1;
    /**
     * recordingId and pictureId are the ids actually sent to the API. They are set by the bind
     * methods and are also the "already bound" keys that bindRecording and bindPicture compare
     * against.
     */
    private String recordingId;
    private String pictureId;

    /**
     * loadComments reads pictureDetail only when type is 1, and reads recording only when type is
     * 0.
     */
    private PictureDetailModel pictureDetail;

    private PlaybackMedia recording;
    /**
     * Collects every request disposable. Once release() disposes it, RxJava disposes any
     * disposable added later as soon as it is added, so a request started after release is
     * cancelled right away.
     */
    private CompositeDisposable disposables;

    private ApiClient api;
    private Activity activity;

    // 0: recording comments, 1: picture comments
    private int type = 0;

    /**
     * Fetches the API client from the application component. The bus subscriptions are field
     * initializers, so they are already active before this body runs.
     */
    public CommentPresenter(int type, CommentCallbacks.CommentListener<CommentBean> view) {
        this.view = view;
        this.type = type;
        api = QuasaToApplication.getAppComponent().getApiClient();
        disposables = new CompositeDisposable();

    }

    /**
     * Reacts to an open/closed change for the bound recording only. When open, it reuses the lists
     * already held, or loads them if the recent list is empty. When closed, it tells the view.
     * loadRecordingComments posts this same event type when the server reports comments closed.
     */
    private Disposable commentStatusSubscription = EventBus.getInstance()
            .observe(CommentStatusEvent.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(new Consumer<CommentStatusEvent>() {
                @Override
                public void accept(CommentStatusEvent commentStatusEvent) throws Exception {
                    // The event's recording id is compared with the bound recording's id, so
                    // changes for other recordings are ignored. With no recording bound, every
                    // event is skipped.
                    if (commentStatusEvent != null && recording != null && commentStatusEvent.recordingId.equals(recording.getRecordingId())) {
                        if (Recordings.isCommentOpen(commentStatusEvent.commentStatus)) {
                            if (recentComments == null || recentComments.size() == 0) {
                                loadComments();
                            } else {
                                view.showComments(hotComments, recentComments);
                            }
                        } else {
                            view.showCommentClosed();
                        }
                    }
                }
            });
    /**
     * Same flow as the recording status handler, for the bound picture. Open or closed is decided
     * from the cached picture model, not from the event. loadPictureComments sets that model
     * closed before posting this event.
     */
    private Disposable pictureStatusSubscription = EventBus.getInstance()
            .observe(PictureStatus.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(new Consumer<PictureStatus>() {
                @Override
                public void accept(PictureStatus commentStatusEvent) throws Exception {
                    if (commentStatusEvent != null && pictureDetail != null && pictureDetail.pictureModel != null && commentStatusEvent.pictureId.equals(pictureDetail.pictureModel.id)) {
                        if (pictureDetail.pictureModel.isCommentOpen()) {
                            if (recentComments == null || recentComments.size() == 0) {
                                loadComments();
                            } else {
                                view.showComments(hotComments, recentComments);
                            }
                        } else {
                            view.showCommentClosed();
                        }
                    }
                }
            });

    /**
     * Applies comment changes posted anywhere, including the DELETE event that deleteComment in
     * this class posts. Local lists and the view are updated through this one path.
     */
    private Disposable commentListSubscription = EventBus.getInstance()
            .observe(CommentChangeEvent.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(new Consumer<CommentChangeEvent>() {
                @Override
                public void accept(CommentChangeEvent event) throws Exception {
                    if (event == null) {
                        return;
                    }
                    CommentBean commentBean = event.getCommentBean();
                    switch (event.getActionType()) {
                        case INSERT:
                            // New comments are added at the head of recentComments. An insert
                            // never touches hotComments.
                            recentComments.add(0, commentBean);
                            view.insertComment(commentBean);
                            break;
                        case DELETE:
                            removeComment(commentBean);
                            break;
                        // UPDATE_FAKE and RETRY go only to the view. The local lists are left as
                        // they are.
                        case UPDATE_FAKE:
                            view.updateComment(commentBean);
                            break;
                        case RETRY:
                            view.retryComment(commentBean, event.getPosition());
                            break;
                    }
                }
            });

    /**
     * Logs an add-comment click for recording pages. It logs only after comments have loaded
     * (commentNum >= 0), the entity has a media type and a recording id is bound.
     */
    private Disposable commentInputSubscription = EventBus.getInstance()
            .observe(EntityHolder.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(new Consumer<EntityHolder>() {
                @Override
                public void accept(EntityHolder commentInputClickEvent) throws Exception {
                    PlaybackMedia mediaSrcEntity = commentInputClickEvent.getEntity();
                    if (commentNum >= 0 && mediaSrcEntity != null && !TextUtils.isEmpty(mediaSrcEntity.getMediaType())) {
                        if (recordingId != null) {
                            CommentLogger.logPlaydetailAddComment("playdetail:comments", recordingId, commentNum, mediaSrcEntity.getMediaType());
                        }
                    }

                }
            });

    /**
     * Picture counterpart of the input-click logger. It logs with the bound pictureId and the
     * fixed media type "image", under the same loaded check.
     */
    private Disposable pictureInputSubscription = EventBus.getInstance()
            .observe(PictureInputClickEvent.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(new Consumer<PictureInputClickEvent>() {
                @Override
                public void accept(PictureInputClickEvent commentInputClickEvent) throws Exception {
                    PictureDetailModel detail = commentInputClickEvent.getPictureDetail();
                    if (commentNum >= 0 && detail != null) {
                        CommentLogger.logImagedetailAddComment("imagedetail:comments", pictureId, commentNum, "image");
                    }
                }
            });

    /**
     * A report flow that asks for deletion deletes whatever selectedComment is at that moment.
     */
    private Disposable reportSubscription = EventBus.getInstance()
            .observe(CommentReportEvent.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(commentReportEvent -> {
                if (commentReportEvent != null && commentReportEvent.shouldDelete()) {
                    deleteComment();
                }
            });


    @Override
    public void onDetach() {
    }

    /**
     * Removes a deleted comment from its own list by object equality, then removes its copy from
     * the other list by comment id. It tells the view both removed beans in one call.
     */
    private void removeComment(CommentBean commentBean) {
        CommentBean hotDeleteBean = null;
        CommentBean newDeleteBean = null;
        List<CommentBean> otherData;
        if (commentBean.isHot()) {
            hotDeleteBean = commentBean;
            hotComments.remove(hotDeleteBean);
            otherData = recentComments;
        } else {
            newDeleteBean = commentBean;
            recentComments.remove(newDeleteBean);
            otherData = hotComments;
        }
        // With no id there is nothing to match in the other list. Only the bean's own list
        // changes, and the other argument to the view stays null.
        String id = commentBean.getCommentId();
        if (!TextUtils.isEmpty(id)) {
            // Example: deleting hot comment "c7" removes it from hotComments. The scan then finds
            // the recent item with id "c7" and removes it, and the view gets both beans. Only the
            // first match is removed.
            for (CommentBean itemBean : otherData) {
                if (itemBean != null && id.equals(itemBean.getCommentId())) {
                    if (commentBean.isHot()) {
                        newDeleteBean = itemBean;
                        recentComments.remove(newDeleteBean);
                    } else {
                        hotDeleteBean = itemBean;
                        hotComments.remove(hotDeleteBean);
                    }
                    break;
                }
            }
        }
        // Either argument may be null when that list held no copy.
        view.removeComments(hotDeleteBean, newDeleteBean);
    }


    /**
     * Picks the loader by type. For any type other than 0 or 1, nothing is loaded.
     */
    @Override
    public void loadComments() {
        if (type == 0) {
            loadRecordingComments(recording);
        } else if (type == 1) {
            loadPictureComments(pictureDetail);
        }
    }

    /**
     * Loads the first page for a recording. The request uses the recordingId field set by the bind
     * methods, not the passed entity's own id.
     */
    public void loadRecordingComments(PlaybackMedia mediaSrcEntity) {
        // checkNetwork has already shown the network error, so returning is enough here.
        if (!checkNetwork()) {
            return;
        }
        if (mediaSrcEntity.isCommentOpen()) {
            BaseObserver<CommentResponse> subscriber = new BaseObserver<CommentResponse>() {

                @Override
                public void onNext(CommentResponse commentMessageBean) {
                    handleRecordingComments(commentMessageBean);
                }

                @Override
                public void onComplete() {
                    view.onLoadFinished();
                }

                // On failure the cursor is cleared. A later loadMoreComments then only refreshes
                // the disabled load-more state instead of paging.
                @Override
                public void onError(Throwable e) {
                    view.showLoadError();
                    callback = "";
                }

                public void handleRecordingComments(CommentResponse commentMessageBean) {
                    if (commentMessageBean != null) {
                        // The server's status overrides the local open flag. A closed answer
                        // updates the recording and posts CommentStatusEvent instead of showing
                        // lists, and this presenter's own status subscription receives that event
                        // too.
                        if (Recordings.isCommentOpen(commentMessageBean.getCommentStatus())) {
                            // Both lists are replaced, not appended, so a reload after rebinding
                            // starts from the server's data. hotCommentNum records the hot list
                            // size, or 0 when the server sends none.
                            hotComments.clear();
                            List<CommentBean> hotCommentList = commentMessageBean.getHotComment();
                            if (hotCommentList != null && hotCommentList.size() > 0) {
                                hotComments.addAll(hotCommentList);
                                hotCommentNum = hotCommentList.size();
                            } else {
                                hotCommentNum = 0;
                            }
                            recentComments.clear();
                            recentComments.addAll(commentMessageBean.getData());
                            commentNum = commentMessageBean.getCommentNum();
                            callback = commentMessageBean.getCallback();
                            view.showComments(hotComments, recentComments);
                            // A non-empty cursor enables load-more. Callback "" or null disables
                            // it.
                            view.setLoadMoreEnabled(!TextUtils.isEmpty(callback));
                        } else {
                            mediaSrcEntity.getRecordings().updateCommentStatus(false);
                            EventBus.getInstance().post(new CommentStatusEvent(mediaSrcEntity.getRecordingId(), 1));
                        }
                    }
                }
            };
            api.getRecordingComments(recordingId, subscriber);

            // Tracked so release() can cancel the request.
            disposables.add(subscriber.getDisposable());
        } else {
            // Comments are closed locally, so no request is made. The view still gets
            // onLoadFinished, as after a completed request.
            view.showCommentClosed();
            view.onLoadFinished();
        }
    }

    /**
     * Loads the first page for a picture. It returns without any view call when the model is
     * missing.
     */
    public void loadPictureComments(PictureDetailModel pictureDetail) {
        if (pictureDetail == null || pictureDetail.pictureModel == null) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        if (pictureDetail.pictureModel.isCommentOpen()) {
            BaseObserver<CommentResponse> subscriber = new BaseObserver<CommentResponse>() {

                @Override
                public void onNext(CommentResponse commentMessageBean) {
                    handlePictureComments(commentMessageBean);
                }

                @Override
                public void onComplete() {
                    view.onLoadFinished();
                }

                @Override
                public void onError(Throwable e) {
                    view.showLoadError();
                    callback = "";
                }

                public void handlePictureComments(CommentResponse commentMessageBean) {
                    if (commentMessageBean != null) {
                        hotComments.clear();
                        List<CommentBean> hotCommentList = commentMessageBean.getHotComment();
                        if (hotCommentList != null && hotCommentList.size() > 0) {
                            hotComments.addAll(hotCommentList);
                            hotCommentNum = hotCommentList.size();
                        } else {
                            hotCommentNum = 0;
                        }
                        // Unlike the recording path, an empty or null data page leaves the
                        // previous recent list in place instead of clearing it. The view then
                        // shows the old recent comments with the new hot ones.
                        List<CommentBean> commentBeanList = commentMessageBean.getData();
                        if (commentBeanList != null && commentBeanList.size() > 0) {
                            recentComments.clear();
                            recentComments.addAll(commentBeanList);
                        }
                        commentNum = commentMessageBean.getCommentNum();
                        callback = commentMessageBean.getCallback();
                        view.showComments(hotComments, recentComments);
                        view.setLoadMoreEnabled(!TextUtils.isEmpty(callback));
                    }
                }
            };
            // Sent with the pictureId field from bindPicture.
            api.getPictureComments(pictureId, subscriber);

            disposables.add(subscriber.getDisposable());
        } else {
            // Marks the model closed and broadcasts the picture status with code 1. For the bound
            // picture, this presenter's own picture status subscription also sees it and reads the
            // now-closed model.
            pictureDetail.pictureModel.setCommentOpen(false);
            EventBus.getInstance().post(new PictureStatus(pictureDetail.pictureModel.id, 1));
            view.showCommentClosed();
            view.onLoadFinished();
        }
    }

    /**
     * Fetches the next page with the stored cursor. With no cursor it only re-syncs the load-more
     * switch, which turns it off.
     */
    public void loadMoreComments() {
        if (!checkNetwork()) {
            return;
        }
        if (TextUtils.isEmpty(callback)) {
            updateLoadMoreState();
            return;
        }
        if (type == 0) {
            loadMoreRecordingComments();
        } else if (type == 1) {
            loadMorePictureComments();
        }
    }


    /**
     * Appends one page for a recording. The new cursor replaces the old one, so each call moves
     * forward a page.
     */
    private void loadMoreRecordingComments() {
        BaseObserver<CommentResponse> subscriber = new BaseObserver<CommentResponse>() {

            @Override
            public void onNext(CommentResponse moreComments) {
                handleMoreComments(moreComments);
            }

            // Completion and error both end by re-syncing load-more from the cursor. The switch is
            // therefore on only while another page is known.
            @Override
            public void onComplete() {
                updateLoadMoreState();
            }

            @Override
            public void onError(Throwable e) {
                callback = "";
                updateLoadMoreState();
            }

            public void handleMoreComments(CommentResponse moreComments) {
                // A null response ends paging.
                if (moreComments == null) {
                    callback = "";
                } else {
                    List<CommentBean> recentCommentList = moreComments.getData();
                    callback = moreComments.getCallback();
                    if (recentCommentList != null && !recentCommentList.isEmpty()) {
                        recentComments.addAll(recentCommentList);
                    }
                    // The view gets the page exactly as returned, even when empty or null. The
                    // local list grows only on non-empty pages.
                    view.appendComments(recentCommentList);
                }
            }
        };
        // The cursor string alone identifies the next page; no recording id is sent.
        api.getRecordingCommentsMore(callback, subscriber);
        disposables.add(subscriber.getDisposable());
    }


    /**
     * Returns -1 until the first page loads.
     */
    public int getCommentNum() {
        return this.commentNum;
    }

    /**
     * Negative input is clamped: setCommentNum(-3) stores 0.
     */
    public void setCommentNum(int num) {
        commentNum = num < 0 ? 0 : num;
    }

    /**
     * Also -1 until a first load. After that it is the size of the last hot list received, or
     * whatever setHotCommentNum stored.
     */
    public int getHotCommentNum() {
        return this.hotCommentNum;
    }

    public void setHotCommentNum(int num) {
        hotCommentNum = num < 0 ? 0 : num;
    }

    /**
     * The single mapping from the cursor to the load-more switch.
     */
    private void updateLoadMoreState() {
        view.setLoadMoreEnabled(!TextUtils.isEmpty(callback));
    }

    /**
     * Picture counterpart of loadMoreRecordingComments, with the same cursor and append rules.
     */
    private void loadMorePictureComments() {
        BaseObserver<CommentResponse> subscriber = new BaseObserver<CommentResponse>() {

            @Override
            public void onNext(CommentResponse moreComments) {
                handleMoreComments(moreComments);
            }

            @Override
            public void onComplete() {
                updateLoadMoreState();
            }

            @Override
            public void onError(Throwable e) {
                callback = "";
                updateLoadMoreState();
            }

            public void handleMoreComments(CommentResponse moreComments) {
                if (moreComments == null) {
                    callback = "";
                } else {
                    List<CommentBean> recentCommentList = moreComments.getData();
                    callback = moreComments.getCallback();
                    if (recentCommentList != null && !recentCommentList.isEmpty()) {
                        recentComments.addAll(recentCommentList);
                    }
                    view.appendComments(recentCommentList);
                }
            }
        };
        api.getPictureCommentsMore(callback, subscriber);
        disposables.add(subscriber.getDisposable());
    }

    /**
     * Opens the report screen for selectedComment, passing a different report category constant
     * for recordings and for pictures. Without an activity from a bind call it does nothing.
     */
    public void reportComment(int resson) {
        if (!checkNetwork() || activity == null) {
            return;
        }
        if (type == 0) {
            ReportHelper.Companion.startReport(activity, 3, selectedComment.getCommentId(), 0);
        } else if (type == 1) {
            ReportHelper.Companion.startReport(activity, 8, selectedComment.getCommentId(), 0);
        }
    }

    /**
     * Reply from the comment menu. It posts a reply event with the selected comment's id and its
     * author's user id and stage name, and logs the source as "item".
     */
    public void openReplyInput() {
        if (selectedComment != null) {
            UserModel userBean = selectedComment.getUser();
            if (type == 0) {
                EventBus.getInstance().post(new CommentReplyEvent(selectedComment.getRecordingId(), selectedComment.getCommentId(), userBean.userID, userBean.stageName));
                CommentLogger.logPlaydetailReply("item", recordingId, selectedComment.getCommentId(), selectedComment.getUserId());
            } else if (type == 1) {
                EventBus.getInstance().post(new PictureReplyEvent(selectedComment.getPictureId(), selectedComment.getCommentId(), userBean.userID, userBean.stageName));
                CommentLogger.logImagedetailReply("item", pictureId, selectedComment.getCommentId(), selectedComment.getUserId());
            }
        }
    }

    /**
     * Deletes selectedComment optimistically: the success toast and the DELETE change event go out
     * before any request. That event removes the comment from the lists through
     * commentListSubscription. A comment with no id is removed locally only, with no server call.
     */
    public void deleteComment() {
        if (!checkNetwork()) {
            return;
        }

        CommonUtils.showToast(R.string.delete_comment_success);
        EventBus.getInstance().post(new CommentChangeEvent(CommentChangeEvent.ActionType.DELETE, selectedComment));
        final String commentId = selectedComment.getCommentId();
        if (!TextUtils.isEmpty(commentId)) {
            if (type == 0) {
                deleteRecordingComment();
            } else if (type == 1) {
                deletePictureComment();
            }
        }
    }

    /**
     * Server delete for a picture comment. On completion it posts a CommentImageEvent with code 2
     * and logs success. selectedComment is read when the request finishes, so it is whatever is
     * selected by then.
     */
    private void deletePictureComment() {
        BaseObserver<ApiResponse> subscriber = new BaseObserver<ApiResponse>() {

            @Override
            public void onNext(ApiResponse noBodyEntity) {
                handleResponse(noBodyEntity);
            }

            @Override
            public void onComplete() {
                if (selectedComment != null) {
                    EventBus.getInstance().post(new CommentImageEvent(selectedComment.getCommentId(), selectedComment.getPictureId(), 2));
                    CommentLogger.logImagedetailDelete(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                CommentLogger.logImagedetailDelete(false);
            }

            public void handleResponse(ApiResponse noBodyEntity) {

            }
        };
        api.deletePictureComment(selectedComment.getCommentId(), selectedComment.getPictureId(), subscriber);

        disposables.add(subscriber.getDisposable());
    }

    /**
     * Server delete for a recording comment. onFinish posts a CommentRecordingEvent with code 2
     * and logs success, while API and network errors log failure.
     */
    private void deleteRecordingComment() {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse messageBean) {
            }

            @Override
            public void onFinish() {
                if (selectedComment != null) {
                    EventBus.getInstance().post(new CommentRecordingEvent(selectedComment.getCommentId(), selectedComment.getRecordingId(), 2));
                    CommentLogger.logPlaydetailDelete(true);
                }

            }

            @Override
            public void onApiError(int code, String message) {
                CommentLogger.logPlaydetailDelete(false);
            }

            @Override
            public void onNetworkError() {
                CommentLogger.logPlaydetailDelete(false);
            }

        };
        api.deleteRecordingComment(selectedComment.getCommentId(), selectedComment.getRecordingId(), subscriber);

        disposables.add(subscriber.getDisposable());
    }

    /**
     * Tapping a comment. A comment that needs resending is resent. Any other comment becomes
     * selectedComment and the menu opens with two flags: whether its author is the current user,
     * and whether the current user owns the recording or picture. Comments whose user or user id
     * is missing are ignored.
     */
    public void clickCommentItem(CommentBean bean) {
        if (bean != null) {
            final UserModel userBean = bean.getUser();
            if (userBean != null && !TextUtils.isEmpty(userBean.userID)) {
                if (bean.needResend()) {
                    resendComment(bean);
                } else {
                    selectedComment = bean;
                    boolean currentUserIsMe = UserManager.isCurrentUser(userBean.userID);
                    boolean currentUserIsCreator = false;
                    // For recordings the owner chain is dereferenced without checks. A
                    // NullPointerException anywhere in it is caught and leaves the creator flag
                    // false.
                    try {
                        if (type == 0) {
                            String myId = recording.getRecordings().getUser().userID;
                            currentUserIsCreator = UserManager.isCurrentUser(myId);
                        } else if (type == 1) {
                            if (pictureDetail != null && pictureDetail.user != null) {
                                String myId = pictureDetail.user.userID;
                                currentUserIsCreator = UserManager.isCurrentUser(myId);
                            }
                        }
                    } catch (NullPointerException e) {
                        LogUtils2.d(TAG, "clickCommentItem(), getMediaSrc is null");
                    }
                    view.showCommentMenu(currentUserIsMe, currentUserIsCreator);
                }
            }
        }
    }

    /**
     * Reply button on a row. It posts the same events as openReplyInput, but for the tapped bean
     * and logged with source "button". It does not change selectedComment.
     */
    public void clickCommentItemReply(CommentBean bean) {
        if (bean != null && bean.getUser() != null) {
            final UserModel userBean = bean.getUser();
            if (type == 0) {
                EventBus.getInstance().post(new CommentReplyEvent(bean.getRecordingId(), bean.getCommentId(), userBean.userID, userBean.stageName));
                CommentLogger.logPlaydetailReply("button", recordingId, bean.getCommentId(), bean.getUserId());
            } else if (type == 1) {
                EventBus.getInstance().post(new PictureReplyEvent(bean.getPictureId(), bean.getCommentId(), userBean.userID, userBean.stageName));
                CommentLogger.logImagedetailReply("button", pictureId, bean.getCommentId(), bean.getUserId());
            }
        } else {
            LogUtils2.d(TAG, "clickCommentItemReply(), bean or userbean is null");
        }
    }


    /**
     * Sends the bean's current liked flag to the server: true sends a like, false an unlike. The
     * bean must therefore already hold the wanted state. The flag and count are then copied to the
     * matching copy in the other list, and the view is told the position changed before any
     * response arrives.
     */
    public void likeComment(CommentBean bean, int position) {
        if (bean != null) {
            boolean isLiked = bean.isLiked();
            if (isLiked) {
                likeCommentDispatch(bean);
            } else {
                unlikeComment(bean);
            }
            String beanId = bean.getCommentId();
            if (!TextUtils.isEmpty(beanId)) {
                List<CommentBean> otherData;
                if (bean.isHot()) {
                    otherData = recentComments;
                } else {
                    otherData = hotComments;
                }
                // Example: liking recent comment "c3" that also appears in hotComments sets the
                // hot copy's liked flag and like count to the recent bean's values.
                for (CommentBean itemBean : otherData) {
                    if (itemBean != null && beanId.equals(itemBean.getCommentId())) {
                        itemBean.setLiked(bean.isLiked());
                        itemBean.setLikeCount(bean.getLikeCount());
                        break;
                    }
                }
            }
            view.notifyLikeChanged(position);
        }
    }

    /**
     * Binds a recording and loads its comments, but only when its id differs from the bound one,
     * so binding the same recording again does nothing. The activity is stored in every case, for
     * reporting.
     */
    public void bindRecording(final Activity activity, PlaybackMedia recording) {
        this.activity = activity;
        if (recording != null && !TextUtils.isEmpty(recording.getRecordingId())) {
            if (!TextUtils.equals(recording.getRecordingId(), recordingId)) {
                recordingId = recording.getRecordingId();
                this.recording = recording;
                loadComments();
            }
        }
    }

    /**
     * Unlike bindRecording, this reloads even when the id is unchanged, replacing both lists.
     */
    public void rebindRecording(final Activity activity, PlaybackMedia recording) {
        this.activity = activity;
        if (recording != null && !TextUtils.isEmpty(recording.getRecordingId())) {
            recordingId = recording.getRecordingId();
            this.recording = recording;
            loadComments();
        }
    }

    /**
     * Picture counterpart of bindRecording, keyed on the picture model id.
     */
    public void bindPicture(final Activity activity, PictureDetailModel pictureDetail) {
        this.activity = activity;
        if (pictureDetail != null && pictureDetail.pictureModel != null && !TextUtils.isEmpty(pictureDetail.pictureModel.id)) {
            if (!TextUtils.equals(pictureDetail.pictureModel.id, pictureId)) {
                pictureId = pictureDetail.pictureModel.id;
                this.pictureDetail = pictureDetail;
                loadComments();
            }
        }
    }

    /**
     * Cancels every tracked request and ends all six bus subscriptions. Afterwards the presenter
     * receives no events, and new requests are cancelled as they are added.
     */
    public void release() {
        if (disposables != null) {
            disposables.dispose();
        }
        commentListSubscription.dispose();
        commentInputSubscription.dispose();
        commentStatusSubscription.dispose();
        reportSubscription.dispose();
        pictureInputSubscription.dispose();
        pictureStatusSubscription.dispose();
    }

    /**
     * Skips comments with no id and returns when offline, with checkNetwork showing its own error.
     */
    private void unlikeComment(CommentBean bean) {
        if (!checkNetwork() || TextUtils.isEmpty(bean.getCommentId())) {
            return;
        }
        if (type == 0) {
            unlikeRecordingComment(bean);

        } else if (type == 1) {
            unlikePictureComment(bean);
        }
    }

    /**
     * Picture unlike sends both the comment id and the picture id. Success goes to
     * view.onLikeResult with the original bean; failure calls onLikeError. Both outcomes are
     * logged.
     */
    private void unlikePictureComment(final CommentBean bean) {
        BaseObserver<ApiResponse> dislikeSubscriber = new BaseObserver<ApiResponse>() {

            @Override
            public void onNext(ApiResponse noBodyEntity) {
                handleResponse(noBodyEntity);
            }

            public void handleResponse(ApiResponse noBodyEntity) {
                view.onLikeResult(bean);
            }

            @Override
            public void onError(Throwable e) {
                view.onLikeError();
                CommentLogger.logImagedetailEvent("unlike_comment", false);
            }

            @Override
            public void onComplete() {
                CommentLogger.logImagedetailEvent("unlike_comment", true);
            }
        };
        api.unlikePictureComment(bean.getCommentId(), bean.getPictureId(), dislikeSubscriber);
        disposables.add(dislikeSubscriber.getDisposable());
    }

    /**
     * Recording unlike needs only the comment id, with the same view and logging results as the
     * picture path.
     */
    private void unlikeRecordingComment(final CommentBean bean) {
        BaseObserver<ApiResponse> dislikeSubscriber = new BaseObserver<ApiResponse>() {

            @Override
            public void onNext(ApiResponse noBodyEntity) {
                handleResponse(noBodyEntity);
            }

            public void handleResponse(ApiResponse noBodyEntity) {
                view.onLikeResult(bean);
            }

            @Override
            public void onError(Throwable e) {
                view.onLikeError();
                CommentLogger.logPlaydetailEvent("unlike_comment", false);
            }

            @Override
            public void onComplete() {
                CommentLogger.logPlaydetailEvent("unlike_comment", true);
            }
        };
        api.unlikeComment(bean.getCommentId(), dislikeSubscriber);
        disposables.add(dislikeSubscriber.getDisposable());
    }

    /**
     * Like counterpart of unlikeComment, with the same id and network guards.
     */
    private void likeCommentDispatch(CommentBean bean) {
        if (!checkNetwork() || TextUtils.isEmpty(bean.getCommentId())) {
            return;
        }
        if (type == 0) {
            likeRecordingComment(bean);

        } else if (type == 1) {
            likePictureComment(bean);
        }
    }


    /**
     * The picture like call takes the picture id first and then the comment id, the reverse of the
     * unlike call's argument order.
     */
    private void likePictureComment(final CommentBean bean) {
        BaseObserver<ApiResponse> likeSubscriber = new BaseObserver<ApiResponse>() {

            @Override
            public void onNext(ApiResponse noBodyEntity) {
                handleResponse(noBodyEntity);
            }

            public void handleResponse(ApiResponse noBodyEntity) {
                view.onLikeResult(bean);

            }

            @Override
            public void onError(Throwable e) {
                view.onLikeError();
                CommentLogger.logImagedetailEvent("like_comment", false);
            }

            @Override
            public void onComplete() {
                CommentLogger.logImagedetailEvent("like_comment", true);
            }
        };
        api.likePictureComment(bean.getPictureId(), bean.getCommentId(), likeSubscriber);
        disposables.add(likeSubscriber.getDisposable());
    }

    /**
     * Recording like needs only the comment id. view.onLikeResult receives the original bean, not
     * the response.
     */
    private void likeRecordingComment(final CommentBean bean) {
        BaseObserver<ApiResponse> likeSubscriber = new BaseObserver<ApiResponse>() {

            @Override
            public void onNext(ApiResponse noBodyEntity) {
                handleResponse(noBodyEntity);
            }

            public void handleResponse(ApiResponse noBodyEntity) {
                view.onLikeResult(bean);

            }

            @Override
            public void onError(Throwable e) {
                view.onLikeError();
                CommentLogger.logPlaydetailEvent("like_comment", false);
            }

            @Override
            public void onComplete() {
                CommentLogger.logPlaydetailEvent("like_comment", true);
            }
        };
        api.likeComment(bean.getCommentId(), likeSubscriber);
        disposables.add(likeSubscriber.getDisposable());
    }

    /**
     * A bean with no reply target is resent as a top-level comment; one with a reply user is
     * resent as a reply.
     */
    private void resendComment(final CommentBean bean) {
        if (bean != null) {
            if (bean.getReplyUser() == null) {
                resendNewComment(bean);
            } else {
                resendReply(bean);
            }
        }
    }


    private void resendNewComment(final CommentBean bean) {
        if (type == 0) {
            resendRecordingComment(bean);
        } else if (type == 1) {
            resendPictureComment(bean);
        }
    }


    /**
     * Reposts a failed picture comment. On success it copies the placeholder's fake id onto the
     * server's bean and clears the resend flag before view.updateComment. It then posts an image
     * comment event with code 1 and records a "Comment" tracking event.
     */
    private void resendPictureComment(final CommentBean bean) {
        ApiSubscriber<CommentBean> commentSubscriber = new ApiSubscriber<CommentBean>() {
            @Override
            public void onSuccess(CommentBean messageBean) {
                CommonUtils.showToast(R.string.comment_resend_success);
                messageBean.setFakeId(bean.getFakeId());
                messageBean.setNeedResend(false);
                view.updateComment(messageBean);
                CommentLogger.logImagedetailResend("add", true);
                EventBus.getInstance().post(new CommentImageEvent(bean.getCommentId(), bean.getPictureId(), 1));
                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(int code, String message) {
                CommonUtils.showToast(message);
                CommentLogger.logImagedetailResend("add", false);
            }

            @Override
            public void onNetworkError() {
                CommonUtils.showToast(ResourceUtils.getString(R.string.network_error_toast));
                CommentLogger.logImagedetailResend("add", false);
            }
        };
        // Passes "0" in the position where resendPictureReply passes the comment id.
        api.postPictureComment(bean.getPictureId(), bean.getComment(), "0", commentSubscriber);


        disposables.add(commentSubscriber.getDisposable());
    }

    /**
     * Recording counterpart of resendPictureComment. It posts by recording id and broadcasts a
     * CommentRecordingEvent with code 1 on success.
     */
    private void resendRecordingComment(final CommentBean bean) {
        ApiSubscriber<CommentBean> commentSubscriber = new ApiSubscriber<CommentBean>() {
            @Override
            public void onSuccess(CommentBean messageBean) {
                CommonUtils.showToast(R.string.comment_resend_success);
                messageBean.setFakeId(bean.getFakeId());
                messageBean.setNeedResend(false);
                view.updateComment(messageBean);
                CommentLogger.logPlaydetailResend("add", true);
                EventBus.getInstance().post(new CommentRecordingEvent(bean.getCommentId(), bean.getRecordingId(), 1));
                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(int code, String message) {
                // API errors show the server's message and network errors a fixed string. Either
                // way the placeholder keeps its resend flag, since nothing updates it.
                CommonUtils.showToast(message);
                CommentLogger.logPlaydetailResend("add", false);
            }

            @Override
            public void onNetworkError() {
                CommonUtils.showToast(ResourceUtils.getString(R.string.network_error_toast));
                CommentLogger.logPlaydetailResend("add", false);
            }
        };
        api.postComment(bean.getRecordingId(), bean.getComment(), commentSubscriber);


        disposables.add(commentSubscriber.getDisposable());
    }

    /**
     * Picks the reply resend path by type, as resendNewComment does for top-level comments.
     */
    private void resendReply(final CommentBean bean) {
        if (type == 0) {
            resendRecordingReply(bean);
        } else if (type == 1) {
            resendPictureReply(bean);
        }
    }

    /**
     * Reposts a failed picture reply, using the original comment id as the parent argument. It has
     * the same success handling as a top-level resend, but logs under "reply".
     */
    private void resendPictureReply(final CommentBean bean) {
        if (bean.getReplyUser() != null) {
            final UserModel replyUserBean = bean.getReplyUser();

            ApiSubscriber<CommentBean> commentSubscriber = new ApiSubscriber<CommentBean>() {

                @Override
                public void onSuccess(CommentBean messageBean) {
                    CommonUtils.showToast(R.string.comment_resend_success);
                    messageBean.setFakeId(bean.getFakeId());
                    messageBean.setNeedResend(false);
                    view.updateComment(messageBean);
                    if (replyUserBean != null) {
                        EventBus.getInstance().post(new CommentImageEvent(bean.getCommentId(), bean.getPictureId(), 1));
                    }
                    CommentLogger.logImagedetailResend("reply", true);
                    com.appsflyer.AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onApiError(int code, String message) {
                    CommonUtils.showToast(message);
                    CommentLogger.logImagedetailResend("reply", false);
                }

                @Override
                public void onNetworkError() {
                    CommonUtils.showToast(R.string.network_error_toast);
                    CommentLogger.logImagedetailResend("reply", false);
                }
            };

            api.postPictureComment(bean.getPictureId(), bean.getComment(), bean.getCommentId(), commentSubscriber);

            disposables.add(commentSubscriber.getDisposable());

        }
    }

    /**
     * Recording replies go through replyComment with the recording id, the reply target's user id,
     * the comment id and the text.
     */
    private void resendRecordingReply(final CommentBean bean) {
        if (bean.getReplyUser() != null) {
            final UserModel replyUserBean = bean.getReplyUser();

            ApiSubscriber<CommentBean> commentSubscriber = new ApiSubscriber<CommentBean>() {

                @Override
                public void onSuccess(CommentBean messageBean) {
                    CommonUtils.showToast(R.string.comment_resend_success);
                    messageBean.setFakeId(bean.getFakeId());
                    messageBean.setNeedResend(false);
                    view.updateComment(messageBean);
                    if (replyUserBean != null) {
                        EventBus.getInstance().post(new CommentRecordingEvent(bean.getCommentId(), bean.getRecordingId(), 1));
                    }
                    CommentLogger.logPlaydetailResend("reply", true);
                    com.appsflyer.AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onApiError(int code, String message) {
                    CommonUtils.showToast(message);
                    CommentLogger.logPlaydetailResend("reply", false);
                }

                @Override
                public void onNetworkError() {
                    CommonUtils.showToast(R.string.network_error_toast);
                    CommentLogger.logPlaydetailResend("reply", false);
                }
            };
            api.replyComment(bean.getRecordingId(), replyUserBean.userID, bean.getCommentId(), bean.getComment(), commentSubscriber);

            disposables.add(commentSubscriber.getDisposable());

        }
    }

    /**
     * Returns whether a network connection exists, and shows the view's network error when it does
     * not. Callers just return on false.
     */
    private boolean checkNetwork() {
        boolean networkActive = NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext());
        if (!networkActive) {
            this.view.showNetworkError();
        }
        return networkActive;
    }
}
