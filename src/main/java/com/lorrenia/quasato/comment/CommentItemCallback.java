package com.lorrenia.quasato.comment;

import com.lorrenia.quasato.comment.model.CommentBean;

/**
 * What a comment row (CommentItemViewBinder) reports to its screen: taps on the row, the reply
 * button, the like heart, the avatar and the name.
 */
public interface CommentItemCallback {

    void onCommentClick(CommentBean bean);

    void onReplyClick(CommentBean bean);

    void onLikeClick(CommentBean bean, int position);

    void onAvatarClick(CommentBean bean);

    /** A tap on the commenter's name; by default as {@link #onUserNameClick}. */
    default void onNameClick(CommentBean bean) {
        onUserNameClick(bean);
    }

    default void onUserNameClick(CommentBean bean) {
    }

    /** A tap on the row itself: the comment is opened, as {@link #onCommentClick}. */
    default void onItemClick(CommentBean bean) {
        onCommentClick(bean);
    }
}
