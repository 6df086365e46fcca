package com.lorrenia.framework.utils;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * The movement method a TextView needs for taps on its ClickableSpans to reach them.
 */
public class LinkMethodUtils extends LinkMovementMethod {

    private static LinkMethodUtils instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkMethodUtils();
        }
        return instance;
    }

    public static MovementMethod getMovementMethod() {
        return getInstance();
    }
}
