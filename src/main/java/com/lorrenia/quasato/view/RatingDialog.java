/*
 * Shows a rating prompt in which a guide animation plays over a star bar until the user picks a
 * score. Picking a score switches the title, tips and button text between a low set (1 to 3 stars)
 * and a high set (4 or more). The open button then starts a feedback email for a low score, or
 * opens the app's store page for a high one, and logs the result. Closing with the close button or
 * the back key logs a failed result. The dialog only appears when it was built with an Activity
 * that is still alive.
 */
package com.lorrenia.quasato.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 评分引导弹框
 */
public final class RatingDialog extends Dialog implements View.OnClickListener {

    private ImageView mGuideImage;
    private Animation  mGuideAnimation;
    /**
     * Kept from the constructor because show() needs the Activity itself. getContext() returns the
     * themed wrapper that Dialog builds around it.
     */
    private Context mContext;
    private Button mOpenButton;

    private TextView mTipsText;
    private TextView mTitleText;
    private RatingBarView mRatingBar;

    // 引导动画数量
    private int mAnimRepeatCount = 1;

    // 评分值
    private int mSelectScore = 0;

    public RatingDialog(Context context) {
        super(context, R.style.Rating_Dialog_Style);
        initDialog(context);
    }

    /**
     * Order matters here: the content view must be set before any findViewById call, and the guide
     * animation starts as soon as the dialog is built, before show().
     */
    private void initDialog(Context context) {
        mContext = context;
        setContentView(R.layout.layout_rating_dialog);
        mOpenButton = (Button) findViewById(R.id.rating_dialog_open);
        mTipsText = (TextView) findViewById(R.id.rating_dialog_tips);
        mTitleText = (TextView) findViewById(R.id.rating_dialog_title);
        mOpenButton.setOnClickListener(this);
        findViewById(R.id.rating_dialog_close).setOnClickListener(this);

        // 引导
        mGuideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rating_bar_guide_anim);
        // mGuideImage is only assigned after this listener is attached, which is why the end
        // callback checks it for null.
        mGuideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mGuideImage != null) {
                    // The restart is posted instead of run inside the end callback. With the
                    // counter starting at 1, the first end restarts the animation and drops the
                    // counter to 0. The second end takes the hide branch, so the guide plays twice
                    // in total.
                    mGuideImage.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAnimRepeatCount > 0) {
                                mGuideImage.startAnimation(mGuideAnimation);
                                mAnimRepeatCount--;
                            } else {
                                mAnimRepeatCount = 0;
                                mGuideImage.clearAnimation();
                                mGuideImage.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mGuideImage = (ImageView) findViewById(R.id.rating_guide_anim_iv);
        mGuideImage.startAnimation(mGuideAnimation);

        // ratingbar
        mRatingBar = (RatingBarView) findViewById(R.id.rating_bar_view);
        mRatingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRatingSelected(int ratingScore) {
                // Setting the counter to 0 makes any end callback still pending hide the image
                // instead of replaying the animation.
                mAnimRepeatCount = 0;
                mGuideImage.clearAnimation();
                mGuideImage.setVisibility(View.GONE);

                // Stored for onClick, where 0 means no star has been picked yet.
                mSelectScore = ratingScore;
                showRatingTips(mSelectScore);
            }
        });

        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * A score of 0 or less leaves the initial texts unchanged. For example, 3 selects the low
     * strings and 4 selects the high ones. The button background is swapped every time a positive
     * score arrives.
     */
    private void showRatingTips(int selectScore) {
        if (selectScore > 0) {
            String content;
            String openText;
            String title;
            if (selectScore <= 3) {
                content = getContext().getString(R.string.rating_guide_dialog_content_low);
                openText = getContext().getString(R.string.rating_guide_dialog_action_low);
                title = getContext().getString(R.string.rating_guide_dialog_title_low);
            } else {
                content = getContext().getString(R.string.rating_guide_dialog_content_high);
                openText = getContext().getString(R.string.rating_guide_dialog_action_high);
                title = getContext().getString(R.string.rating_guide_dialog_title_high);
            }

            mOpenButton.setText(openText);
            mTipsText.setText(content);
            mTitleText.setText(title);
            mOpenButton.setBackgroundResource(R.drawable.rating_guide_dialog_submit_pressed_bg);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Any view other than the close button is treated as the open button. Any exception
            // from the steps below is logged and the dialog is dismissed.
            if (R.id.rating_dialog_close != view.getId()) {
                Context context = getContext();

                if (mSelectScore == 0) {
                    // With no score chosen, only a toast is shown and the dialog stays open.
                    ToastUtils.showShort(context.getString(R.string.rating_guide_dialog_toast));
                } else {
                    // email
                    if (mSelectScore <= 3) {
                        // ACTION_SENDTO with a mailto URI limits the handlers to email apps. The
                        // subject is built from the channel and the device id.
                        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:feedback@mail.example"));
                        String subject = "SampleApp_Android_" + DeviceUtils.getChannel() + "_" + CommonUtils.getDeviceId();
                        String text = context.getString(R.string.feedback_new_content);
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        context.startActivity(intent);
                        logRating(mSelectScore, false);
                    }
                    // rate
                    else {
                        // The store app scheme is tried first, and the web page is the fallback
                        // when no app handles it. The rating event is logged only when the first
                        // intent starts.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context
                                    .getPackageName())));
                            logRating(mSelectScore, true);
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context
                                    .getPackageName())));
                        }
                    }
                    // Reached after either the email path or the store path, so the dialog closes
                    // once the user has been sent on.
                    dismiss();
                }
            } else if (R.id.rating_dialog_close == view.getId()) {
                logFailure();
                dismiss();
            }
        } catch (Exception e) {
            LogUtils2.error(e.getLocalizedMessage());
            dismiss();
        }
    }

    /**
     * Records a successful choice with the star count, and records whether the user went to the
     * store ("rate") or to email ("send_email").
     */
    private void logRating(int starNum, boolean rate) {
        Map<String, Object> extraData = new HashMap<>(3);
        extraData.put("result", "success");
        extraData.put("score", starNum);
        extraData.put("action", rate ? "rate" : "send_email");
        EventLogger.getInstance().trackClick(null, "feedbackwindow", "strongshare", extraData);
    }

    private void logFailure() {
        Map<String, Object> extraData = new HashMap<>(3);
        extraData.put("result", "failed");
        EventLogger.getInstance().trackClick(null, "feedbackwindow", "strongshare", extraData);
    }

    /**
     * When the context is not an Activity, or the Activity is dead, the call does nothing, so the
     * dialog never appears.
     */
    @Override
    public void show() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!ActivityUtils.isActivityDead(activity)) {
                super.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelable, so super cancels it; touching outside is disabled, so back and
        // the close button are the only paths that log a failure.
        super.onBackPressed();
        logFailure();
    }

    @Override
    public void dismiss() {
        // Every exception from the platform dismiss is swallowed, so onClick and its catch block
        // can call dismiss() unconditionally.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
