package com.lorrenia.quasato.comment.input;

import com.lorrenia.framework.base.PageLoadListener;

/**
 * Contract between the comment input view and its presenter.
 */
public interface CommentInputContract {

    public interface View2 {

        /**
         * The presenter hands itself to its view when it is created.
         */
        void setPresenter(Presenter presenter);

        void clearInput();

        void setHint(String hint);

        void setHintWithUser(String hidden,String hint);

        void hideKeyboard();

        void showToast(String msg);

        /**
         * Called only after the server accepts a comment or reply.
         */
        void onCommentSent();


        /**
         * Current text in the input box. saveInput caches it only when it is non-empty.
         */
        CharSequence getInputContent();
    }

    public interface Presenter extends PageLoadListener {

        /**
         * 发送评论
         * @param comment 评论内容
         */
        void sendComment(String comment);



        void saveInput();

        /**
         * Draft cached for the current target or reply, or null.
         */
        CharSequence getSavedInput();
    }
}
