/*
 * Holds one comment on a recording or a picture, either parsed by Gson from the server or built
 * locally before the server confirms it. Local copies come from the assemble factories, which
 * stamp a fake id from a static counter and decorate the author with the current user's profile
 * extras; when the server copy arrives, merge overwrites this object's data with it, fake id
 * included. Display text is built lazily by a buildCommentContent overload and cached, and neither
 * overload rebuilds it once set, so later changes to comment or replyUser do not reach the cached
 * text through these methods.
 */
package com.lorrenia.quasato.comment.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.message.notice.MessageViewUtils;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;

public class CommentBean {
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("recording_id")
    private String recordingId;
    @SerializedName("image_id")
    private String pictureId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("num_likes")
    private int likeCount;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("is_liked")
    private boolean isLiked;
    @SerializedName("is_hot")
    private boolean isHot;

    @SerializedName("user")
    private UserModel user;
    @SerializedName("reply_user")
    private UserModel replyUser;

    /**
     * Not annotated, so Gson uses the field name as the JSON key under its default naming; the
     * same holds for comment below.
     */
    private String errorMessage;

    private String comment;

    /**
     * -1 marks a comment that came from the server; any other value marks a locally assembled one,
     * as isFake checks.
     */
    private long fakeId = -1;

    /**
     * Shared by every instance; because it starts at 0 and is pre-incremented, fake ids run 1, 2,
     * 3 and never collide with the -1 sentinel.
     */
    private static long sFakeIdIndex = 0;

    /**
     * Only has an effect on fake comments, since needResend also requires isFake.
     */
    private boolean isNeedResend = false;

    /**
     * The two tokens are written into the reply template and then swapped for the highlighted name
     * and the comment text.
     */
    private static final String PLACE_HOLDER_COMMENT_CONTENT = "comment_content";
    private static final String PLACE_HOLDER_REPLIED_USER = "@replied_user@";
    /**
     * Null means the display text is not built yet, which is what isNeedBuildCommentContent
     * reports.
     */
    private SpannableStringBuilder localCommentContentBuilder;

