package com.lorrenia.quasato.comment.event;

import com.lorrenia.quasato.comment.model.CommentBean;

/**
 * A change to a comment list: a comment written here is inserted, a deleted one removed, a sent
 * one replaces its local copy, and one that failed to send is offered again.
 */
public class CommentChangeEvent {

    public enum ActionType {
        INSERT, DELETE, UPDATE_FAKE, RETRY
    }

    private final ActionType actionType;
    private final CommentBean commentBean;
    private int position = -1;
    private String errorMessage;

    public CommentChangeEvent(ActionType actionType, CommentBean commentBean) {
        this.actionType = actionType;
        this.commentBean = commentBean;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    /**
     * The row of the comment, or -1 when the list looks it up itself.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
