/*
 * Animates each incoming score as a "+N" label rising from the bottom centre, with a perfect or
 * great streak badge beside it. showScore accepts 1 to 100: a score of 90 or more extends the
 * perfect streak, 80 to 89 extends the great streak, and each kind resets the other. Lower scores
 * reset both streaks and show an empty placeholder. Every call adds new child views, and
 * animateAndRemove removes them when their fade-out stops, so several scores can be on screen at
 * once.
 */
package com.lorrenia.recorder.recorderlib.ui.score;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.lorrenia.framework.utils.FontUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.recorder.recorderlib.R;

import java.util.Locale;

public class ScoreView extends FrameLayout {
    private static final String tag = ScoreView.class.getSimpleName();

    /**
     * These count consecutive scores in one band. After any showScore or reset call, at most one
     * of the two is non-zero.
     */
    private int perfectStreak = 0;
    private int greatStreak = 0;

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void reset() {
        greatStreak = 0;
        perfectStreak = 0;
    }

    public void showScore(int score) {
        // Zero, negative scores and anything above 100 are logged and ignored, and the streaks
        // stay unchanged.
        if (score > 0 && score <= 100) {
            // do nothing
        } else {
            Log.e(tag, "set invalid score: " + score);
            return;
        }

        View scoreView;
        View countView;

        // Example: scores 92, 95 and 85 give perfect x1, then perfect x2, then great x1 with the
        // perfect streak back at 0.
        if (score >= 90) { // perfect
            scoreView = createScoreView(score);
            perfectStreak ++;
            greatStreak = 0;
            countView = createCountView(true, perfectStreak);
        } else if (score >= 80) { // great
            scoreView = createScoreView(score);
            greatStreak ++;
            perfectStreak = 0;
            countView = createCountView(false, greatStreak);
        } else {
            perfectStreak = 0;
            greatStreak = 0;
            scoreView = createScoreView(score);
            // An empty View keeps the animation code the same for every score: it is added and
            // removed like a badge but draws nothing.
            countView = new View(getContext());
        }

        animateAndRemove(scoreView, countView);
    }

    private void animateAndRemove(final View scoreView, final View countView) {
        // Both views sit at bottom centre. The score rises from 0 to -40 and the badge from -20 to
        // -60, so the badge stays 20 above the score.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(scoreView, layoutParams);
        LayoutParams cntLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(countView, cntLP);
        ViewAnimator.animate(new View[]{scoreView})
                .fadeIn()
                .translationY(new float[]{0.0F, -40.0F})
                .interpolator(new AccelerateDecelerateInterpolator())
                .andAnimate(new View[]{countView})
                .fadeIn()
                .translationY(new float[]{-20.0F, -60.0F})
                .duration(1000L)
                .interpolator(new AccelerateDecelerateInterpolator())
                .thenAnimate(new View[]{scoreView, countView})
                .duration(200L)
                .alpha(0.0F)
                .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // Removal is posted rather than done inside the stop callback, so the
                        // children are removed only after that callback returns.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(scoreView);
                                removeView(countView);
                            }
                        });
                    }
                })
                .start();

        // A badge whose streak is above 1 also scales up to 1.5 and back over 300 ms, alongside
        // the main animation. The placeholder case leaves both streaks at 0, so it never gets this
        // effect.
        if(perfectStreak > 1 || greatStreak > 1) {
            ViewAnimator.animate(new View[]{countView})
                    .scale(1.0F, 1.5F, 1.0F)
                    .duration(300L)
                    .start();
        }

    }

    private View createScoreView(final int score) {
        TextView scoreView = new TextView(getContext());
        // Formatted with the default locale, so a score of 85 shows as "+85".
        scoreView.setText(String.format(Locale.getDefault(), "+%d", score));
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        scoreView.setTextColor(ResourceUtils.getColor(R.color.st_pink));
        FontUtils.applyFont(scoreView, "Oswald-Medium", getContext());

        return scoreView;
    }

    /**
     * The badge row is the perfect or great image, then an "x" image, then one image per decimal
     * digit; for example, cnt 12 adds the images for 1 and 2.
     */
    private View createCountView(boolean perfect, int cnt) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView head = new ImageView(getContext());
        head.setImageResource((perfect) ? R.drawable.recorderlib_sm_record_score_perfect : R.drawable.recorderlib_sm_record_score_great);
        layout.addView(head);

        ImageView times = new ImageView(getContext());
        times.setImageResource(R.drawable.recorderlib_sm_record_score_x);
        layout.addView(times);

        String value = String.valueOf(cnt);
        for (char digit : value.toCharArray()) {
            ImageView digitView = new ImageView(getContext());
            digitView.setImageResource(digitDrawableRes(digit));
            layout.addView(digitView);
        }

        return layout;
    }

    /**
     * Maps a character to its digit image. cnt is always a streak of at least 1, so only '0' to
     * '9' reach this switch.
     */
    private int digitDrawableRes(char digit) {
        switch (digit) {
            case '0':
                return R.drawable.recorderlib_sm_record_score_0;
            case '1':
                return R.drawable.recorderlib_sm_record_score_1;
            case '2':
                return R.drawable.recorderlib_sm_record_score_2;
            case '3':
                return R.drawable.recorderlib_sm_record_score_3;
            case '4':
                return R.drawable.recorderlib_sm_record_score_4;
            case '5':
                return R.drawable.recorderlib_sm_record_score_5;
            case '6':
                return R.drawable.recorderlib_sm_record_score_6;
            case '7':
                return R.drawable.recorderlib_sm_record_score_7;
            case '8':
                return R.drawable.recorderlib_sm_record_score_8;
            case '9':
                return R.drawable.recorderlib_sm_record_score_9;
        }

        return -1;
    }
}
