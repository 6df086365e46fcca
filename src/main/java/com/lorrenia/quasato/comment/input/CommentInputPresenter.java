/*
 * Drives a comment input box for either a recording or a picture. It tracks which target the user
 * is commenting on or replying to, sends the text through the API client, and keeps drafts per
 * target. Target and reply state arrive through setRecordingSource/setPictureSource and through
 * four event-bus subscriptions, which are created with the instance and switch between
 * plain-comment and reply mode. sendComment checks the network and the current user, then routes
 * to one of four senders by the reply flag and the input type fixed at construction. Each sender
 * posts a local placeholder, sends the request, and later posts an update matched by fake id or a
 * retry event.
 */
package com.lorrenia.quasato.comment.input;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.comment.CommentLogger;
import com.lorrenia.quasato.comment.event.CommentChangeEvent;
import com.lorrenia.quasato.comment.input.entity.CommentCommonEvent;
import com.lorrenia.quasato.comment.input.entity.CommentReplyEvent;
import com.lorrenia.quasato.comment.input.entity.PictureCommentEvent;
import com.lorrenia.quasato.comment.input.entity.PictureReplyEvent;
import com.lorrenia.quasato.comment.model.CommentBean;
import com.lorrenia.quasato.event.CommentImageEvent;
import com.lorrenia.quasato.event.CommentRecordingEvent;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class CommentInputPresenter implements CommentInputContract.Presenter {
    private static final String TAG = CommentInputPresenter.class.getSimpleName();
    /**
     * Values for inputType, passed in as commentType by the constructor. Any other value makes
     * dispatchComment, dispatchReply and saveInput do nothing and getSavedInput return null.
     */
    private static final int INPUT_TYPE_RECORDING = 0;
    private static final int INPUT_TYPE_PICTURE = 1;

    //评论输入的类型，默认音频
    private int inputType = INPUT_TYPE_RECORDING;


    //音频id
    private String commentId;

    //图片id
    private String pictureId;
    /**
     * Read only when building the analytics params in the recording senders' onFinish. It is set
     * together with trendLogBean, and only when setRecordingSource switches to a new recording.
     */
    private String tweetId;

    //回复评论id,回复时有值
    private String replyCommentId;
    //回复用户id
    private String replyUserId;
    //回复用户名
    private String replyUserName;
    //评论发送是否是登录之后
    private boolean isLoggingIn = false;
    //是否是回复评论
    private boolean isReplying = false;

    /**
     * Drafts keyed by the target id (commentId or pictureId), or by replyCommentId while replying.
     * HashMap accepts a null key, so a draft saved before any target is set is stored under null.
     */
    private final Map<String, CharSequence> mInputCache = new HashMap<>();

    //统计用
    private TweetTrendLogBean trendLogBean;


    private CommentInputContract.View2 view;
    private ApiClient api;
    /**
     * Holds every request disposable so onPageUnload can cancel requests still in flight. Once it
     * is disposed, RxJava disposes anything later added to it at once, so the presenter cannot
     * send after unload.
     */
    private CompositeDisposable disposables;

    //订阅评论事件
    private Disposable commentEventSubscription = EventBus.getInstance()
            .toObservable(CommentCommonEvent.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onCommentCommonEvent((CommentCommonEvent) o);
                }

                // Switches back to plain-comment mode for the recording in the event. The hint
                // shows the current user's stage name rather than a reply target.
                public void onCommentCommonEvent(CommentCommonEvent commentInputCommonEvent) throws Exception {
                    if (commentInputCommonEvent == null) {
                        return;
                    }
                    // Passing false drops only the reply state and keeps mInputCache, so drafts
                    // survive the switch back to commenting.
                    resetInput(false);
                    commentId = commentInputCommonEvent.getRecordingId();
                    view.setHint(ResourceUtils.getStringFormatted(R.string.detail_input_hint_username, UserManager2.INSTANCE.getCurrentStageName()));
                }
            });



    //订阅图片评论事件
    private Disposable pictureEventSubscription = EventBus.getInstance()
            .toObservable(PictureCommentEvent.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onPictureCommentEvent((PictureCommentEvent) o);
                }

                // Picture counterpart of the common-comment handler: it leaves reply mode, keeps
                // drafts and sets pictureId from the event.
                public void onPictureCommentEvent(PictureCommentEvent commentInputCommonEvent) throws Exception {
                    if (commentInputCommonEvent == null) {
                        return;
                    }
                    resetInput(false);
                    pictureId = commentInputCommonEvent.getPictureId();
                    view.setHint(ResourceUtils.getStringFormatted(R.string.detail_input_hint_username, UserManager2.INSTANCE.getCurrentStageName()));
                }
            });

    //订阅回复事件
    private Disposable replyEventSubscription = EventBus.getInstance()
            .toObservable(CommentReplyEvent.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onCommentReplyEvent((CommentReplyEvent) o);
                }

                // Events whose isReply() is false are ignored. The others enter reply mode and
                // copy the recording id plus the reply target, which sendRecordingReply later
                // requires to be non-empty. The cache is not reset, so getSavedInput now looks up
                // the draft under replyCommentId.
                public void onCommentReplyEvent(CommentReplyEvent commentInputReplyEvent) throws Exception {
                    if (commentInputReplyEvent == null || !commentInputReplyEvent.isReply()) {
                        return;
                    }
                    isReplying = true;
                    commentId = commentInputReplyEvent.getRecordingId();
                    replyCommentId = commentInputReplyEvent.getReplyCommentId();
                    replyUserId = commentInputReplyEvent.getReplyUserId();
                    replyUserName = commentInputReplyEvent.getReplyUserName();
                    String hint = ResourceUtils.getStringFormatted(R.string.comment_reply_hint_template, replyUserName);
                    view.setHint(hint);
                }
            });

    //订阅图片回复事件
    private Disposable pictureReplySubscription = EventBus.getInstance()
            .toObservable(PictureReplyEvent.class)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onPictureReplyEvent((PictureReplyEvent) o);
                }

                // Same as the recording reply handler, but it sets pictureId, which is the id
                // sendPictureReply checks and posts to.
                public void onPictureReplyEvent(PictureReplyEvent commentInputReplyEvent) throws Exception {
                    if (commentInputReplyEvent == null || !commentInputReplyEvent.isReply()) {
                        return;
                    }
                    isReplying = true;
                    pictureId = commentInputReplyEvent.getPictureId();
                    replyCommentId = commentInputReplyEvent.getReplyCommentId();
                    replyUserId = commentInputReplyEvent.getReplyUserId();
                    replyUserName = commentInputReplyEvent.getReplyUserName();
                    String hint = ResourceUtils.getStringFormatted(R.string.comment_reply_hint_template, replyUserName);
                    view.setHint(hint);
                }
            });

    /**
     * setPresenter runs last, so the view receives a presenter whose api client and disposables
     * are already built. The event subscriptions exist earlier, from field initialisation.
     */
    public CommentInputPresenter(CommentInputContract.View2 view, int commentType) {
        this.view = view;
        inputType = commentType;
        api = QuasaToApplication.getAppComponent().getApiClient();
        disposables = new CompositeDisposable();
        view.setPresenter(this);
    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public void onPageUnload() {
        // Each event subscription is disposed separately because none of them is in the composite.
        disposables.dispose();
        commentEventSubscription.dispose();
        replyEventSubscription.dispose();
        pictureEventSubscription.dispose();
        pictureReplySubscription.dispose();
    }

    /**
     * Stops with a toast when offline. With no current user it defers to sendAfterLogin, which
     * calls back into this method once the user info is fetched. Otherwise isReplying picks the
     * reply or the plain-comment path.
     */
    @Override
    public void sendComment(String comment) {
        Context appContext = QuasaToApplication.getAppContext();
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            view.showToast(ResourceUtils.getString(R.string.no_network_toast));
            return;
        }
        //если пользователь не залогинен, вначале пытаемся актуализировать данные о нем
        if (UserManager2.INSTANCE.getCurrentUser() == null) {
            // The text is captured in the login callback and re-sent through this same method, so
            // the network and reply checks run again on the second pass.
            sendAfterLogin(comment);
            return;
        }
        if (isReplying) {
            dispatchReply(comment);
        } else {
            dispatchComment(comment);
        }
    }



    //退出时保存评论输入的缓存
    @Override
    public void saveInput() {
        // Empty input is never stored, so an older draft under the same key stays in place.
        // Example: replying to comment "c9" on recording "r1" saves under "c9"; a plain comment on
        // "r1" saves under "r1".
        CharSequence commentContent = view.getInputContent();
        if (inputType == INPUT_TYPE_RECORDING) {
            if (TextUtils.isEmpty(commentContent)) {
                return;
            }
            String key=this.commentId;
            if (isReplying && !TextUtils.isEmpty(replyCommentId)) {
                key=replyCommentId;
            }
            mInputCache.put(key, commentContent);
        } else if (inputType == INPUT_TYPE_PICTURE) {
            if (TextUtils.isEmpty(commentContent)) {
                return;
            }
            String key=pictureId;
            if (isReplying && !TextUtils.isEmpty(replyCommentId)) {
                key=replyCommentId;
            }
            mInputCache.put(key, commentContent);
        }
    }

    /**
     * Uses the same key rule as saveInput, so a draft typed while replying is only found again
     * while replying to the same comment.
     */
    @Override
    public CharSequence getSavedInput() {
        if (inputType == INPUT_TYPE_RECORDING) {
            String key=commentId;
            if (isReplying && !TextUtils.isEmpty(replyCommentId)) {
                key=replyCommentId;
            }
            return mInputCache.get(key);
        } else if (inputType == INPUT_TYPE_PICTURE) {
            String key=pictureId;
            if (isReplying && !TextUtils.isEmpty(replyCommentId)) {
                key=replyCommentId;
            }
            return mInputCache.get(key);
        }
        return null;
    }

    /**
     * 按评论输入的类型发送评论
     */
    private void dispatchComment(String comment) {
        // Only types 0 and 1 are handled; any other inputType silently sends nothing.
        if (inputType == INPUT_TYPE_RECORDING) {
            sendRecordingComment(comment);
        } else if (inputType == INPUT_TYPE_PICTURE) {
            sendPictureComment(comment);
        }
    }

    /**
     * Fails with a toast when no picture is set. A missing user simply returns, because
     * sendComment has already handled the logged-out case. The placeholder's timestamp is in
     * seconds, e.g. 12,345,678 ms becomes 12,345.
     */
    private void sendPictureComment(String comment) {
        if (TextUtils.isEmpty(pictureId)) {
            view.showToast(ResourceUtils.getString(R.string.post_comment_failed));
            return;
        }
        UserModel userBean = UserManager2.INSTANCE.getCurrentUser();
        if (userBean == null) {
            return;
        }
        //组装数据，展示在评论列表，同时返回给后台
        final CommentBean localBean = CommentBean.assemblePictureCommonBean(pictureId, System.currentTimeMillis() / 1000, comment, userBean.userID, userBean.stageName, userBean.avatar);
        // Captured because pictureId can change, through setPictureSource or an event, before the
        // response arrives. The success event must name the picture this request was sent to.
        final String sentPictureId = pictureId;
        // The server's bean receives this fake id on success, so the UPDATE_FAKE event can find
        // and replace the placeholder inserted below.
        final long localFakeId = localBean.getFakeId();
        //插入本地评论
        insertLocalComment(localBean);

        // onNetworkError reuses onApiError with code -1, so both failures show a toast and mark
        // the placeholder for retry with the message.
        ApiSubscriber<CommentBean> commentCallback = new ApiSubscriber<CommentBean>() {
            @Override
            public void onSuccess(CommentBean model) {
                // Done before posting, because the comment list matches the placeholder by fake
                // id.
                model.setFakeId(localFakeId);
                //评论发送成功，更新评论列表中的本地评论，展示真实的评论
                EventBus.getInstance().post(new CommentChangeEvent(CommentChangeEvent.ActionType.UPDATE_FAKE, model));
                // The picture id is the one the request was sent to.
                if(sentPictureId != null) {
                    // The trailing 1 is passed as given to the picture event along with the new
                    // comment id.
                    EventBus.getInstance().post(new CommentImageEvent(model.getCommentId(),sentPictureId, 1));
                }
                view.onCommentSent();
                //统计评论次数
                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", (Map) null);
                CommentLogger.logImagedetailPost("add", true);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                view.showToast(message);
                // The placeholder stays in the list. The RETRY event carries the same local bean
                // plus the error message.
                retryComment(localBean, message);
                CommentLogger.logImagedetailPost("add", false);
            }

            @Override
            public void onNetworkError() {
                onApiError(-1, ResourceUtils.getString(R.string.network_error_toast));
            }
        };
        // Same endpoint as a picture reply, with "0" in the slot where sendPictureReply passes
        // replyCommentId.
        api.postPictureComment(pictureId, comment, "0", commentCallback);
        // The disposable is read right after the call and tracked so onPageUnload can cancel the
        // request.
        disposables.add(commentCallback.getDisposable());
        //重置回复状态并清除输入缓存
        resetInput(true);
    }

    /**
     * Recording counterpart of sendPictureComment, with the same checks, placeholder, fake-id
     * matching and retry handling. It additionally logs a click event with trend params when the
     * request finishes.
     */
    private void sendRecordingComment(String comment) {
        if (TextUtils.isEmpty(commentId)) {
            view.showToast(ResourceUtils.getString(R.string.post_comment_failed));
            return;
        }
        UserModel userBean = UserManager2.INSTANCE.getCurrentUser();
        if (userBean == null) {
            return;
        }
        //组装数据，展示在评论列表，同时返回给后台
        final CommentBean localBean = CommentBean.assembleCommonBean(commentId, System.currentTimeMillis() / 1000, comment, userBean.userID, userBean.stageName, userBean.avatar);
        // Keeps the recording id of this request, since commentId may be replaced before the
        // callback runs.
        final String sentCommentId = commentId;
        final long localFakeId = localBean.getFakeId();
        //插入本地评论
        insertLocalComment(localBean);

        ApiSubscriber<CommentBean> commentCallback = new ApiSubscriber<CommentBean>() {
            @Override
            public void onSuccess(CommentBean model) {
                model.setFakeId(localFakeId);
                //评论发送成功，更新评论列表中的本地评论，展示真实的评论
                EventBus.getInstance().post(new CommentChangeEvent(CommentChangeEvent.ActionType.UPDATE_FAKE, model));
                // The recording id is the one the comment was posted to.
                if(sentCommentId != null) {
                    EventBus.getInstance().post(new CommentRecordingEvent(model.getCommentId(),sentCommentId, 1));
                }
                view.onCommentSent();
                //统计评论次数
                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", (Map) null);
                CommentLogger.logPlaydetailPost("add", true, trendLogBean);
            }

            // Builds the click-log params from tweetId and trendLogBean. is_add 1 marks a comment,
            // and result depends on the subscriber's isReceivedValue().
            @Override
            public void onFinish() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("sm_id", tweetId);
                params.put("container_type", "record");
                TweetTrendLogBean.CREATOR.toParams(params, trendLogBean);
                // 1-评论,0-回复
                params.put("is_add", 1);
                if (isReceivedValue()) {
                    params.put("result", "success");
                } else {
                    params.put("result", "failed");
                }
                EventLogger.getInstance().trackClick("playdetail:comments", "post_comment", "add", params);
            }

            @Override
            public void onApiError(int code, String message) {
                view.showToast(message);
                retryComment(localBean, message);
                CommentLogger.logPlaydetailPost("add", false, trendLogBean);
            }

            @Override
            public void onNetworkError() {
                onApiError(-1, ResourceUtils.getString(R.string.network_error_toast));
            }
        };
        api.postComment(commentId, comment, commentCallback);
        disposables.add(commentCallback.getDisposable());
        //重置回复状态并清除输入缓存
        resetInput(true);
    }


    /**
     * 回复
     */
    private void dispatchReply(String comment) {
        if (inputType == INPUT_TYPE_RECORDING) {
            sendRecordingReply(comment);
        } else if (inputType == INPUT_TYPE_PICTURE) {
            sendPictureReply(comment);
        }
    }

    private void sendPictureReply(String comment) {
        // A reply needs the target picture plus all three reply fields that the picture-reply
        // event sets. resetInput blanks those fields, so a second send without a new reply event
        // falls through to this toast.
        if (TextUtils.isEmpty(pictureId) || TextUtils.isEmpty(replyCommentId) || TextUtils.isEmpty(replyUserId) || TextUtils.isEmpty(replyUserName)) {
            view.showToast(ResourceUtils.getString(R.string.post_comment_failed));
            return;
        }
        UserModel userBean = UserManager2.INSTANCE.getCurrentUser();
        if (userBean == null) {
            return;
        }
        //组装数据，展示在评论列表，同时返回给后台
        final CommentBean localBean = CommentBean.assemblePictureReplyBean(pictureId, System.currentTimeMillis() / 1000, comment, userBean.userID, userBean.stageName, userBean.avatar, replyUserId, replyUserName);
        final long localFakeId = localBean.getFakeId();
        //插入本地评论
        insertLocalComment(localBean);
        ApiSubscriber<CommentBean> commentCallback = new ApiSubscriber<CommentBean>() {
            @Override
            public void onSuccess(CommentBean model) {
                model.setFakeId(localFakeId);
                //评论发送成功，更新评论列表中的本地评论，展示真实的评论
                EventBus.getInstance().post(new CommentChangeEvent(CommentChangeEvent.ActionType.UPDATE_FAKE, model));
                view.onCommentSent();
                //统计评论次数
                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", (Map) null);
                CommentLogger.logImagedetailPost("reply", true);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(int code, String message) {
                view.showToast(message);
                retryComment(localBean, message);
                CommentLogger.logImagedetailPost("reply", false);
            }

            @Override
            public void onNetworkError() {
                onApiError(-1, ResourceUtils.getString(R.string.network_error_toast));
            }
        };
        // The reply's parent comment id goes where a plain picture comment passes "0".
        api.postPictureComment(pictureId, comment, replyCommentId, commentCallback);
        disposables.add(commentCallback.getDisposable());
        //重置回复状态并清除输入缓存
        resetInput(true);
    }

    private void sendRecordingReply(String comment) {
        // Needs commentId plus the reply fields from a recording reply event. After any send,
        // resetInput empties them, so each reply needs a fresh event.
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(replyCommentId) || TextUtils.isEmpty(replyUserId) || TextUtils.isEmpty(replyUserName)) {
            view.showToast(ResourceUtils.getString(R.string.post_comment_failed));
            return;
        }
        UserModel userBean = UserManager2.INSTANCE.getCurrentUser();
        if (userBean == null) {
            return;
        }
        //组装数据，展示在评论列表，同时返回给后台
        final CommentBean localBean = CommentBean.assembleReplyBean(commentId, System.currentTimeMillis() / 1000, comment, userBean.userID, userBean.stageName, userBean.avatar, replyUserId, replyUserName);
        final long localFakeId = localBean.getFakeId();
        //插入本地评论
        insertLocalComment(localBean);
        ApiSubscriber<CommentBean> commentCallback = new ApiSubscriber<CommentBean>() {
            @Override
            public void onSuccess(CommentBean model) {
                model.setFakeId(localFakeId);
                //评论发送成功，更新评论列表中的本地评论，展示真实的评论
                EventBus.getInstance().post(new CommentChangeEvent(CommentChangeEvent.ActionType.UPDATE_FAKE, model));
                view.onCommentSent();
                //统计评论次数
                com.appsflyer.AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", (Map) null);
                CommentLogger.logPlaydetailPost("reply", true, trendLogBean);
            }

            // Same logging as the plain recording comment, but is_add is 0 and no container_type
            // is added.
            @Override
            public void onFinish() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("sm_id", tweetId);
                TweetTrendLogBean.CREATOR.toParams(params, trendLogBean);
                // 1-评论,0-回复
                params.put("is_add", 0);
                if (isReceivedValue()) {
                    params.put("result", "success");
                } else {
                    params.put("result", "failed");
                }
                EventLogger.getInstance().trackClick("playdetail:comments", "post_comment", "add", params);
            }

            @Override
            public void onApiError(int code, String message) {
                view.showToast(message);
                retryComment(localBean, message);
                CommentLogger.logPlaydetailPost("reply", false, trendLogBean);
            }

            @Override
            public void onNetworkError() {
                onApiError(-1, ResourceUtils.getString(R.string.network_error_toast));
            }
        };

        // Unlike pictures, recording replies use their own endpoint, which takes the replied
        // user's id as well as the parent comment id.
        api.replyComment(commentId, replyUserId, replyCommentId, comment, commentCallback);
        disposables.add(commentCallback.getDisposable());
        //重置回复状态并清除输入缓存
        resetInput(true);
    }


    /**
     * The box is cleared and the keyboard hidden on every send, before the request goes out. An
     * INSERT event is posted only for a non-null bean.
     */
    private void insertLocalComment(CommentBean bean) {
        view.clearInput();
        view.hideKeyboard();
        if (bean != null) {
            EventBus.getInstance().post(new CommentChangeEvent(CommentChangeEvent.ActionType.INSERT, bean));
        }
    }


    /**
     * Sends the local placeholder back to the list with the failure text, so the list can offer a
     * resend.
     */
    private void retryComment(CommentBean commentItemBean, String errorMessage) {
        CommentChangeEvent commentChangeEvent = new CommentChangeEvent(CommentChangeEvent.ActionType.RETRY, commentItemBean);
        commentChangeEvent.setErrorMessage(errorMessage);
        EventBus.getInstance().post(commentChangeEvent);
    }

    /**
     * 将评论输入，回复状态，全部还原
     *
     * @param isNeedCleanCommentCache 是否还需要清除缓存的内容
     */
    private void resetInput(boolean isNeedCleanCommentCache) {
        // Blank strings rather than null, so the TextUtils.isEmpty checks in the reply senders and
        // cache-key rules treat the state as "not replying".
        replyCommentId = "";
        replyUserId = "";
        replyUserName = "";
        isReplying = false;
        if(isNeedCleanCommentCache) {
            // Every stored draft is dropped, not just the one for the current target. Senders call
            // this right after issuing their request, before the result is known.
            mInputCache.clear();
        }
    }

    /**
     * 当前用户为空时，先获取用户信息，成功后再发送评论
     *
     * @param comment 评论内容
     */
    private void sendAfterLogin(final String comment) {
        // While a user fetch is already in flight, a second send is dropped together with its
        // text. Each callback clears the flag, so the next send can try again.
        if (isLoggingIn) {
            return;
        }
        isLoggingIn = true;
        Observable<UserModel> observable = UserManager2.INSTANCE.fetchUserInfo();
        ApiSubscriber<UserModel> subscriber = new ApiSubscriber<UserModel>() {
            @Override
            public void onSuccess(UserModel model) {
                isLoggingIn = false;
                // Re-enters sendComment. If getCurrentUser() is still null, another fetch starts.
                sendComment(comment);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                isLoggingIn = false;
                view.showToast(message);
            }

            @Override
            public void onNetworkError() {
                isLoggingIn = false;
                view.showToast(ResourceUtils.getString(R.string.network_error_toast));
            }
        };
        // The subscriber's disposable is read after subscribe and kept so unload can stop the
        // fetch.
        observable.subscribe(subscriber);
        disposables.add(subscriber.getDisposable());
    }

    public void setRecordingSource(String commentId, TweetTrendLogBean trendLogBean, String tweetId) {
        // Re-setting the same recording id is a no-op that keeps drafts and analytics data. A
        // different id, e.g. "r2" after "r1", replaces trendLogBean and tweetId and clears every
        // draft and reply state.
        if (TextUtils.isEmpty(this.commentId) || !this.commentId.equals(commentId)) {
            this.commentId = commentId;
            this.trendLogBean = trendLogBean;
            this.tweetId = tweetId;
            resetInput(true);
        }
    }

    /**
     * Changes nothing when the same picture id is passed again. Otherwise it switches target and
     * clears drafts and reply state.
     */
    public void setPictureSource(String pictureId) {
        if (TextUtils.isEmpty(this.pictureId) || !this.pictureId.equals(pictureId)) {
            this.pictureId = pictureId;
            resetInput(true);
        }
    }
}
