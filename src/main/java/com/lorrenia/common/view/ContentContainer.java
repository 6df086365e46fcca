/*
 * Switches a FrameLayout between the children its layout gives it and three state views built on
 * first use: a centered spinner, a warning with a message and a retry button, and an empty-state
 * text. Each show method hides the other state views, and setContentVisible shows or hides every
 * child that is not a state view. Texts and listeners are kept in fields, so setters work before
 * the views exist and the builders pick them up when a state is first shown. State views are added
 * after the layout's children, so they draw above them.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrenia.common.R;

/**
 * Hosts a screen's content (the children given in the layout) and switches it with the screen's
 * other states: loading, a warning with a retry button (load failed, no network) and empty.
 * The state views are made on first use and laid over the content.
 */
public class ContentContainer extends FrameLayout {

    /**
     * Null until their state is first shown; hide() and the setters accept that.
     */
    private ProgressBar loadingView;
    private LinearLayout warningView;
    private TextView warningMessageView;
    private QuasaToButton warningButton;
    private TextView emptyView;

    /**
     * These outlive the views: values set now still apply to views built later.
     */
    private CharSequence warningMessage;
    private CharSequence warningButtonText;
    private CharSequence emptyMessage;
    private OnClickListener warningClickListener;
    private CharSequence emptyLink;
    private OnClickListener emptyLinkListener;

    public ContentContainer(Context context) {
        this(context, null);
    }

    public ContentContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults until the matching setter replaces them.
        warningMessage = context.getString(R.string.common_load_failed);
        warningButtonText = context.getString(R.string.common_retry);
        emptyMessage = context.getString(R.string.common_no_content);
    }

    // region states

    public void showContent() {
        setContentVisible(true);
        hide(loadingView);
        hide(warningView);
        hide(emptyView);
    }

    public void showLoading() {
        setContentVisible(false);
        hide(warningView);
        hide(emptyView);
        // The spinner is created and added on the first call.
        loadingView().setVisibility(VISIBLE);
    }

    public void hideLoading() {
        // Brings content back but leaves a visible warning or empty view shown.
        setContentVisible(true);
        hide(loadingView);
    }

    public void showWarning() {
        setContentVisible(false);
        hide(loadingView);
        hide(emptyView);
        warningView().setVisibility(VISIBLE);
        // Texts are written on every show, so values set before the view existed appear now.
        warningMessageView.setText(warningMessage);
        warningButton.setText(warningButtonText);
    }

    public void hideWarning() {
        // Content stays hidden; showContent brings it back.
        hide(warningView);
    }

    public void showEmpty() {
        setContentVisible(false);
        hide(loadingView);
        hide(warningView);
        emptyView().setVisibility(VISIBLE);
        emptyView.setText(emptyText());
        // The link listener goes on the whole text view, so a tap on the message also calls it.
        emptyView.setOnClickListener(emptyLinkListener);
    }

    /** The warning with its current message; see {@link #showWarning()}. */
    public void showError() {
        showWarning();
    }

    /** The warning with this message, or with the current one when null. */
    public void showError(String message) {
        // A null message keeps the previous one: after setWarningMessage("Offline"),
        // showError(null) still shows Offline.
        if (message != null) {
            setWarningMessage(message);
        }
        showWarning();
    }

    /** The warning with this no-network message. */
    public void showNoNetwork(String message) {
        showError(message);
    }

    /** The warning with the no-network message. */
    public void showNetworkError() {
        showError(getContext().getString(R.string.common_network_error));
    }

    /** @see #showWarning() */
    public void showRetry() {
        showWarning();
    }

    /** @see #showEmpty() */
    public void showNoContent() {
        showEmpty();
    }

    /** @see #showContent() */
    public void showDefaultContent() {
        showContent();
    }

    // endregion

    public void setWarningMessage(CharSequence message) {
        warningMessage = message;
        if (warningMessageView != null) {
            warningMessageView.setText(message);
        }
    }

    public void setWarningButtonText(CharSequence text) {
        warningButtonText = text;
        if (warningButton != null) {
            warningButton.setText(text);
        }
    }

    /** The text of the retry button, e.g. "Reconnect"; see {@link #setWarningButtonText}. */
    public void setWarningConnectMessage(CharSequence text) {
        setWarningButtonText(text);
    }

    /** Called with the retry button when it is tapped. */
    public void setWarningClickListener(OnClickListener listener) {
        // The retry button reads this field at tap time, so it may be set before or after the
        // warning view is built.
        warningClickListener = listener;
    }

    public void setEmptyViewMsg(CharSequence message) {
        emptyMessage = message;
        if (emptyView != null) {
            emptyView.setText(emptyText());
        }
    }

    /** The empty state here is text only, so there is no icon to show or hide. */
    public void setEmptyIconVisible(boolean visible) {
    }

    /** A tappable line under the empty message, e.g. "Send us feedback", calling listener when tapped. */
    public void setEmptyViewLink(CharSequence link, OnClickListener listener) {
        emptyLink = link;
        emptyLinkListener = listener;
        if (emptyView != null) {
            emptyView.setText(emptyText());
            emptyView.setOnClickListener(listener);
        }
    }

    private CharSequence emptyText() {
        // Message and link become two lines, e.g. "No content" and "Send feedback" give "No
        // content\nSend feedback"; the join yields a plain String.
        return emptyLink == null ? emptyMessage : emptyMessage + "\n" + emptyLink;
    }

    private boolean isStateView(View child) {
        // Compared by identity; a state view not yet built is null and matches no child.
        return child == loadingView || child == warningView || child == emptyView;
    }

    public void setContentVisible(boolean visible) {
        // Every child other than the three state views is toggled, so content added at runtime is
        // covered too.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isStateView(child)) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    private ProgressBar loadingView() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            // Added last and centered, so it draws over the content.
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return loadingView;
    }

    private LinearLayout warningView() {
        if (warningView == null) {
            warningView = new LinearLayout(getContext());
            warningView.setOrientation(LinearLayout.VERTICAL);
            warningView.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = getResources().getDimensionPixelSize(R.dimen.common_state_padding);
            warningView.setPadding(padding, padding, padding, padding);

            warningMessageView = new TextView(getContext());
            warningMessageView.setGravity(Gravity.CENTER);
            warningMessageView.setTextColor(getResources().getColor(R.color.common_state_text));
            warningMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            warningView.addView(warningMessageView, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            warningButton = new QuasaToButton(getContext());
            // The id lets other code find the retry button with findViewById.
            warningButton.setId(R.id.ll_nodata_refresh);
            warningButton.setStyle(QuasaToButton.Style.hollow);
            // Vertical padding is half the horizontal, e.g. 16 px sides give 8 px top and bottom.
            warningButton.setPadding(padding, padding / 2, padding, padding / 2);
            // Passes a tap to whatever listener is set at that moment; nothing happens while it is
            // null.
            warningButton.setListener(new QuasaToButton.OnTapListener() {
                @Override
                public void onTap(View view) {
                    if (warningClickListener != null) {
                        warningClickListener.onClick(view);
                    }
                }
            });
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonParams.topMargin = padding;
            warningView.addView(warningButton, buttonParams);

            // The whole warning block is centered over the content.
            addView(warningView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return warningView;
    }

    private TextView emptyView() {
        if (emptyView == null) {
            // Built with the same text look as the warning message.
            emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextColor(getResources().getColor(R.color.common_state_text));
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return emptyView;
    }
}
