package com.lorrenia.quasato.comment;

import java.util.List;

/**
 * A comment list (of a recording or a picture): what its presenter is asked, and what it tells the
 * page showing the list.
 */
public interface CommentCallbacks {

    interface Presenter {
        void onDetach();

        void loadComments();
    }

    interface CommentListener<T> {
        void showComments(List<T> hotComments, List<T> recentComments);

        void appendComments(List<T> comments);

        void insertComment(T comment);

        void updateComment(T comment);

        void retryComment(T comment, int position);

        void removeComments(T hotComment, T recentComment);

        void showCommentClosed();

        void showCommentMenu(boolean isMyComment, boolean isCreator);

        void notifyLikeChanged(int position);

        void onLikeResult(T comment);

        void onLikeError();

        void onLoadFinished();

        void showLoadError();

        void showNetworkError();

        void setLoadMoreEnabled(boolean enabled);
    }
}
