/*
 * Short-lived overlay that shows a gift count in stroked, gradient, auto-sized text. bindGift
 * stores the model, hides the icon, plays the count animation and sets a message to arrive 2 s
 * later on a main-looper Handler. When that message arrives, the view releases the model's frame
 * animation, drops its handler and removes itself, but only if its parent is a RelativeLayout. Its
 * MSG_WHAT_DISMISS value also serves as the dismiss message id in GiftRealtimeView.
 */
package com.lorrenia.live.module.gift.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.widget.StrokeTextView;

/**
 * 显示礼物连击数量的文字视图
 */
public class GiftTextView extends RelativeLayout {

    private static final String TAG = GiftTextView.class.getName();

    private Handler handler = null;

    StrokeTextView countText;
    ImageView giftIcon;
    private LinearLayout countLayout;

    private GiftPlayModel giftPlayModel;

    private Animation countAnim;

    @SuppressLint("RestrictedApi")
    public GiftTextView(Context context) {
        super(context);
        inflate(getContext(), R.layout.layout_gift_text_view, this);

        countText = (StrokeTextView) findViewById(R.id.txt_times);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(countText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        countText.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // The final setting wins: text shrinks uniformly between 10 and 24 sp in 2 sp steps to
        // fit.
        countText.setAutoSizeTextTypeUniformWithConfiguration(10, 24, 2, TypedValue.COMPLEX_UNIT_SP);
        // Shadow with a 2 dp radius and a 2 dp downward offset in translucent black, drawn under a
        // two-color gradient fill.
        countText.setShadowLayer(DensityUtils.dpToPx(2f), 0, DensityUtils.dpToPx(2f), Color.parseColor("#B3000000"));
        countText.setGradientColor(new int[]{Color.parseColor("#FFFDDB55"), Color.parseColor("#FFFF5079")});


        giftIcon = (ImageView) findViewById(R.id.img_gift_icon);
        countLayout = (LinearLayout) findViewById(R.id.llyt_count_layout);

        countAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_only_text_show);

        // With clipping off, animated children can draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        // By default the view fills its parent in both directions; params passed to addView
        // replace these.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initHandler();
    }

    /**
     * Runs when the dismiss message arrives: it clears all pending messages and releases the
     * model's frame animation. Errors are only logged.
     */
    private void releaseGift() {

        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.removeMessages(MSG_WHAT_DISMISS);
            }
            if (giftPlayModel != null && giftPlayModel.animationDrawable != null) {
                giftPlayModel.animationDrawable.stop();
                giftPlayModel.animationDrawable.setCallback(null);
                giftPlayModel.animationDrawable = null;
            }
            // A missing drawable throws here, and the exception is caught and logged.
            giftIcon.getDrawable().setCallback(null);
        } catch (Exception e) {
            LogUtils2.d(e.getMessage());
        } catch (OutOfMemoryError err) {
            LogUtils2.d(err.getMessage());
        }
        // With the handler gone, a later showCountAnimation no longer schedules a dismiss.
        handler = null;
    }

    public void adjustLayout() {
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) countLayout.getLayoutParams();
        // A value of 0 removes the horizontal-centre rule, so the count block can be vertically
        // centred 12 dp from the start edge instead.
        llp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

        llp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        llp.setMarginStart(DensityUtils.dpToPx(12f));

    }

    /**
     * The model must be non-null, because getCountText reads its count right away.
     */
    public void bindGift(GiftPlayModel model) {
        giftPlayModel = model;
        giftIcon.setVisibility(INVISIBLE);
        showCountAnimation();
    }

    private void showCountAnimation() {
        countText.setText(getCountText());
        countText.startAnimation(countAnim);
        if (handler != null) {
            // Binding again restarts the countdown, so the view stays for 2 s after the latest
            // bind.
            handler.removeMessages(MSG_WHAT_DISMISS);
            handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS, 2000);
        }
    }

    public static final int MSG_WHAT_DISMISS = 1;

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_WHAT_DISMISS:
                        // Release runs first, then detachment; if the parent is not a
                        // RelativeLayout, the view stays attached with no handler.
                        releaseGift();
                        if (getParent() != null && getParent() instanceof RelativeLayout) {
                            ((RelativeLayout) getParent()).removeView(GiftTextView.this);
                        }
                        break;
                }
            }
        };
    }

    private String getCountText() {
        // Example: count 7 gives "x7 ", or " 7x" in Arabic.
        return ResourceUtils.isArabicLanguage() ? " " + String.valueOf(giftPlayModel.count) + "x" : "x" + String.valueOf(giftPlayModel.count) + " ";
    }

}
