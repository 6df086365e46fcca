package com.lorrenia.quasato.message.task;

import android.app.Activity;
import android.view.View;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.util.ActivityJumpUtil;

/**
 * Opens a user's profile when clicked, logged with the page and source it was opened from.
 */
public class UserProfileRouter implements View.OnClickListener {

    private final Activity activity;
    private final String userId;
    private final String page;
    private final String source;

    public UserProfileRouter(Activity activity, String userId, String page, String source) {
        this.activity = activity;
        this.userId = userId;
        this.page = page;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        ActivityJumpUtil.openProfileWithLog(activity, userId, new LogRecordBean(page, source, 0));
    }
}
