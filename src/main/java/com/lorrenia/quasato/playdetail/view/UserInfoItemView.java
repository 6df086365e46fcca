/*
 * Renders the author strip of a detail screen for either a recording (display types 0 and 2) or a
 * picture (type 1). The strip holds the avatar, name styling, a description with tags and
 * categories, and a share/like/view count line with follow buttons; recordings can also show a
 * second collaborating user and collab, contest and usher rows. The host calls setType, then
 * setData for a recording or setPictureData for a picture; click handlers, event-bus subscriptions
 * and follow requests later read the stored model. While the view is attached, bus events bump
 * like and share counts in the stored model and redraw the count line. Follow taps update the
 * model and buttons first, send the request, and roll both back on an API or network failure.
 */
package com.lorrenia.quasato.playdetail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.avatar.decoration.AvatarDecorationManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.analytics.params.AnalyticsParams;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.bean.ContestBean;
import com.lorrenia.quasato.general.bean.PictureModel;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.general.view.hashtag.HashTagMovementMethod;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;
import com.lorrenia.quasato.interaction.picture.PictureLikeEvent;
import com.lorrenia.quasato.interaction.recording.RecordingLikeEvent;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;
import com.lorrenia.quasato.message.notice.MessageReminder;
import com.lorrenia.quasato.playdetail.CollabListActivity;
import com.lorrenia.quasato.player.PlayerAnalytics;
import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.share.model.ShareActivityResultModel;
import com.lorrenia.quasato.share.model.ShareImageModel;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.FollowResult;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.view.UserNameView;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.CategorySpanUtils;
import com.lorrenia.quasato.util.FormatUtils;
import com.lorrenia.quasato.view.animView.FollowView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Inflated view whose bound children are filled by setData or setPictureData; displayType decides
 * which stored model the click handlers, counters and follow flow consult.
 */
public class UserInfoItemView extends FrameLayout {
    //region views
    @BindView(R.id.v_follow)
    FollowView mVFollow;
    /**
     * Main author avatar; a tap opens the recording author's or the picture author's profile,
     * depending on displayType.
     */
    @BindView(R.id.legacy_avatar)
    BadgeAvatarView mIvAvatar;
    @BindView(R.id.tv_name)
    UserNameView mTvName;
    @BindView(R.id.tv_desc)
    HashTagView mTvDesc;
    @BindView(R.id.tv_like_count)
    TextView mTvLikeCount;
    @BindView(R.id.tv_contest)
    TextView mTvContest;
    /**
     * Row for the second user of a joined collab recording; setData shows it only when the
     * recording reports isCollabJoin.
     */
    @BindView(R.id.ll_player2_info)
    LinearLayout mLlPlayer2Info;
    @BindView(R.id.iv_player2_avatar)
    AvatarView mIvPlayer2Avatar;
    @BindView(R.id.tv_player2_name)
    UserNameView mTvPlayer2Name;
    @BindView(R.id.tv_player2_desc)
    HashTagView mTvPlayer2Desc;
    @BindView(R.id.v_follow2)
    FollowView mFvPlayer2;
    /**
     * Collab-invite row; a tap opens the collab list for the stored recording.
     */
    @BindView(R.id.l_joined)
    View mLytCollab;
    @BindView(R.id.lytContest)
    View mLytContest;
    /**
     * Details block whose margins setData and setPictureData rewrite, and whose visibility
     * setLikeVisibility sets.
     */
    @BindView(R.id.l_details)
    View mLytDetails;
    /**
     * Usher row; when it is shown, setData hides the main name line.
     */
    @BindView(R.id.l_usher)
    View mLytUsher;
    @BindView(R.id.ll_connect_line)
    View mLlConnectLine;
    @BindView(R.id.txtJoined)
    TextView mTxtJoined;
    @BindView(R.id.txtUsher)
    TextView mTxtUsher;
    //endregion

    private Recordings recording;
    /**
     * Recording wrapper from setData; the like handler and the follow flow update it alongside the
     * recording model, and the share handler reads likes, views and grade from it.
     */
    private PlaybackMedia playData;
    /**
     * Picture model from setPictureData; it can be null, so every reader checks it before use.
     */
    private PictureDetailModel pictureData;

    /**
     * Passed into the follow analytics parameters by followFromPlay; it may be whatever the host
     * supplied to setData.
     */
    private TweetTrendLogBean trendLogBean;

    // 0 and 2 show a recording, 1 shows a picture
    private int displayType = 0;

    /**
     * Holds the event-bus subscriptions made in onAttachedToWindow, and is cleared in
     * onDetachedFromWindow.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Name color for non-VIP users in recording mode; it starts as the primary title color, and
     * the infoNameColor attribute can override it.
     */
    private int titleColor = ResourceUtils.getColor(R.color.text_title_color_primary);

    public UserInfoItemView(Context context) {
        this(context, null);
    }

