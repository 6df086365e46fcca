package com.lorrenia.quasato.playdetail.adapter;

/**
 * Title row of the up-next list: for a collab invite it counts the joins.
 */
public class UpNextTitleBean {
    public int joinCount;
    public boolean isCollabInvite;
}
