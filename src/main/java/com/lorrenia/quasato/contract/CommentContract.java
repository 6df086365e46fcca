/*
 * Declares the two sides of a comment screen. The presenter loads, sends and refreshes comments,
 * and the view renders comment lists, an empty state, like results, a reply prompt and a loading
 * state.
 */
package com.lorrenia.quasato.contract;

import com.lorrenia.framework.base.BasePresenter;
import com.lorrenia.quasato.bean.ArtistBean;
import com.lorrenia.quasato.bean.recommend.RecommendArtist;

import java.util.List;

public interface CommentContract {

    public interface CommentView {
        void showComments(List<RecommendArtist> data);

        void showHotComments(List<ArtistBean.Artist> data);

        void showNoComments();

        void showMoreComments(List<ArtistBean.ArtistLabel> data);

        void showLikeResult(String commentId, String message);

        void showReply(String nickname, String repliedUserId);

        void showLoading();
    }

    public interface CommentPresenter extends BasePresenter {
        void loadComments();

        void sendComment(String replyToCommentId, String content);

        void refresh();
    }
}
