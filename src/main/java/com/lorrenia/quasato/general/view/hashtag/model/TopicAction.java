/*
 * Pairs a topic id with an action URL; the constructor takes the URL first.
 */
package com.lorrenia.quasato.general.view.hashtag.model;

public class TopicAction {
    public String topicId;
    public String actionUrl;

    public TopicAction(String link, String id) {
        actionUrl = link;
        topicId = id;
    }
}