    public UserInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout.
        // Binding must follow inflation, and both must run before the attribute loop below touches
        // the views.
        LayoutInflater.from(getContext()).inflate(R.layout.item_playdetail_userinfo, this, true);
        ButterKnife.bind(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserInfoItemView, defStyleAttr, 0);
        // The loop walks only the attributes actually set in XML or a style, so an attribute that
        // is absent leaves the layout's own color in place rather than the fallback.
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.UserInfoItemView_infoNameColor:
                    titleColor = typedArray.getColor(attr, ResourceUtils.getColor(R.color.text_title_color_primary));
                    mTvName.setTextColor(titleColor);
                    mTvPlayer2Name.setTextColor(titleColor);
                    break;
                case R.styleable.UserInfoItemView_infoDescColor:
                    // The fallback 0 is used only if the attribute value cannot be resolved as a
                    // color; the same color goes to both description views.
                    final int textColor = typedArray.getColor(attr, 0);
                    mTvDesc.setTextColor(textColor);
                    mTvPlayer2Desc.setTextColor(textColor);
                    break;
                case R.styleable.UserInfoItemView_infoLikeTextColor:
                    mTvLikeCount.setTextColor(typedArray.getColor(attr, 0));
                    break;
            }
        }
        // The TypedArray goes back to the pool here and must not be read after this line.
        typedArray.recycle();

        // Both description views need the hashtag movement method so that their tag spans receive
        // taps.
        mTvDesc.setMovementMethod(HashTagMovementMethod.getInstance());
        mTvPlayer2Desc.setMovementMethod(HashTagMovementMethod.getInstance());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriptions are created on every attach and cleared on detach, so a view that is
        // detached and attached again in a list subscribes anew.
        subscribeEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear disposes the current subscriptions but leaves the composite usable, which the next
        // onAttachedToWindow relies on.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    private void subscribeEvents() {
        // Picture like events apply only in picture mode and only when the event's image id
        // matches the bound picture; events for requests that did not succeed change nothing.
        final Disposable picLike = EventBus.getInstance().getObservable(PictureLikeEvent.class).subscribe(
                event -> {
                    if (displayType != 1 || pictureData == null || pictureData.pictureModel == null || !pictureData.pictureModel.id.equals(event.getImageId())) {
                        return;
                    }
                    if (event.isRequestSuccess()) {
                        if (event.isLiked()) {
                            // Example: likeNum 5 and a successful like give 6, written back to the
                            // model so that a later share redraw also shows 6.
                            int likeNum = pictureData.pictureModel.likeNum + 1;
                            pictureData.pictureModel.likeNum = likeNum;
                            updateCountText(pictureData.pictureModel.shareCount, likeNum, pictureData.pictureModel.viewCount, "");

                        } else {
                            int likeNum = pictureData.pictureModel.likeNum - 1;
                            // Clamps at zero, so an unlike on a count of 0 stays 0 instead of
                            // becoming −1.
                            likeNum = likeNum < 0 ? 0 : likeNum;
                            pictureData.pictureModel.likeNum = likeNum;
                            updateCountText(pictureData.pictureModel.shareCount, likeNum, pictureData.pictureModel.viewCount, "");
                        }
                    }

                }
        );
        disposables.add(picLike);
        // Recording like events are observed on the main thread before any view is touched. Only
        // display type 0 reacts. The new total goes to both the recording model and playData,
        // because share redraws read likes from playData.
        final Disposable recordingLike = EventBus.getInstance().getObservable(RecordingLikeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        event -> {
                            if (displayType != 0 || recording == null || !recording.recording.id.equals(event.recordingId)) {
                                return;
                            }
                            if (event.requestSuccess) {
                                if (event.liked) {
                                    int likes = recording.recording.likes + 1;
                                    recording.recording.likes = likes;
                                    playData.setLikes(likes);
                                    updateCountText(playData.getSharesChannel(), likes, playData.getViews(), playData.getGrade());

                                } else {
                                    int likes = recording.recording.likes - 1;
                                    likes = likes < 0 ? 0 : likes;
                                    recording.recording.likes = likes;
                                    playData.setLikes(likes);
                                    updateCountText(playData.getSharesChannel(), likes, playData.getViews(), playData.getGrade());
                                }
                            }

                        }
                );
        disposables.add(recordingLike);

        // Picture share events raise shareCount by one and redraw it with the model's current
        // likes and views.
        final Disposable shareEvent = EventBus.getInstance().getObservable(ShareImageModel.class).subscribe(event -> {
            if (displayType != 1 || pictureData == null || pictureData.pictureModel == null || !pictureData.pictureModel.id.equals(event.getImageId())) {
                return;
            }
            pictureData.pictureModel.shareCount = (pictureData.pictureModel.shareCount + 1);
            updateCountText(pictureData.pictureModel.shareCount, pictureData.pictureModel.likeNum, pictureData.pictureModel.viewCount, "");
        });
        disposables.add(shareEvent);
        // Recording share results raise sharesChannel by one in both the recording and playData,
        // then redraw using playData's likes, views and grade.
        final Disposable shareRecordingEvent = EventBus.getInstance().getObservable(ShareActivityResultModel.class).subscribe(event -> {
            if (displayType != 0 || recording == null || !recording.getRecording().id.equals(event.getRecordingId())) {
                return;
            }
            int sharesChannel = recording.getRecording().sharesChannel + 1;
            recording.getRecording().sharesChannel = sharesChannel;
            playData.setSharesChannel(sharesChannel);
            updateCountText(sharesChannel, playData.getLikes(), playData.getViews(), playData.getGrade());
        });
        disposables.add(shareRecordingEvent);
    }

    @OnClick(R.id.legacy_avatar)
    void onAvatarClick() {
        // Types 0 and 2 open the recording author's profile, and type 1 opens the picture
        // author's. The log bean is built only when the hosting context implements LogParams;
        // otherwise null is passed.
        if (0 == displayType || 2 == displayType) {
            if (recording != null && recording.getUser() != null) {
                Context context = getContext();
                ActivityJumpUtil.openProfileWithLog(context, recording.getUser().userID, context instanceof LogParams ? new LogRecordBean(((LogParams) context).getPage(), ((LogParams) context).getSource(), 0) : null);
            }
        } else if (displayType == 1) {
            if (pictureData != null && pictureData.user != null) {
                UserModel user = pictureData.user;
                Context context = getContext();
                ActivityJumpUtil.openProfileWithLog(context, user.userID, context instanceof LogParams ? new LogRecordBean(((LogParams) context).getPage(), ((LogParams) context).getSource(), 0) : null);
            }
        }
    }


    @OnClick(R.id.l_usher)
    void onUsherClick() {
        // Opens the usher URL through the router, only in the recording types and only once a
        // recording with a user is bound.
        if ((0 == displayType || 2 == displayType) && recording != null && recording.getUser() != null) {
            Context context = getContext();
            UrlRouter.INSTANCE.openUrl(context, recording.usher.url);
        }
    }

    @OnClick(R.id.iv_player2_avatar)
    void onPlayer2AvatarClick() {
        // For recording types this opens the collab partner's profile, whose numeric user id is
        // turned into a string with String.valueOf. For pictures it opens the picture author, as
        // the avatar does.
        if (0 == displayType || 2 == displayType) {
            if (recording != null && recording.user_invite != null) {
                Context context = getContext();
                ActivityJumpUtil.openProfileWithLog(context, String.valueOf(recording.user_invite.userID), context instanceof LogParams ? new LogRecordBean(((LogParams) context).getPage(), ((LogParams) context).getSource(), 0) : null);
            }
        } else if (displayType == 1) {
            if (pictureData != null && pictureData.user != null) {
                UserModel user = pictureData.user;
                Context context = getContext();
                ActivityJumpUtil.openProfileWithLog(context, user.userID, context instanceof LogParams ? new LogRecordBean(((LogParams) context).getPage(), ((LogParams) context).getSource(), 0) : null);
            }
        }
    }

    @OnClick(R.id.l_joined)
    void onCollabClick() {
        // Starts the collab list screen with the whole recording; there is no displayType check,
        // so a tap needs only a bound recording.
        if (recording != null) {
            CollabListActivity.Companion.start(getContext(), recording);
        }
    }

    @OnClick(R.id.lytContest)
    void onContestClick() {
        if (0 == displayType || 2 == displayType) {
            // Logs the contest click with the promotion id, which is null when no recording or
            // contest is bound, and then opens the contest URL.
            final String promotionId = recording != null && recording.contest != null ? recording.contest.promotion_id : null;
            EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "click", "playdetail:joincontest", StateManager.getInstance().getSourceName(), MapUtils.mapOf("promotion_id", promotionId));
            final String contestUrl = recording != null && recording.contest != null ? recording.contest.url : null;
            UrlRouter.INSTANCE.openUrl(getContext(), contestUrl);
        }
    }

    //根据不同类型处理不同的点击
    public void setType(int type) {
        // Types 0 and 2 mean recording and 1 means picture. Set this before binding, because
        // updateCountText picks its view wording from it and the handlers read it too.
        displayType = type;
    }

    public PlaybackMedia getData() {
        return this.playData;
    }

    /**
     * Binds a recording. The entity and its recordings user must be non-null, since both are
     * dereferenced before any check. Steps run in this order: avatar and name, description, collab
     * and contest rows, usher row, count line, then the main follow button.
     */
    public void setData(PlaybackMedia entity, TweetTrendLogBean trendLogBean) {
        this.playData = entity;
        this.trendLogBean = trendLogBean;
        this.recording = entity.getRecordings();
        final UserModel userModel = recording.getUser();
        // When verification or pendant info is missing, the helpers below fall back to type 0 and
        // an empty pendant URL.
        mIvAvatar.setAvatarWithBadge(entity.getAvatar(), getVerifiedType(userModel), getPendantUrl(userModel), getPendantType(userModel));
        mTvName.bind(entity.getStageName(), recording.getUser().userLevel, recording.getUser().vipLevel);
        // VIP users get the VIP name color; the rest use titleColor, so an XML override survives a
        // rebind.
        mTvName.setTextColor(recording.getUser().isVip ? ResourceUtils.getColor(R.color.common_vip_username_color)
                : this.titleColor);
        // Noble styling appears only when the user is noble and that status is visible. The color
        // animation starts only when both base and light colors are non-empty; otherwise it is
        // stopped so a reused view does not keep an earlier user's animation.
        if (recording.getUser().isNoble && recording.getUser().isNobleVisiable) {
            mTvName.setNobleUserImg(recording.getUser().nobleUserModel.nobleImage);
            if (!StringUtils.isEmpty(recording.getUser().userNameColorModel.baseColor) && !StringUtils.isEmpty(recording.getUser().userNameColorModel.lightColor)) {
                mTvName.setColors(recording.getUser().userNameColorModel.baseColor, recording.getUser().userNameColorModel.lightColor);
                mTvName.setColorAnimationStart(true);
            } else {
                mTvName.setColorAnimationStart(false);
            }
        } else {
            // Clearing the noble image and stopping the animation resets whatever an earlier bind
            // left behind.
            mTvName.setNobleUserImg("");
            mTvName.setColorAnimationStart(false);
        }
        // The description hides only when the text is empty and there are no categories; either
        // one alone is enough to show it.
        if (TextUtils.isEmpty(entity.getRecordingDesc()) && (recording == null || recording.recording == null || recording.recording.categories == null || recording.recording.categories.size() == 0)) {
            mTvDesc.setVisibility(GONE);
        } else {
            mTvDesc.setVisibility(VISIBLE);
            mTvDesc.setCategoryText(entity.getRecordingDesc(), recording.recording != null ? recording.recording.categories : null);
        }
        if (this.recording.recording != null) {
            if (recording.recording.isCollabInvite()) {
                mLytCollab.setVisibility(VISIBLE);
                // The collab-invite row shows the entity's join count through a formatted string.
                mTxtJoined.setText(ResourceUtils.getStringFormatted(R.string.user_profile_collab_num_join, entity.getJoinCount()));
            } else {
                mLytCollab.setVisibility(GONE);
            }
            if (recording.recording.isCollabJoin()) {
                mLlConnectLine.setVisibility(VISIBLE);
                mLlPlayer2Info.setVisibility(VISIBLE);
                // A joined collab indents the details block 46dp on the left, with no other
                // margins. The else branch restores 16dp sides and a 12dp top, the same values
                // setPictureData uses.
                LinearLayout.LayoutParams parems = (LinearLayout.LayoutParams) mLytDetails.getLayoutParams();
                parems.setMargins(DensityUtils.dpToPx(46), 0, 0, 0);
                mLytDetails.setLayoutParams(parems);

                // The partner row is filled only when user_invite is present; without it, the
                // partner views keep their current content.
                if (recording.user_invite != null) {
                    UserModel userBean = recording.user_invite;
                    // The partner's decoration is shown only when isShowDecoration is set, and it
                    // is cleared otherwise, so a reused view drops an earlier decoration.
                    if (userBean.isShowDecoration) {
                        mIvPlayer2Avatar.setDecoration(AvatarDecorationManager.INSTANCE.getDecoration(userBean.decorationId));
                    } else {
                        mIvPlayer2Avatar.clearDecoration();
                    }
                    // With no verification info the badge is hidden instead of being set to a
                    // default type.
                    if (userBean.verifiedInfo != null) {
                        mIvPlayer2Avatar.setVerifiedType(userBean.verifiedInfo.verifiedType);
                    } else {
                        mIvPlayer2Avatar.hideVerified();
                    }
                    mIvPlayer2Avatar.loadUrl(userBean.avatar);
                    mTvPlayer2Name.bind(userBean.stageName, userBean.userLevel, userBean.vipLevel);
                    mTvPlayer2Name.setTextColor(userBean.isVip ? ResourceUtils.getColor(R.color.common_vip_username_color)
                            : this.titleColor);
                    if (userBean.isNoble && userBean.isNobleVisiable) {
                        mTvPlayer2Name.setNobleUserImg(userBean.nobleUserModel.nobleImage);
                        mTvPlayer2Name.setColors(userBean.userNameColorModel.baseColor,userBean.userNameColorModel.lightColor);
                        mTvPlayer2Name.setColorAnimationStart(true);
                    } else {
                        mTvPlayer2Name.setNobleUserImg("");
                        mTvPlayer2Name.setColorAnimationStart(false);
                    }
                    // The partner's description comes from the recording's start_recording_desc
                    // and hides when that text is empty.
                    if (TextUtils.isEmpty(recording.recording.start_recording_desc)) {
                        mTvPlayer2Desc.setVisibility(GONE);
                    } else {
                        mTvPlayer2Desc.setVisibility(VISIBLE);
                        mTvPlayer2Desc.setXMlText(recording.recording.start_recording_desc);
                    }
                    // The partner gets its own follow button, keyed by the partner's id as a
                    // string, which updateFollowState matches in the same form.
                    bindFollowView(mFvPlayer2, String.valueOf(userBean.userID), userBean.isFollowed);
                }
            } else {
                LinearLayout.LayoutParams parems = (LinearLayout.LayoutParams) mLytDetails.getLayoutParams();
                parems.setMargins(DensityUtils.dpToPx(16), DensityUtils.dpToPx(12), DensityUtils.dpToPx(16), 0);
                mLytDetails.setLayoutParams(parems);
                mLlConnectLine.setVisibility(GONE);
                mLlPlayer2Info.setVisibility(GONE);
            }
            ContestBean contestBean = recording.contest;
            // The contest row needs both text and URL to be non-empty, since a tap opens that URL.
            if (contestBean != null && !TextUtils.isEmpty(contestBean.text) && !TextUtils.isEmpty(contestBean.url)) {
                mLytContest.setVisibility(VISIBLE);
                mTvContest.setText(contestBean.text);
            } else {
                mLytContest.setVisibility(GONE);
            }

        }

        // An usher with a URL replaces the name line with the usher row and its description;
        // otherwise the name shows and the usher row hides.
        if (recording.usher != null && recording.usher.url != null) {
            mLytUsher.setVisibility(VISIBLE);
            mTvName.setVisibility(GONE);
            mTxtUsher.setText(recording.usher.description);
        } else {
            mLytUsher.setVisibility(GONE);
            mTvName.setVisibility(VISIBLE);
        }


        if (TextUtils.isEmpty(mTvLikeCount.getText())) {
            updateCountText(entity.getSharesChannel(), entity.getLikes(), entity.getViews(), entity.getGrade());
        }
        // Draws the count line from the entity's shares, likes, views and grade.
        updateCountText(entity.getSharesChannel(), entity.getLikes(), entity.getViews(), entity.getGrade());
        // The main follow button is keyed by the author's id and followed flag.
        bindFollowView(mVFollow, entity.getRecordings().getUser().userID, entity.getRecordings().getUser().isFollowed);
    }

    /**
     * Binds a picture. The model is stored even when it is null, so the click and event handlers
     * see the current state; with no user, the views keep their previous content.
     */
    public void setPictureData(PictureDetailModel entity) {
        this.pictureData = entity;
        if (entity == null || entity.user == null) {
            return;
        }
        UserModel user = entity.user;
        PictureModel pictureModel = entity.pictureModel;
        mIvAvatar.setAvatarWithBadge(user.avatar, getVerifiedType(user), getPendantUrl(user), getPendantType(user));
        mTvName.bind(user.name, user.userLevel, user.vipLevel);
        // In picture mode non-VIP names use the primary title color, not titleColor, so the
        // infoNameColor override does not apply here.
        mTvName.setTextColor(user.isVip ? ResourceUtils.getColor(R.color.common_vip_username_color)
                : ResourceUtils.getColor(R.color.text_title_color_primary));
        if (user.isNoble && user.isNobleVisiable) {
            mTvName.setNobleUserImg(user.nobleUserModel.nobleImage);
            mTvName.setColors(user.userNameColorModel.baseColor, user.userNameColorModel.lightColor);
            mTvName.setColorAnimationStart(true);
        } else {
            mTvName.setNobleUserImg("");
            mTvName.setColorAnimationStart(false);
        }
        // Picture mode never shows the partner, contest or usher rows, and it uses the same
        // non-collab margins as setData: 16dp sides and a 12dp top.
        LinearLayout.LayoutParams parems = (LinearLayout.LayoutParams) mLytDetails.getLayoutParams();
        parems.setMargins(DensityUtils.dpToPx(16), DensityUtils.dpToPx(12), DensityUtils.dpToPx(16), 0);
        mLytDetails.setLayoutParams(parems);
        mLlConnectLine.setVisibility(GONE);
        mLlPlayer2Info.setVisibility(GONE);
        mLytContest.setVisibility(GONE);
        mLytUsher.setVisibility(GONE);
        mTvName.setVisibility(VISIBLE);
        if (pictureModel != null) {
            // categories is read without a null check, so any picture model bound here must carry
            // a categories list, even an empty one.
            if (TextUtils.isEmpty(pictureModel.pictureDesc) && pictureModel.categories.isEmpty()) {
                mTvDesc.setVisibility(GONE);
            } else {
                mTvDesc.setVisibility(VISIBLE);
                // The spannable is built once and cached on the model, so rebinding the same
                // picture reuses it. Parsed hashtags from the description come first, and the
                // category spans are appended after them.
                if (pictureModel.pictureDescSpannable == null) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    if (!TextUtils.isEmpty(pictureModel.pictureDesc)) {
                        builder.append(HashTagHelper.parseTags(pictureModel.pictureDesc, getContext(), HashTagHelper.DEFAULT_NORMAL_COLOR, HashTagHelper.DEFAULT_PRESSED_COLOR));
                    }
                    SpannableStringBuilder categorySpannable = CategorySpanUtils.buildCategorySpans(getContext(), pictureModel.categories, HashTagHelper.DEFAULT_NORMAL_COLOR, HashTagHelper.DEFAULT_PRESSED_COLOR);
                    pictureModel.pictureDescSpannable = builder.append(categorySpannable);
                }
                mTvDesc.setText(pictureModel.pictureDescSpannable);
            }
            if (TextUtils.isEmpty(mTvLikeCount.getText())) {
                updateCountText(pictureModel.shareCount, pictureModel.likeNum, pictureModel.viewCount, "");
            }
            updateCountText(pictureModel.shareCount, pictureModel.likeNum, pictureModel.viewCount, "");
            // The main follow button is bound only when a picture model is present.
            bindFollowView(mVFollow, user.userID, user.isFollowed);
        }
    }

    public void setLikeVisibility(int visibility) {
        // Hides or shows the whole details block, count line included.
        mLytDetails.setVisibility(visibility);
    }

    /**
     * Builds "shares · likes · views", choosing singular or plural strings by count: up to 1 uses
     * the single form, 2 and above the plural. Example: 1 share, 3 likes and 10 views in type 0
     * give the single share text and the plural like and play texts. Views use picture wording for
     * type 1 and play wording for 0 and 2; any other type omits the views part.
     */
    public void updateCountText(int sharesChannel, int likes, int views, String grade) {
        try {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int color = ResourceUtils.getColor(R.color.main_feed_title_grade_color);
            String shareText = "";
            if (sharesChannel <= 1) {
                shareText = getResources().getString(R.string.play_detail_userinfo_share_single, FormatUtils.formatCount(sharesChannel));
            } else {
                shareText = getResources().getString(R.string.play_detail_userinfo_share_more, FormatUtils.formatCount(sharesChannel));
            }
            sb.append(shareText).append(" ·" + " ");
            String likeText;
            if (likes <= 1) {
                likeText = getResources().getString(R.string.play_detail_userinfo_like_single, FormatUtils.formatCount(likes));
            } else {
                likeText = getResources().getString(R.string.play_detail_userinfo_like_more, FormatUtils.formatCount(likes));
            }
            sb.append(likeText).append(" ·" + " ");
            if (displayType == 1) {
                String viewText = "";
                if (views <= 1) {
                    viewText = getResources().getString(R.string.picture_detail_userinfo_view_single, FormatUtils.formatCount(views));
                } else {
                    viewText = getResources().getString(R.string.picture_detail_userinfo_play_more, FormatUtils.formatCount(views));
                }
                sb.append(viewText);
            } else if (displayType == 0 || displayType == 2) {
                String viewText;
                if (views <= 1) {
                    viewText = getResources().getString(R.string.play_detail_userinfo_play_single, FormatUtils.formatCount(views));
                } else {
                    viewText = getResources().getString(R.string.play_detail_userinfo_play_more, FormatUtils.formatCount(views));
                }
                sb.append(viewText);
            }
            // A non-empty grade is appended after a separator, formatted in the grade color at
            // size 17. Pictures pass an empty grade, so they skip this step.
            if (!TextUtils.isEmpty(grade)) {
                sb.append(" ·");
                CharSequence formatGrade = FormatUtils.formatGradePrefixed(grade, color, 17);
                sb.append(formatGrade);
            }
            mTvLikeCount.setText(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the button (INVISIBLE keeps its space) for the signed-in user; for anyone else it
     * shows the followed state. Each call replaces the click listener, which captures userid and
     * routes by displayType to the recording or picture follow flow.
     */
    public void bindFollowView(FollowView followView, final String userid, boolean followed) {
        if (UserManager2.INSTANCE.isCurrentUser(userid)) {
            followView.setVisibility(INVISIBLE);
        } else {
            followView.setVisibility(VISIBLE);
            followView.setFollow(followed);
        }
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayType == 0 || displayType == 2) {
                    if (recording != null) {
                        followFromPlay(userid, playData);
                    }
                } else {
                    if (pictureData != null) {
                        followFromPicture(userid, pictureData);
                    }
                }
            }
        });
    }

    /**
     * Redraws the follow buttons that belong to userId. In recording modes the main button matches
     * the author and the partner button matches the collab user; in picture mode only the main
     * button can match. Ids that match nothing are ignored.
     */
    public void updateFollowState(String userId, boolean isFollow) {
        if (displayType == 0 || displayType == 2) {
            if (!TextUtils.isEmpty(userId) && recording != null) {
                if (recording.user != null && userId.equals(recording.user.userID)) {
                    bindFollowView(mVFollow, userId, isFollow);
                }
                if (recording.user_invite != null && userId.equals(String.valueOf(recording.user_invite.userID))) {
                    bindFollowView(mFvPlayer2, userId, isFollow);
                }
            }

        } else {
            if (displayType == 1 && !TextUtils.isEmpty(userId) && pictureData != null && pictureData.user != null && userId.equals(pictureData.user.userID)) {
                bindFollowView(mVFollow, userId, isFollow);
            }
        }
    }

    /**
     * A tap on a user already marked followed returns at once. Otherwise the flag is set before
     * the request, so a second tap during the request also returns early. An empty userId skips
     * these checks.
     */
    private void followFromPlay(String userId, PlaybackMedia playbackMedia) {
        if (!TextUtils.isEmpty(userId)) {
            if (userId.equals(playbackMedia.getUserId())) {
                if (!playbackMedia.isFollowed()) {
                    playbackMedia.setFollowed(true);
                } else {
                    return;
                }
            }
            if (playbackMedia.getRecordings() != null && playbackMedia.getRecordings().user_invite != null && userId.equals(String.valueOf(playbackMedia.getRecordings().user_invite.userID))) {
                if (!playbackMedia.getRecordings().user_invite.isFollowed) {
                    playbackMedia.getRecordings().user_invite.isFollowed = true;
                } else {
                    return;
                }
            }
        }

        // The buttons show "followed" before the server answers; onApiError and onNetworkError
        // undo this.
        updateFollowState(userId, true);
        // Starts from the player's current analytics parameters, then adds the follower, the
        // target and the container type.
        final Map<String, Object> params = PlayerAnalytics.buildCurrentParams();
        params.put("user_id", UserManager2.INSTANCE.getCurrentUserId());
        params.put("target_id", userId);
        // Adds the trend log fields from setData into the same map.
        TweetTrendLogBean.CREATOR.toParams(params, trendLogBean);
        params.put("container_type", "record");

        if(playbackMedia != null && playbackMedia.getRecordings() != null) {
            params.put("sm_id", playbackMedia.getRecordings().recording.smId);
        }

        // The request is tagged with the play_detail source; the subscriber below reports the
        // result.
        final Observable<FollowResult> observable = UserManager2.INSTANCE.followUser("play_detail", userId);

        final ApiSubscriber<FollowResult> subscriber = new ApiSubscriber<FollowResult>() {
            @Override
            public void onSuccess(FollowResult model) {
                CommonUtils.showToast(CommonUtils.getAppContext(), ResourceUtils.getString(R.string.follow_success));

                // The result is added to the shared params map only when the answer arrives, so
                // the tracked event reflects the outcome.
                params.put("result", "success");

                // After a successful follow, the message-reminder dialog may be shown, and its
                // page source is set to playdetail.
                if (MessageReminder.Companion.shouldShowDialog()) {
                    MessageReminder.Companion.showDialog(getContext());
                    MessageReminder.Companion.setPageSource("playdetail");
                }

                EventLogger.getInstance().trackFollow("playdetail", playbackMedia.getSource(), params);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                // On failure the model flags are restored first, then the buttons are redrawn as
                // unfollowed, then the server message is shown, or the generic failure text when
                // that message is empty.
                rollbackPlayFollow(userId, playbackMedia);
                updateFollowState(userId, false);
                ToastUtils.showShort(StringUtils.isEmpty(message) ? ResourceUtils.getString(R.string.follow_fail) : message);

                params.put("result", "failed");

                EventLogger.getInstance().trackFollow("playdetail", playbackMedia.getSource(), params);
            }

            @Override
            public void onNetworkError() {
                // A network failure takes the same rollback and redraw as an API error but always
                // shows the generic failure text.
                rollbackPlayFollow(userId, playbackMedia);
                updateFollowState(userId, false);
                CommonUtils.showToast(CommonUtils.getAppContext(), ResourceUtils.getString(R.string.follow_fail));

                params.put("result", "failed");

                EventLogger.getInstance().trackFollow("playdetail", playbackMedia.getSource(), params);
            }
        };
        // The click analytics event below is sent right after subscribing, before any result is
        // known.
        observable.subscribe(subscriber);


        AnalyticsTracker.getInstance(CommonUtils.getAppContext()).logEvent("online_play", "click_follow",
                AnalyticsParams.buildParams(UserManager2.INSTANCE.getCurrentUserId(), UserManager2.INSTANCE.getCurrentStageName(), playbackMedia));
    }

    /**
     * Mirrors the checks in followFromPlay, clearing the followed flag on the author, the partner,
     * or both, whichever id matches.
     */
    private void rollbackPlayFollow(String userId, PlaybackMedia playbackMedia) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (userId.equals(playbackMedia.getUserId())) {
            playbackMedia.setFollowed(false);
        }
        if (playbackMedia.getRecordings() != null && playbackMedia.getRecordings().user_invite != null && userId.equals(String.valueOf(playbackMedia.getRecordings().user_invite.userID))) {
            playbackMedia.getRecordings().user_invite.isFollowed = false;
        }
    }

    /**
     * Returns 0 when any link in the chain is null; verifiedType has its own null check before it
     * is unboxed into the int result.
     */
    private int getVerifiedType(UserModel bean) {
        int verifyType = 0;
        if (bean != null && bean.verifiedInfo != null && bean.verifiedInfo.verifiedType != null) {
            verifyType = bean.verifiedInfo.verifiedType;
        }
        return verifyType;
    }

    /**
     * Returns 0 when the pendant info or its type is missing, following the same null chain as the
     * verified type.
     */
    private int getPendantType(UserModel bean) {
        int pendantType = 0;
        if (bean != null && bean.portraitPendantInfo != null && bean.portraitPendantInfo.type != null) {
            pendantType = bean.portraitPendantInfo.type;
        }
        return pendantType;
    }

    /**
     * Returns an empty string when there is no pendant URL, and that string is passed on to the
     * avatar.
     */
    private String getPendantUrl(UserModel bean) {
        String pendantUrl = "";
        if (bean != null && bean.portraitPendantInfo != null && bean.portraitPendantInfo.url != null) {
            pendantUrl = bean.portraitPendantInfo.url;
        }
        return pendantUrl;
    }

    /**
     * Follows the picture author in the same steps as followFromPlay: return early if already
     * followed, set the flag and buttons first, send the request with the image_detail source, and
     * roll back on failure. The analytics source is read by casting the context to LogParams.
     */
    private void followFromPicture(String userId, PictureDetailModel pictureDetailModel) {
        if (!TextUtils.isEmpty(userId) && pictureDetailModel != null) {
            if (pictureDetailModel != null && pictureDetailModel.user != null && pictureDetailModel.user.userID != null && userId.equals(pictureDetailModel.user.userID)) {
                if (!pictureDetailModel.user.isFollowed) {
                    pictureDetailModel.user.isFollowed = true;
                } else {
                    return;
                }
            }
        }
        updateFollowState(userId, true);

        // Unlike the play flow, this map starts empty and carries only the follower id, the target
        // id and, later, the result.
        final Map<String, Object> params = new HashMap<>();
        params.put("user_id", UserManager2.INSTANCE.getCurrentUserId());
        params.put("target_id", userId);

        final Observable<FollowResult> observable = UserManager2.INSTANCE.followUser("image_detail", userId);

        final ApiSubscriber<FollowResult> subscriber = new ApiSubscriber<FollowResult>() {
            @Override
            public void onSuccess(FollowResult model) {
                CommonUtils.showToast(CommonUtils.getAppContext(), ResourceUtils.getString(R.string.follow_success));

                params.put("result", "success");

                if (MessageReminder.Companion.shouldShowDialog()) {
                    MessageReminder.Companion.showDialog(getContext());
                    MessageReminder.Companion.setPageSource("imagedetail");
                }

                EventLogger.getInstance().trackFollow("imagedetail", ((LogParams)getContext()).getSource(), params);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                // The rollback clears the author's followed flag only when the model still has a
                // user with an id.
                if (pictureDetailModel != null && pictureDetailModel.user != null && pictureDetailModel.user.userID != null) {
                    pictureDetailModel.user.isFollowed = false;
                }
                updateFollowState(userId, false);
                ToastUtils.showShort(StringUtils.isEmpty(message) ? ResourceUtils.getString(R.string.follow_fail) : message);

                params.put("result", "failed");

                EventLogger.getInstance().trackFollow("imagedetail", ((LogParams)getContext()).getSource(), params);
            }

            @Override
            public void onNetworkError() {
                if (pictureDetailModel != null && pictureDetailModel.user != null && pictureDetailModel.user.userID != null) {
                    pictureDetailModel.user.isFollowed = false;
                }
                updateFollowState(userId, false);
                CommonUtils.showToast(CommonUtils.getAppContext(), ResourceUtils.getString(R.string.follow_fail));

                params.put("result", "failed");

                EventLogger.getInstance().trackFollow("imagedetail", ((LogParams)getContext()).getSource(), params);
            }
        };
        observable.subscribe(subscriber);

    }
}