    private boolean isCommentExpanded = false;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    /**
     * Gson fills likeCount without calling the setter, so a negative num_likes from JSON is
     * clamped to 0 here and written back on the first read.
     */
    public int getLikeCount() {

        if (likeCount < 0) likeCount = 0;
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount < 0 ? 0 : likeCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public UserModel getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(UserModel replyUser) {
        this.replyUser = replyUser;
    }

    public boolean isCommentExpanded() {
        return isCommentExpanded;
    }

    public void setCommentExpanded(boolean commentExpanded) {
        isCommentExpanded = commentExpanded;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    //return true while the comment content has not been built yet
    public boolean isNeedBuildCommentContent() {
        return localCommentContentBuilder == null;
    }

    public SpannableStringBuilder getCommentContent() {
        return localCommentContentBuilder;
    }

    /**
     * Does nothing once the text is cached; an empty or null comment yields an empty builder,
     * otherwise hashtags in the comment are turned into styled spans.
     */
    public void buildCommentContent(Context context) {
        if (localCommentContentBuilder == null) {
            if (TextUtils.isEmpty(comment)) {
                localCommentContentBuilder = new SpannableStringBuilder();
            } else {
                localCommentContentBuilder = HashTagHelper.parseTags(comment, context);
            }
        }
    }

    /**
     * Reply variant: requires replyUser to be non-null, since its stage name is read. The template
     * is formatted with the two tokens, the user token becomes "@" plus the stage name in bold
     * with the given click span and the comment-name color, then the content token is replaced by
     * the hashtag-parsed comment. The empty builder created for an empty comment is overwritten by
     * the steps that follow.
     */
    public void buildCommentContent(Context context, ClickableSpan mentionedSpan) {
        if (localCommentContentBuilder == null) {
            if (TextUtils.isEmpty(comment)) {
                localCommentContentBuilder = new SpannableStringBuilder();
            }
            String replyFontString = ResourceUtils.getStringFormatted(R.string.comment_template_reply,
                    PLACE_HOLDER_REPLIED_USER, PLACE_HOLDER_COMMENT_CONTENT);
            localCommentContentBuilder = MessageViewUtils.buildHighlightedText(replyFontString,
                    PLACE_HOLDER_REPLIED_USER, "@" + replyUser.stageName,
                    Typeface.BOLD, -1, mentionedSpan, R.color.comment_item_name);
            localCommentContentBuilder = StringUtils.highlightText(localCommentContentBuilder,
                    PLACE_HOLDER_COMMENT_CONTENT, HashTagHelper.parseTags(comment, context),
                    Typeface.NORMAL, -1, null, -1);
        }
    }

    /**
     * Pre-increment, so the first id handed out is 1.
     */
    private static long createFakeId() {
        return ++sFakeIdIndex;
    }

    public boolean isFake() {
        return fakeId != -1;
    }

    public long getFakeId() {
        return fakeId;
    }

    public void setFakeId(long fakeId) {
        this.fakeId = fakeId;
    }

    public boolean needResend() {
        return isNeedResend && isFake();
    }

    public void setNeedResend(boolean needResend) {
        this.isNeedResend = needResend;
    }

    /**
     * A null argument leaves this object untouched. Scalar fields are copied, likeCount through
     * the clamping getter, but isHot, errorMessage, the resend flag and the cached display text
     * are kept. User and reply-user objects are updated in place rather than replaced, so anything
     * else holding those same references sees the new values. Only id, name, avatar and, for the
     * author, verification are copied; other fields such as VIP level stay as they were.
     */
    public void merge(CommentBean sbm) {
        if (sbm != null) {
            commentId = sbm.getCommentId();
            recordingId = sbm.getRecordingId();
            pictureId = sbm.getPictureId();
            userId = sbm.getUserId();
            comment = sbm.getComment();
            likeCount = sbm.getLikeCount();
            createTime = sbm.getCreateTime();
            isLiked = sbm.isLiked();

            if (sbm.getUser() != null) {
                UserModel sUser = sbm.getUser();
                if (user == null) {
                    user = new UserModel();
                }
                user.userID = sUser.userID;
                user.stageName = sUser.stageName;
                user.avatar = sUser.avatar;
                user.verifiedInfo = sUser.verifiedInfo;
            }

            if (sbm.getReplyUser() != null) {
                UserModel sUser = sbm.getReplyUser();
                if (replyUser == null) {
                    replyUser = new UserModel();
                }
                replyUser.userID = sUser.userID;
                replyUser.stageName = sUser.stageName;
                replyUser.avatar = sUser.avatar;
            }
            // Taking the incoming fake id means a server copy carrying -1 turns this local
            // placeholder into a real comment, so isFake becomes false and needResend returns
            // false.
            fakeId = sbm.getFakeId();
        }
    }

    /**
     * Builds a local placeholder for a recording comment whose author is decorated from the
     * logged-in user.
     */
    public static CommentBean assembleCommonBean(String recordingId, long createTime,
                                                 String comment, String userId, String userName, String ava) {

        CommentBean bean = assemble(recordingId, createTime, comment, userId);
        UserModel user = assembleUserModel(userId, userName, ava);
        bean.setUser(user);

        return bean;
    }


    public static CommentBean assemblePictureCommonBean(String pictureId, long createTime,
                                                        String comment, String userId, String userName, String ava) {

        CommentBean bean = assemblePicture(pictureId, createTime, comment, userId);
        UserModel user = assembleUserModel(userId, userName, ava);
        bean.setUser(user);

        return bean;
    }

    /**
     * The replied-to user gets only an id and a stage name, which is all the reply text needs.
     */
    public static CommentBean assembleReplyBean(String recordingId, long createTime,
                                                String comment, String userId, String userName, String ava,
                                                String replyUserID, String replyUserName) {
        CommentBean bean = assemble(recordingId, createTime, comment, userId);
        bean.setUser(assembleUserModel(userId, userName, ava));
        bean.setReplyUser(assembleReplyUserModel(replyUserID, replyUserName));


        return bean;
    }

    public static CommentBean assemblePictureReplyBean(String pictureId, long createTime,
                                                       String comment, String userId, String userName, String ava,
                                                       String replyUserID, String replyUserName) {
        CommentBean bean = assemblePicture(pictureId, createTime, comment, userId);
        bean.setUser(assembleUserModel(userId, userName, ava));
        bean.setReplyUser(assembleReplyUserModel(replyUserID, replyUserName));

        return bean;
    }

    /**
     * Each call consumes the next fake id, so every locally created comment is distinguishable
     * from the others and from server comments.
     */
    private static CommentBean assemble(String recordingId, long createTime,
                                        String comment, String userId) {
        CommentBean bean = new CommentBean();
        bean.setFakeId(createFakeId());
        bean.setRecordingId(recordingId);
        bean.setComment(comment);
        bean.setUserId(userId);
        bean.setCreateTime(createTime);

        return bean;
    }

    private static CommentBean assemblePicture(String pictureId, long createTime,
                                               String comment, String userId) {
        CommentBean bean = new CommentBean();
        bean.setFakeId(createFakeId());
        bean.setPictureId(pictureId);
        bean.setComment(comment);
        bean.setUserId(userId);
        bean.setCreateTime(createTime);

        return bean;
    }

    /**
     * Id, name and avatar come from the arguments, but verification, VIP, noble, name-color and
     * pendant data are copied from the logged-in user. With no current user these stay null or 0,
     * and isVip is false. isVip is derived from the level: vipLevel 0 gives false, vipLevel 3
     * gives true.
     */
    private static UserModel assembleUserModel(String userId, String userName, String ava) {
        UserModel from = UserManager2.INSTANCE.getCurrentUser();
        UserModel user = new UserModel();
        user.userID = userId;
        user.stageName = userName;
        user.avatar = ava;
        user.verifiedInfo = from != null ? from.verifiedInfo : null;
        user.vipLevel = from != null ? from.vipLevel : 0;
        user.isVip = user.vipLevel > 0;
        if (from != null) {
            user.nobleUserModel = from.nobleUserModel;
            user.isNoble = from.isNoble;
            user.isNobleVisiable = from.isNobleVisiable;
            user.userNameColorModel = from.userNameColorModel;
            user.portraitPendantInfo = from.portraitPendantInfo;
        }

        return user;
    }

    /**
     * Only id and stage name are set; every other field keeps the UserModel default.
     */
    private static UserModel assembleReplyUserModel(String userId, String userName) {
        UserModel user = new UserModel();
        user.userID = userId;
        user.stageName = userName;

        return user;
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
