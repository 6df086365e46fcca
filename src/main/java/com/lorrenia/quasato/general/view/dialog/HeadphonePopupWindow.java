/*
 * A small popup for ear-return (hearing your own voice while recording) and an optional feedback
 * button. The constructor inflates the layout, binds the views with ButterKnife, and sets the
 * checkbox from the value stored in RecorderPrefs. Checkbox toggles and taps on the feedback image
 * go to listeners that the caller sets afterwards. While no listener is set, these events are
 * dropped.
 */
package com.lorrenia.quasato.general.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lorrenia.framework.view.BasePopupWindow;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.R2;
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs;

/**
 * 耳返设置
 */
public class HeadphonePopupWindow extends BasePopupWindow {

    @BindView(R2.id.cb_ear_back)
    CheckBox cbEarBack;
    @BindView(R2.id.imb_feedback)
    ImageView mImbFeedBack;
    private EarbackListener listener;
    private FeedbackListener feedbackListener;


    public HeadphonePopupWindow(Context context) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.general_popup_headphone, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable, so all visible styling comes from the inflated
        // layout.
        setBackgroundDrawable(new ColorDrawable(0));
        ButterKnife.bind(this, rootView);
        // This runs after binding, so a stored value of true fires onEarbackChecked. No listener
        // can be set yet, so that first change is not reported to anyone.
        cbEarBack.setChecked(RecorderPrefs.getInstance().isEarbackNeeded());
    }

    @OnCheckedChanged(R2.id.cb_ear_back)
    void onEarbackChecked(boolean isChecked) {
        if (listener != null) {
            listener.onEarbackChanged(isChecked);
        }
    }

    public void show(View v) {
        showPopup(v, 0, 1);
    }

    @OnClick(R2.id.imb_feedback)
    public void onClick(View view) {
        if (feedbackListener != null) {
            feedbackListener.onFeedback();
        }
    }

    public void setFeedbackVisible(boolean isShow) {
        // GONE takes the button out of the layout, so the wrap-content popup shrinks instead of
        // leaving an empty gap.
        mImbFeedBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置耳返的监听
     */
    public void setEarbackListener(EarbackListener listener) {
        // Only one listener is held, and a later call replaces the earlier one.
        this.listener = listener;
    }

    public void setFeedbackListener(FeedbackListener listener) {
        this.feedbackListener = listener;
    }

    public interface EarbackListener {
        void onEarbackChanged(boolean earbackNeeded);
    }

    public interface FeedbackListener {
        void onFeedback();
    }
}
