/*
 * Pairs a hashtag name with an action URL in two public mutable fields.
 */
package com.lorrenia.quasato.general.view.hashtag.model;

public class HashTagAction {
    public String hashTagName;
    public String actionUrl;

    public HashTagAction(String name, String url) {
        hashTagName = name;
        actionUrl = url;
    }
}
