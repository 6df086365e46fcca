package com.lorrenia.quasato.general.view.hashtag.model;

public class UserInfo2 {
    public String userName;
    public String userId;

    /**
     * Takes the name first, then the id; both stored as given.
     */
    public UserInfo2(String name, String id) {
        userName = name;
        userId = id;
    }
}
