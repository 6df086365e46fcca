/*
 * Wraps one link URL in a single public mutable field.
 */
package com.lorrenia.quasato.general.view.hashtag.model;

public class LinkInfo {
    public String linkUrl;

    public LinkInfo(String href) {
        linkUrl = href;
    }
}
