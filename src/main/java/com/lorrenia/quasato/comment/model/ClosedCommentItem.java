package com.lorrenia.quasato.comment.model;

/**
 * The single row shown in place of the comments when they are closed.
 */
public class ClosedCommentItem {
}
