/*
 * Holds the display name and id of a mentioned user in public fields.
 */
package com.lorrenia.quasato.general.view.hashtag.model;

public class AtUserInfo {
    public String userName;
    public String userId;

    public AtUserInfo(String name, String id) {
        userName = name;
        userId = id;
    }
}
