/*
 * Builds the banner in code as a centered vertical stack: a message line over a retry button. The
 * owner supplies the retry action through setOnConnectButtonClickListener, and the button does
 * nothing until then.
 */
package com.lorrenia.chatlib.connection;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenia.chatlib.R;

/**
 * The banner over a chat screen while the chat is not connected: a line of text and a retry button.
 */
public class ConnectionBanner extends LinearLayout {

    /**
     * Kept as a field so a listener can be attached after construction.
     */
    private final Button connectButton;

    public ConnectionBanner(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.background_activity);
        // Being clickable, the banner takes the taps that land on it, so the views underneath
        // don't get them.
        setClickable(true);

        TextView message = new TextView(context);
        message.setText(R.string.chatlib_chatlist_reconnect_failtoast);
        message.setGravity(Gravity.CENTER);
        // Both children wrap their content and are centered by the gravity set above.
        addView(message, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        connectButton = new Button(context);
        connectButton.setText(R.string.chatlib_retry);
        addView(connectButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnConnectButtonClickListener(OnClickListener listener) {
        connectButton.setOnClickListener(listener);
    }
}
