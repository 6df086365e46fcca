/*
 * Gift banner that, each time its content updates, shows the count and plays the inherited show
 * animation. When that animation ends, the exit animation starts and holds for 2 s before it runs;
 * its end goes to AnimationEndListener. Tapping either the icon or the info container asks
 * clickListener to show playModel's gift in the selector.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;

class GiftHistoryView extends BaseGiftPlayView {

    private static final String TAG = GiftHistoryView.class.getSimpleName();

    public GiftHistoryView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_gift_history_view;
    }

    @Override
    public void onShow() {

    }

    @Override
    protected void bindViews() {
        super.bindViews();
        giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clickListener may be unset, in which case taps are ignored.
                if (clickListener != null) {
                    clickListener.showGiftOnSelector(playModel);
                }

            }
        });

        findViewById(R.id.gift_info_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener != null) {
                    clickListener.showGiftOnSelector(playModel);
                }
            }
        });
    }

    @Override
    protected void loadShowAnimation() {
        super.loadShowAnimation();
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting starts the exit after the current animation callback has returned
                // instead of from inside it.
                post(new Runnable() {
                    @Override
                    public void run() {

                        // 开始滑动隐藏动画
                        rootLayout.startAnimation(exitAnimation);
                    }
                });
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // fillAfter keeps the banner in its exit end state, and the 2,000 ms start offset keeps it
        // fully visible for 2 s after the show animation ends.
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.toast_exit);
        exitAnimation.setFillAfter(true);
        exitAnimation.setStartOffset(2000L);
        exitAnimation.setAnimationListener(new AnimationEndListener());
    }

    @Override
    protected void updateContent() {
        // The second setText overrides the first for Arabic, e.g. count 3 gives "x3 " or " 3x".
        timesText.setText("x" + playModel.count + " ");
        if (ResourceUtils.isArabicLanguage()) {
            timesText.setText(" " + playModel.count + "x");
        }
        // The exit chain hangs on the listener that loadShowAnimation attaches, so that must run
        // before this.
        rootLayout.startAnimation(showAnimation);
    }


}
