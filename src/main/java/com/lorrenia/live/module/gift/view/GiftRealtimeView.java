/*
 * Gift banner that supports combos. updateContent plays the show animation, then slides the icon
 * in and shows the count. Each count display sets message MSG_WHAT_DISMISS to arrive 2 s later on
 * a main-looper Handler, and that message plays the exit animation. initLayout raises
 * comboMultiplier and shows the count again, which restarts the 2 s countdown. inflateLayout sends
 * message 2 to call dismiss() at once, at most once per view. onShow clears all messages, stops
 * the model's frame animation and nulls the handler, after which no countdown is scheduled again.
 */
package com.lorrenia.live.module.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.model.GiftPlayModel;

class GiftRealtimeView extends BaseGiftPlayView {

    private static final String TAG = GiftRealtimeView.class.getName();

    /**
     * Created in the constructor and nulled by onShow; every scheduling path checks it for null.
     */
    private Handler handler = null;
    /**
     * Set when the animated exit starts or an immediate dismiss is requested; nothing here sets it
     * back to false.
     */
    private boolean isExiting = false;

    /**
     * Multiplies the shown count, e.g. count 5 after two initLayout calls gives multiplier 3 and
     * "x15 ".
     */
    private int comboMultiplier = 1;

    private Animation textShowAnim;


    public GiftRealtimeView(Context context) {
        super(context);
        initHandler();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_gift_realtime_view;
    }

    @Override
    public void onShow() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.removeMessages(GiftTextView.MSG_WHAT_DISMISS);
                handler.removeMessages(2);
            }
            // The frame animation is stopped and detached from its callback, and the model's
            // reference is cleared.
            if (playModel != null && playModel.animationDrawable != null) {
                playModel.animationDrawable.stop();
                playModel.animationDrawable.setCallback(null);
                playModel.animationDrawable = null;
            }
            // If the icon has no drawable, this throws, and the catch below swallows it along with
            // any OutOfMemoryError.
            giftIcon.getDrawable().setCallback(null);
        } catch (Exception | OutOfMemoryError e) {
        }
        // Nulling happens outside the try, so it runs even when cleanup threw.
        handler = null;
    }

    /**
     * 手动执行连击的效果
     */
    public void initLayout() {
        // Each call adds one to the multiplier and, through showCountText, pushes the dismiss back
        // to 2 s from now.
        comboMultiplier++;
        showCountText();
    }

    /**
     * 开始礼物消失信息倒数
     */
    public boolean inflateLayout() {
        // Returns false once torn down or already exiting, and true once the immediate dismiss is
        // queued.
        if (handler == null || isExiting) {
            return false;
        }
        isExiting = true;
        // The pending animated dismiss is dropped so only the immediate dismiss runs.
        handler.removeMessages(GiftTextView.MSG_WHAT_DISMISS);
        handler.removeMessages(2);

        handler.sendEmptyMessage(2);
        return true;
    }

    public GiftPlayModel getGiftPlayModel() {
        return playModel;
    }

    @Override
    protected void loadShowAnimation() {
        super.loadShowAnimation();
        // The exit animation gets no listener here; AnimationEndListener is attached when the
        // dismiss message arrives.
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.toast_exit);
        exitAnimation.setFillAfter(true);

        // This animation is replayed on every count update, including combo updates.
        textShowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_gift_text_show);
    }

    @Override
    protected void updateContent() {

        // The icon stays hidden until the show animation ends and playEnterAnimation reveals it.
        giftIcon.setVisibility(INVISIBLE);

        // 显示动画结束后播放图标入场动画并显示数量
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playEnterAnimation();
                showCountText();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootLayout.startAnimation(showAnimation);
    }

    private void playEnterAnimation() {
        giftIcon.setVisibility(VISIBLE);

        // Over 300 ms the icon fades from 0.2 to full opacity while sliding from 200 px left to
        // its place.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(giftIcon, View.ALPHA, 0.2f, 1.0f);
        ObjectAnimator transXAnim = ObjectAnimator.ofFloat(giftIcon, View.TRANSLATION_X, -200f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (giftIcon != null) {
                    // The model's drawable is checked inside the runnable because onShow may have
                    // cleared it before the runnable runs.
                    giftIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            if (playModel != null && playModel.animationDrawable != null) {
                                playModel.animationDrawable.start();
                            }
                        }
                    });
                }
            }
        });
        animatorSet.playTogether(alphaAnim, transXAnim);
        animatorSet.setTarget(giftIcon);
        animatorSet.start();
    }

    private void showCountText() {
        timesText.setText(buildCountText());
        timesText.startAnimation(textShowAnim);
        // After onShow the text still updates, but no dismiss is scheduled.
        if (handler != null) {
            handler.removeMessages(GiftTextView.MSG_WHAT_DISMISS);
            handler.sendEmptyMessageDelayed(GiftTextView.MSG_WHAT_DISMISS, 2000);
        }
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Marking the view as exiting here makes inflateLayout return false from now
                    // on.
                    case GiftTextView.MSG_WHAT_DISMISS:
                        isExiting = true;
                        exitAnimation.setAnimationListener(new AnimationEndListener());
                        rootLayout.startAnimation(exitAnimation);
                        break;
                    // 立即结束显示
                    case 2:
                        dismiss();
                        break;
                }
            }
        };
    }

    private String buildCountText() {
        // All-seat gifts use mAllSeatGuestcount instead of count, e.g. multiplier 2 with 4 guests
        // gives "x8 ", or " 8x" in Arabic; playModel must be set.
        if (playModel.isAllSeatGuests) {
            return ResourceUtils.isArabicLanguage() ? " " + String.valueOf(comboMultiplier * playModel.mAllSeatGuestcount) + "x" : "x" + String.valueOf(comboMultiplier * playModel.mAllSeatGuestcount) + " ";
        } else {
            return ResourceUtils.isArabicLanguage() ? " " + String.valueOf(comboMultiplier * playModel.count) + "x" : "x" + String.valueOf(comboMultiplier * playModel.count) + " ";
        }
    }
}
