package com.lorrenia.quasato.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorrenia.quasato.R;

/**
 * Pop-up at the bottom of the screen with the ways to invite friends (message, Facebook, email,
 * Twitter, more); a tap on one goes to the listener given.
 */
public class FollowDialog extends PopupWindow {

    public FollowDialog(Activity activity, View.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.dialog_follow_invite, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        int[] options = {R.id.tv_message, R.id.guide_facebook_txt, R.id.tv_email, R.id.tv_twitter, R.id.tv_more};
        for (int id : options) {
            content.findViewById(id).setOnClickListener(listener);
        }
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }
}
