package com.lorrenia.quasato.user.connect.bean;

/**
 * The header above the friends to invite from one connected account.
 */
public class InviteSectionModel {
    public String appName;
}
