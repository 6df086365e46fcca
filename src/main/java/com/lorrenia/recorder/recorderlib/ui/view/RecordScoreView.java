/*
 * Draws a recording score bar made of a progress bar, five grade badges pinned at 30, 60, 70, 85
 * and 95 percent of its width, a score label and an avatar, and animates each grade as the score
 * passes it. The first guarded measure pass places the badges and the first layout pass records
 * their screen rectangles; callers then set a maximum and feed scores through setProgress. Each
 * score updates the bar and label, lets updateScoreLevel turn it into a level and clear the played
 * flags of higher grades, and, inside a graded band, sets targetAnim and runs
 * startShaderAnimation. That sweeps a fading strip over the bar with a particle burst, then grows
 * the grade's badge and flies it onto tvScoreD, which from then on shows the highest grade
 * reached. When the score falls below a shown grade, the showScore methods put the lost badges
 * back.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.ViewAnimator;
import com.github.florent37.viewanimator.AnimationListener;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorder.recorderlib.ui.particle.ParticleEmitter;
import com.lorrenia.recorder.recorderlib.ui.particle.modifier.AlphaModifier;
import com.lorrenia.recorder.recorderlib.ui.particle.modifier.ScaleModifier;

/**
 * Grades are counted two ways: level and shownLevel run from 1 for C up to 5 for AAA, with 0
 * meaning no grade, while targetAnim and the switch cases run from 0 for C up to 4 for AAA, one
 * less than the matching level.
 */
public class RecordScoreView extends FrameLayout {

    /**
     * Kept from the constructor for string lookup in the score label and for the image loader in
     * setAvatar.
     */
    private Context context;

    /**
     * Upper bound of the score; until setMaxProgress stores a positive value, setProgress and
     * updateScoreLevel ignore every call, and every grade threshold is a fraction of it.
     */
    private int maxProgress;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatarViewRecordScore;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgressViewRecordScore;
    @BindView(R.id.tv_score)
    TextView tvScoreViewRecordScore;

    /**
     * Width in pixels of one percent of the progress bar, taken from its measured width in the
     * first guarded onMeasure pass; it stays 0 until then, so a sweep started earlier would size
     * everything to zero width.
     */
    private float pixelsPerPercent = 0;

    /**
     * Screen rectangles of the bar and of each badge; onLayout fills them once, and the badge ones
     * are read again right before an animation so the flight distance to tvScoreD comes from
     * current positions.
     */
    private Rect progressBarRect = new Rect();
    private Rect scoreDRect = new Rect();
    private Rect scoreCRect = new Rect();
    private Rect scoreBRect = new Rect();
    private Rect scoreARect = new Rect();
    private Rect scoreAaRect = new Rect();
    private Rect scoreAaaRect = new Rect();

    // 分级进度百分比
    private final float thresholdOne = 0.30f;
    /**
     * Each threshold matches a literal percentage used by the positionScore methods and by the
     * sweep widths in startShaderAnimation, 0.30 with 30, 0.60 with 60 and so on, so changing one
     * without the other puts badges where their grade does not trigger.
     */
    private final float thresholdTwo = 0.60f;
    private final float thresholdThree = 0.70f;
    private final float thresholdFour = 0.85f;
    private final float thresholdFive = 0.95f;

    /**
     * Grade from the latest score, 0 below the first threshold and then 1 to 5; only
     * updateScoreLevel writes it.
     */
    private int level;
    /**
     * Grade whose badge has finished its flight onto tvScoreD; the end callbacks raise it, and
     * updateScoreLevel lowers it to level after restoring badges, so comparing the two detects a
     * drop.
     */
    private int shownLevel;

    /**
     * Set once a sweep has started its particle burst, so the per-frame update callback creates a
     * ParticleEmitter only on its first frame with a positive value; updateScoreLevel clears the
     * flags of grades above the current level.
     */
    private boolean particleEmittedC;
    private boolean particleEmittedB;
    private boolean particleEmittedA;
    private boolean particleEmittedAa;
    private boolean particleEmittedAaa;

    /**
     * Set when a grade's animation chain has started, or by hideBadgesBelow for grades passed
     * over, so a repeated score in the same band does not restart it; updateScoreLevel clears the
     * flags of grades above the current level.
     */
    private boolean shaderStartedC;
    private boolean shaderStartedB;
    private boolean shaderStartedA;
    private boolean shaderStartedAa;
    private boolean shaderStartedAaa;

    /**
     * Guards that make onLayout record rectangles and onMeasure place badges on their first pass
     * only; a score of exactly 0 clears sizesMeasured, so the badges are placed again on the next
     * measure, while positionsMeasured is never cleared.
     */
    private boolean positionsMeasured;
    private boolean sizesMeasured;

    /**
     * rlShaderContainer is resized per sweep to span the bar up to the grade and is handed to the
     * particle emitter; tvShader is the strip that widens across it.
     */
    @BindView(R.id.rl_shader_container)
    RelativeLayout rlShaderContainer;
    @BindView(R.id.rl_shader)
    RelativeLayout tvShader;
    /**
     * tvScoreC to tvScoreAaa are the grade badges placed over the bar; tvScoreD is the spot where
     * each flight ends and which then shows the highest grade reached.
     */
    @BindView(R.id.tv_score_c)
    AppCompatImageView tvScoreC;
    @BindView(R.id.tv_score_b)
    AppCompatImageView tvScoreB;
    @BindView(R.id.tv_score_a)
    AppCompatImageView tvScoreA;
    @BindView(R.id.tv_score_aa)
    AppCompatImageView tvScoreAa;
    @BindView(R.id.tv_score_aaa)
    AppCompatImageView tvScoreAaa;
    @BindView(R.id.tv_score_d)
    AppCompatImageView tvScoreD;

    /**
     * Tick views centred at the same percentages as the badges; a grade's sweep hides its tick
     * view and a restore shows it again.
     */
    @BindView(R.id.view_score_c)
    View viewScoreC;
    @BindView(R.id.view_score_b)
    View viewScoreB;
    @BindView(R.id.view_score_a)
    View viewScoreA;
    @BindView(R.id.view_score_aa)
    View viewScoreAa;
    @BindView(R.id.view_score_aaa)
    View viewScoreAaa;
    /**
     * Scratch array filled by getLocationOnScreen in onLayout, the showScore methods and
     * startShaderAnimation; each use reads both entries right after filling it.
     */
    int[] location = new int[2];

    /**
     * Layout params last fetched for the container and the strip in startShaderAnimation; each
     * sweep fetches them again from the views, so they carry nothing between sweeps except the
     * edits made on those same objects.
     */
    RelativeLayout.LayoutParams shaderContainerParams = null;
    RelativeLayout.LayoutParams shaderParams = null;
    /**
     * Horizontal offset in pixels from the margin_normal_28 dimension, added to every badge and
     * tick view margin; startShaderAnimation reads the same dimension again as marginLeft for the
     * emitter.
     */
    private int margin = 0;
    /**
     * Band chosen by setProgress for startShaderAnimation; Integer.MAX_VALUE matches no switch
     * case, so a sweep requested while it holds that value does nothing.
     */
    int targetAnim = Integer.MAX_VALUE;

    /**
     * Package-private accessors; setProgress writes the band here just before startShaderAnimation
     * reads it back.
     */
    void setTargetAnim(int targetAnim) {
        this.targetAnim = targetAnim;
    }

    int getTargetAnim() {
        return this.targetAnim;
    }

    public RecordScoreView(Context context) {
        this(context, null);
    }

    public RecordScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so views built from code and from XML are inflated and
     * bound alike.
     */
    public RecordScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates into this FrameLayout so the layout's views become its children;
        // ButterKnife.bind must come after, as it looks the ids up in that inflated tree.
        LayoutInflater.from(getContext()).inflate(R.layout.recorderlib_view_record_score, this);
        ButterKnife.bind(this);
        // getDimension returns a float pixel size; the cast drops the fraction.
        this.margin = (int) getResources().getDimension(R.dimen.margin_normal_28);
        // The label shows a score of 0 before the first setProgress call.
        tvScoreViewRecordScore.setText(context.getString(R.string.recorderlib_recording_score, "0"));

    }

    /**
     * Call before setProgress with a positive value: it sets the bar's maximum and the base of
     * every grade threshold, so with 100 the grade bounds are 30, 60, 70, 85 and 95.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        pbProgressViewRecordScore.setMax(this.maxProgress);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on the first layout after construction only; the rectangles are in screen
        // coordinates and go stale if the view moves, which is why the animation code reads badge
        // positions again before use.
        if (!RecordScoreView.this.positionsMeasured) {
            // Get the progress bar view location on the screen
            pbProgressViewRecordScore.getLocationOnScreen(location);
            progressBarRect.set(location[0], location[1], location[0] + pbProgressViewRecordScore.getWidth(), location[1] +
                    pbProgressViewRecordScore.getHeight());
            // Offset the rect so that it starts at the origin
            progressBarRect.offset(-location[0], -location[1]);

            // Badge rectangles keep their screen offsets; only differences between them, such as
            // scoreDRect.left minus scoreCRect.left, are used later, so the shared origin cancels
            // out.
            tvScoreD.getLocationOnScreen(location);
            scoreDRect.set(location[0], location[1], location[0] + tvScoreD.getWidth(), location[1] + tvScoreD.getHeight());

            tvScoreC.getLocationOnScreen(location);
            scoreCRect.set(location[0], location[1], location[0] + tvScoreC.getWidth(), location[1] + tvScoreC.getHeight());

            tvScoreB.getLocationOnScreen(location);
            scoreBRect.set(location[0], location[1], location[0] + tvScoreB.getWidth(), location[1] + tvScoreB.getHeight());

            tvScoreA.getLocationOnScreen(location);
            scoreARect.set(location[0], location[1], location[0] + tvScoreA.getWidth(), location[1] + tvScoreA.getHeight());

            tvScoreAa.getLocationOnScreen(location);
            scoreAaRect.set(location[0], location[1], location[0] + tvScoreAa.getWidth(), location[1] + tvScoreAa.getHeight());

            tvScoreAaa.getLocationOnScreen(location);
            scoreAaaRect.set(location[0], location[1], location[0] + tvScoreAaa.getWidth(), location[1] + tvScoreAaa.getHeight());
            // Set after all six rectangles are filled so later layouts skip this block.
            RecordScoreView.this.positionsMeasured = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Placing the badges calls setLayoutParams, which requests another layout; without the
        // guard every measure pass would place them again and request yet another pass.
        if (!sizesMeasured) {
            // Needs the bar's measured width from super.onMeasure above; e.g. a width of 600 px
            // gives 6.0 px per percent.
            pixelsPerPercent = (float) pbProgressViewRecordScore.getMeasuredWidth() / 100;
            // The badges are placed from their own measured widths, which also come from the
            // super.onMeasure call.
            positionScoreC();
            positionScoreB();
            positionScoreA();
            positionScoreAa();
            positionScoreAaa();
            sizesMeasured = true;
        }
    }

    /**
     * Centres badge C over 30 percent of the bar: left margin = pixelsPerPercent × 30 − half the
     * badge width + margin, so with 6 px per percent and a 40 px badge that is 180 − 20 + margin;
     * the tick view viewScoreC is centred the same way.
     */
    private void positionScoreC() {
        float widthScoreC = (float) tvScoreC.getMeasuredWidth() / 2;
        RelativeLayout.LayoutParams layoutParamsC = (RelativeLayout.LayoutParams) tvScoreC.getLayoutParams();
        layoutParamsC.leftMargin = (int) ((this.pixelsPerPercent * 30) - widthScoreC + margin);
        // The start margin gets the same value so the offset also holds when margins are resolved
        // by layout direction.
        layoutParamsC.setMarginStart((int) ((this.pixelsPerPercent * 30) - widthScoreC + margin));
        tvScoreC.setLayoutParams(layoutParamsC);
        RelativeLayout.LayoutParams scorecParams = (RelativeLayout.LayoutParams) viewScoreC.getLayoutParams();
        // Here half the width uses integer division, so an odd width such as 15 gives 7 before the
        // subtraction.
        scorecParams.leftMargin = (int) ((this.pixelsPerPercent * 30) - (viewScoreC.getMeasuredWidth() / 2) + margin);
        scorecParams.setMarginStart((int) ((this.pixelsPerPercent * 30) - (viewScoreC.getMeasuredWidth() / 2) + margin));
        viewScoreC.setLayoutParams(scorecParams);
    }

    /**
     * Same placement as positionScoreC, at 60 percent, for badge B and its tick view.
     */
    private void positionScoreB() {
        float widthScoreB = (float) tvScoreB.getMeasuredWidth() / 2;
        RelativeLayout.LayoutParams layoutParamsB = (RelativeLayout.LayoutParams) tvScoreB.getLayoutParams();
        layoutParamsB.leftMargin = (int) ((this.pixelsPerPercent * 60) - widthScoreB + margin);
        layoutParamsB.setMarginStart((int) ((this.pixelsPerPercent * 60) - widthScoreB + margin));
        tvScoreB.setLayoutParams(layoutParamsB);

        RelativeLayout.LayoutParams scorebParams = (RelativeLayout.LayoutParams) viewScoreB.getLayoutParams();
        scorebParams.leftMargin = (int) ((this.pixelsPerPercent * 60) - (viewScoreB.getMeasuredWidth() / 2) + margin);
        scorebParams.setMarginStart((int) ((this.pixelsPerPercent * 60) - (viewScoreB.getMeasuredWidth() / 2) + margin));
        viewScoreB.setLayoutParams(scorebParams);
    }

    /**
     * Same placement at 70 percent for badge A and its tick view.
     */
    private void positionScoreA() {
        float widthScoreA = (float) tvScoreA.getMeasuredWidth() / 2;
        RelativeLayout.LayoutParams layoutParamsA = (RelativeLayout.LayoutParams) tvScoreA.getLayoutParams();
        layoutParamsA.leftMargin = (int) ((this.pixelsPerPercent * 70) - widthScoreA + margin);
        layoutParamsA.setMarginStart((int) ((this.pixelsPerPercent * 70) - widthScoreA + margin));
        tvScoreA.setLayoutParams(layoutParamsA);
        RelativeLayout.LayoutParams scoreaParams = (RelativeLayout.LayoutParams) viewScoreA.getLayoutParams();
        scoreaParams.leftMargin = (int) ((this.pixelsPerPercent * 70) - (viewScoreA.getMeasuredWidth() / 2) + margin);
        scoreaParams.setMarginStart((int) ((this.pixelsPerPercent * 70) - (viewScoreA.getMeasuredWidth() / 2) + margin));
        viewScoreA.setLayoutParams(scoreaParams);
    }

    /**
     * Same placement at 85 percent for badge AA and its tick view.
     */
    private void positionScoreAa() {
        float widthScoreAA = (float) tvScoreAa.getMeasuredWidth() / 2;
        RelativeLayout.LayoutParams layoutParamsAA = (RelativeLayout.LayoutParams) tvScoreAa.getLayoutParams();
        layoutParamsAA.leftMargin = (int) ((this.pixelsPerPercent * 85) - widthScoreAA + margin);
        layoutParamsAA.setMarginStart((int) ((this.pixelsPerPercent * 85) - widthScoreAA + margin));
        tvScoreAa.setLayoutParams(layoutParamsAA);
        RelativeLayout.LayoutParams scoreaaParams = (RelativeLayout.LayoutParams) viewScoreAa.getLayoutParams();
        scoreaaParams.leftMargin = (int) ((this.pixelsPerPercent * 85) - (viewScoreAa.getMeasuredWidth() / 2) + margin);
        scoreaaParams.setMarginStart((int) ((this.pixelsPerPercent * 85) - (viewScoreAa.getMeasuredWidth() / 2) + margin));
        viewScoreAa.setLayoutParams(scoreaaParams);
    }

    /**
     * Same placement at 95 percent for badge AAA and its tick view.
     */
    private void positionScoreAaa() {
        float widthScoreAAA = (float) tvScoreAaa.getMeasuredWidth() / 2;
        RelativeLayout.LayoutParams layoutParamsAAA = (RelativeLayout.LayoutParams) tvScoreAaa.getLayoutParams();

        layoutParamsAAA.leftMargin = (int) ((this.pixelsPerPercent * 95) - widthScoreAAA + margin);
        layoutParamsAAA.setMarginStart((int) ((this.pixelsPerPercent * 95) - widthScoreAAA + margin));
        tvScoreAaa.setLayoutParams(layoutParamsAAA);
        RelativeLayout.LayoutParams scoreaaaParams = (RelativeLayout.LayoutParams) viewScoreAaa.getLayoutParams();
        scoreaaaParams.leftMargin = (int) ((this.pixelsPerPercent * 95) - (viewScoreAaa.getMeasuredWidth() / 2) + margin);
        scoreaaaParams.setMarginStart((int) ((this.pixelsPerPercent * 95) - (viewScoreAaa.getMeasuredWidth() / 2) + margin));
        viewScoreAaa.setLayoutParams(scoreaaaParams);
    }

    /**
     * Restores badge C after the score falls back below its threshold. Its rectangle is read
     * again, then a 10 ms animation scales it from 1.5 to 1 and sets both translations to 0,
     * undoing the enlarged, shifted state the flight onto tvScoreD left behind.
     */
    private void showScoreC() {
        tvScoreC.getLocationOnScreen(location);
        scoreCRect.set(location[0], location[1], location[0] + tvScoreC.getWidth(), location[1] + tvScoreC.getHeight());
        ViewAnimator.animate(new View[]{tvScoreC})
                .scale(1.5f, 1.0f)
                .translationX(0, 0)
                .translationY(new float[]{0f, 0f})
                .duration(10L)
                .onStop((AnimationListener.Stop) () -> {
                    // Only this restore hides tvScoreD, since with C lost no grade is held; badge
                    // C then returns with its normal background and its tick view.
                    tvScoreD.setVisibility(INVISIBLE);
                    tvScoreC.setVisibility(VISIBLE);
                    tvScoreC.setBackgroundResource(R.drawable.recorderlib_icon_score_c_normal);
                    viewScoreC.setVisibility(VISIBLE);
                })
                .start();
    }


    /**
     * Restores badge B the same way as showScoreC; tvScoreD stays visible and its image falls back
     * to C, the grade still held if the drop stops at level 1.
     */
    private void showScoreB() {
        tvScoreB.getLocationOnScreen(location);
        scoreBRect.set(location[0], location[1], location[0] + tvScoreB.getWidth(), location[1] + tvScoreB.getHeight());
        ViewAnimator.animate(new View[]{tvScoreB})
                .scale(1.5f, 1.0f)
                .translationX(0, 0)
                .translationY(new float[]{0f, 0f})
                .duration(10L)
                .onStop((AnimationListener.Stop) () -> {
                    tvScoreB.setVisibility(VISIBLE);
                    tvScoreB.setBackgroundResource(R.drawable.recorderlib_icon_score_b_normal);
                    tvScoreD.setBackgroundResource(R.drawable.recorderlib_icon_score_c);
                    viewScoreB.setVisibility(VISIBLE);
                })
                .start();
    }


    /**
     * Restores badge A; when its animation ends tvScoreD falls back to the B image.
     */
    private void showScoreA() {
        tvScoreA.getLocationOnScreen(location);
        scoreARect.set(location[0], location[1], location[0] + tvScoreA.getWidth(), location[1] + tvScoreA.getHeight());
        ViewAnimator.animate(new View[]{tvScoreA})
                .scale(1.5f, 1.0f)
                .translationX(0, 0)
                .translationY(new float[]{0f, 0f})
                .duration(10L)
                .onStop((AnimationListener.Stop) () -> {
                    tvScoreA.setVisibility(VISIBLE);
                    tvScoreA.setBackgroundResource(R.drawable.recorderlib_icon_score_a_normal);
                    viewScoreA.setVisibility(VISIBLE);
                    tvScoreD.setBackgroundResource(R.drawable.recorderlib_icon_score_b);
                })
                .start();
    }

    /**
     * Restores badge AA; when its animation ends tvScoreD falls back to the A image.
     */
    private void showScoreAa() {
        tvScoreAa.getLocationOnScreen(location);
        scoreAaRect.set(location[0], location[1], location[0] + tvScoreAaa.getWidth(), location[1] + tvScoreAaa.getHeight());
        ViewAnimator.animate(new View[]{tvScoreAa})
                .scale(1.5f, 1.0f)
                .translationX(0, 0)
                .translationY(new float[]{0f, 0f})
                .duration(10L)
                .onStop((AnimationListener.Stop) () -> {
                    tvScoreAa.setVisibility(VISIBLE);
                    tvScoreAa.setBackgroundResource(R.drawable.recorderlib_icon_score_aa_normal);
                    viewScoreAa.setVisibility(VISIBLE);
                    tvScoreD.setBackgroundResource(R.drawable.recorderlib_icon_score_a);
                })
                .start();
    }

    /**
     * Restores badge AAA; when its animation ends tvScoreD falls back to the AA image.
     */
    private void showScoreAaa() {
        tvScoreAaa.getLocationOnScreen(location);
        scoreAaaRect.set(location[0], location[1], location[0] + tvScoreAaa.getWidth(), location[1] + tvScoreAaa.getHeight());
        ViewAnimator.animate(new View[]{tvScoreAaa})
                .scale(1.5f, 1.0f)
                .translationX(0, 0)
                .translationY(new float[]{0f, 0f})
                .duration(10L)
                .onStop((AnimationListener.Stop) () -> {
                    tvScoreAaa.setVisibility(VISIBLE);
                    tvScoreAaa.setBackgroundResource(R.drawable.recorderlib_icon_score_aaa_normal);
                    viewScoreAaa.setVisibility(VISIBLE);
                    tvScoreD.setBackgroundResource(R.drawable.recorderlib_icon_score_aa);
                })
                .start();
    }

    /**
     * Marks every grade below reached as passed, for a run that skipped lower grades, and shows
     * tvScoreD.
     */
    private void hideBadgesBelow(int reached) {
        // The tests are cumulative: reached 2 hides only C, reached 4 hides C, B and A, each with
        // its tick view. Setting a grade's shaderStarted flag marks it passed, so if the score
        // later falls into that grade's band its sweep is not replayed, because updateScoreLevel
        // clears only flags above the new level.
        if (reached > 1) {
            tvScoreC.setVisibility(GONE);
            viewScoreC.setVisibility(GONE);
            shaderStartedC = true;
        }
        if (reached > 2) {
            tvScoreB.setVisibility(GONE);
            viewScoreB.setVisibility(GONE);
            shaderStartedB = true;
        }
        if (reached > 3) {
            tvScoreA.setVisibility(GONE);
            viewScoreA.setVisibility(GONE);
            shaderStartedA = true;
        }
        if (reached > 4) {
            tvScoreAa.setVisibility(GONE);
            viewScoreAa.setVisibility(GONE);
            shaderStartedAa = true;
        }
        // tvScoreD is made visible in every case because it carries the reached grade's image.
        tvScoreD.setVisibility(VISIBLE);
    }

    /**
     * Entry point for each new score and ignored while maxProgress is 0 or less. It updates bar
     * and label, refreshes tvScoreD's rectangle as the flight target, lets updateScoreLevel settle
     * level and flags, then picks the band; e.g. with maxProgress 100, a score of 72 lies in [70,
     * 85) and requests targetAnim 2, the A animation, while scores under 30 request nothing.
     */
    public void setProgress(int progress) {
        if (maxProgress > 0) {
            pbProgressViewRecordScore.setProgress(progress);
            tvScoreViewRecordScore.setText(context.getString(R.string.recorderlib_recording_score, String.valueOf(progress)));
            int[] locationD = new int[2];
            tvScoreD.getLocationOnScreen(locationD);
            // Read on every call because each animation chain captures scoreDRect.left and centerY
            // when it is built, as the end point of the flight.
            scoreDRect.set(locationD[0], locationD[1], locationD[0] + tvScoreD.getWidth(), locationD[1] + tvScoreD.getHeight());
            // Must run before the band check: it clears the shaderStarted flags of higher grades
            // so the requested animation can play, and it restores badges when the score has
            // dropped.
            updateScoreLevel(progress);

            // Each threshold is truncated to int and each band's lower bound is inclusive, so with
            // maxProgress 100 a score of exactly 30 already requests the C animation.
            if (progress >= (int) (maxProgress * thresholdOne) && progress < (int) (maxProgress * thresholdTwo)) { // 0-1
                setTargetAnim(0);
                startShaderAnimation();
            } else if (progress >= (int) (maxProgress * thresholdTwo) && progress < (int) (maxProgress * thresholdThree)) { // 1-2
                setTargetAnim(1);
                startShaderAnimation();
            } else if (progress >= (int) (maxProgress * thresholdThree) && progress < (int) (maxProgress * thresholdFour)) { // 2-3
                setTargetAnim(2);
                startShaderAnimation();
            } else if (progress >= (int) (maxProgress * thresholdFour) && progress < (int) (maxProgress * thresholdFive)) { // 3-4
                setTargetAnim(3);
                startShaderAnimation();
            } else if (progress >= (int) (maxProgress * thresholdFive)) { // 4-5
                setTargetAnim(4);
                startShaderAnimation();
            }
        }
    }

    /**
     * Plays the animation for the band in targetAnim unless that grade's shaderStarted flag is
     * set. Each case sizes the shader container to the grade's percentage of the bar and the bar's
     * height, shrinks the strip to one percent, then chains: the strip fades in and out while
     * widening with one particle burst; the badge takes its reached image and its tick view hides;
     * the badge grows, holds, then shrinks while flying onto tvScoreD; finally the badge hides and
     * tvScoreD shows the grade.
     */
    @SuppressLint("ResourceAsColor")
    public void startShaderAnimation() {
        // Durations in ms: each grow step and each hold step take 200, the final flight takes 200
        // for C and 300 for the other grades.
        long scaleAndWaitAndTransxTime = 200;
        long transXTime = 300;
        // Particle count handed to ParticleEmitter both in its constructor and in emit.
        int perCenPixParticleNum = 360;
        // Multiplies a base time into the emit duration: 500 × 0.5 = 250 ms for C and 800 × 0.5 =
        // 400 ms for the other grades.
        float emitTime = 0.5f;
        int targetAnim = getTargetAnim();
        // Same dimension as the margin field; it goes to the emitter together with
        // pixelsPerPercent and the grade's percentage.
        int marginLeft = (int) getResources().getDimension(R.dimen.margin_normal_28);
        // Cases 0 to 4 stand for C, B, A, AA and AAA; any other value, such as the reset value
        // Integer.MAX_VALUE, skips everything.
        switch (targetAnim) {
            case 0:
                if (!shaderStartedC) {
                    // The container spans the bar from its left edge up to the grade, e.g. 6 px
                    // per percent × 30 = 180 px wide, and takes the bar's measured height.
                    shaderContainerParams = (RelativeLayout.LayoutParams) rlShaderContainer.getLayoutParams();
                    shaderContainerParams.width = (int) (pixelsPerPercent * 30);
                    shaderContainerParams.height = pbProgressViewRecordScore.getMeasuredHeight();
                    rlShaderContainer.setLayoutParams(shaderContainerParams);
                    rlShaderContainer.invalidate();

                    // The strip starts one percent wide and the update callback grows it from
                    // there.
                    shaderParams = (RelativeLayout.LayoutParams) tvShader.getLayoutParams();
                    shaderParams.width = (int) (pixelsPerPercent * 1);
                    tvShader.setLayoutParams(shaderParams);
                    tvShader.invalidate();



                    // Badge C's position is read now so its flight offset to tvScoreD is computed
                    // from where it currently sits.
                    tvScoreC.getLocationOnScreen(location);
                    scoreCRect.set(location[0], location[1], location[0] + tvScoreC.getWidth(), location[1] + tvScoreC.getHeight());
                    // Over 500 ms the custom value runs from 0 to 30 with acceleration while alpha
                    // goes from 0 to 1 and back to 0.
                    ViewAnimator.animate(new View[]{tvShader})
                            .alpha(0, 1, 0)
                            .custom((view, value) -> {
                                // Each frame sets the strip to value percent of the bar and shifts
                                // it right by a quarter of that; at the end, with 6 px per
                                // percent, it is 180 px wide and shifted 45 px.
                                RelativeLayout.LayoutParams shaderLayoutParams = (RelativeLayout.LayoutParams) tvShader.getLayoutParams();
                                shaderLayoutParams.width = (int) (pixelsPerPercent * value);
                                tvShader.setLayoutParams(shaderLayoutParams);
                                tvShader.setTranslationX((pixelsPerPercent * value / 4));

                                // value > 0 skips a frame at 0, and the flag then keeps it to one
                                // ParticleEmitter per sweep.
                                if (!particleEmittedC && value > 0) {
                                    new ParticleEmitter(this, perCenPixParticleNum, getResources().getDrawable(R.drawable.recorderlib_icon_particle), (long) (400)).setScaleRange(0.7f, 1.3f).setSpeedModuleAndAngleRange(0, 0.2f, 0, 0).addModifier(new AlphaModifier(255, 0, 0, (long) (350))).addModifier(new ScaleModifier(0.5f, 0.5f, 0, (long) (350))).emit(rlShaderContainer, perCenPixParticleNum, (long) (500 * emitTime), pixelsPerPercent, 30, marginLeft);
                                    particleEmittedC = true;
                                }
                            }, new float[]{0, 30})
                            .interpolator(new AccelerateInterpolator())
                            .duration(500L)
                            .onStop((AnimationListener.Stop) () -> {
                                // After the sweep the tick view hides and the badge switches to
                                // its reached image before it starts growing.
                                viewScoreC.setVisibility(View.GONE);
                                tvScoreC.setBackgroundResource(R.drawable.recorderlib_icon_score_c);
                            })
                            .thenAnimate(new View[]{tvScoreC})
                            .scale(1, 4)
                            .interpolator(new AccelerateInterpolator())
                            .duration(scaleAndWaitAndTransxTime)
                            .thenAnimate(new View[]{tvScoreC})
                            .scale(4, 4)
                            .duration(scaleAndWaitAndTransxTime)
                            .thenAnimate(new View[]{tvScoreC})
                            .scale(4, 1.5f)
                            .duration(scaleAndWaitAndTransxTime)
                            .translationX(0, scoreDRect.left - scoreCRect.left)
                            .translationY(new float[]{0, (scoreDRect.centerY() - scoreCRect.centerY())})
                            .interpolator(new AccelerateInterpolator())
                            .onStop((AnimationListener.Stop) () -> {
                                // Grade C reached: shownLevel records it so a later drop restores
                                // the badge, and tvScoreD takes over showing it; no
                                // hideBadgesBelow call is needed as no lower grade exists.
                                shownLevel = 1;
                                tvScoreC.setVisibility(View.GONE);
                                tvScoreD.setBackgroundResource(R.drawable.recorderlib_icon_score_c);
                                tvScoreD.setVisibility(VISIBLE);
                            })
                            .start();
                    // Set right after start rather than at the end, so another score in this band
                    // during the 1100 ms chain does not build a second chain.
                    shaderStartedC = true;
                }
                break;
            case 1:
                // Grade B: same steps at 60 percent, with an 800 ms sweep, a 300 ms flight and a
                // burst with longer particle lifetimes.
                if (!shaderStartedB) {
                    shaderContainerParams = (RelativeLayout.LayoutParams) rlShaderContainer.getLayoutParams();
                    shaderContainerParams.width = (int) (pixelsPerPercent * 60);
                    shaderContainerParams.height = pbProgressViewRecordScore.getMeasuredHeight();
                    rlShaderContainer.setLayoutParams(shaderContainerParams);
                    rlShaderContainer.invalidate();

                    shaderParams = (RelativeLayout.LayoutParams) tvShader.getLayoutParams();
                    shaderParams.width = (int) (pixelsPerPercent * 1);
                    // Insets the strip by 1 px at top and bottom in this case; the other cases do
                    // not reset margins, so these stay on the strip's params after a B sweep.
                    shaderParams.setMargins(0, 1, 0, 1);
                    tvShader.setLayoutParams(shaderParams);
                    tvShader.invalidate();

                    tvScoreB.getLocationOnScreen(location);
                    scoreBRect.set(location[0], location[1], location[0] + tvScoreB.getWidth(), location[1] + tvScoreB.getHeight());
                    ViewAnimator.animate(new View[]{tvShader})
                            .alpha(0, 1, 0)
                            .custom((view, value) -> {
                                RelativeLayout.LayoutParams shaderLayoutParams = (RelativeLayout.LayoutParams) tvShader.getLayoutParams();
                                shaderLayoutParams.width = (int) (pixelsPerPercent * value);
                                tvShader.setLayoutParams(shaderLayoutParams);
                                tvShader.setTranslationX((pixelsPerPercent * value / 4));

                                if (!particleEmittedB && value > 0) {
                                    new ParticleEmitter(this, perCenPixParticleNum, getResources().getDrawable(R.drawable.recorderlib_icon_particle), 640L).setScaleRange(0.7f, 1.3f).setSpeedModuleAndAngleRange(0, 0.2f, 0, 0).addModifier(new AlphaModifier(255, 0, 0L, 800L)).addModifier(new ScaleModifier(0.5f, 0.5f, 0L, 800L)).emit(rlShaderContainer, perCenPixParticleNum, (long) (800 * emitTime), pixelsPerPercent, 60, marginLeft);
                                    particleEmittedB = true;
                                }
                            }, new float[]{0, 60})
                            .interpolator(new AccelerateInterpolator())
                            .duration(800L)
                            .onStop((AnimationListener.Stop) () -> {
                                viewScoreB.setVisibility(View.GONE);
                                tvScoreB.setBackgroundResource(R.drawable.recorderlib_icon_score_b);
                            })
                            .thenAnimate(new View[]{tvScoreB})
                            .scale(1, 4)
                            .duration(scaleAndWaitAndTransxTime)
                            .thenAnimate(new View[]{tvScoreB})
                            .scale(4, 4)
                            .duration(scaleAndWaitAndTransxTime)
                            .thenAnimate(new View[]{tvScoreB})
                            .scale(4, 1.5f)
                            .duration(transXTime)
                            .translationX(0, scoreDRect.left - scoreBRect.left)
                            .translationY(new float[]{0, scoreDRect.centerY() - scoreBRect.centerY()})
                            .interpolator(new AccelerateInterpolator())
                            .onStop((AnimationListener.Stop) () -> {
                                // The badge hides, shownLevel becomes 2, and hideBadgesBelow(2)
                                // clears badge C in case the score jumped straight past it,
                                // marking C passed without its own sweep.
                                tvScoreB.setVisibility(View.GONE);
                                shownLevel = 2;
                                hideBadgesBelow(2);
                                tvScoreD.setBackgroundResource(R.drawable.recorderlib_icon_score_b);
                            })
                            .start();
                    // As for C, set at start so repeated scores in this band do not restart the
                    // chain.
                    shaderStartedB = true;
                }
                break;
            case 2:
                // Grade A: same steps at 70 percent, with a 1000 ms sweep.
                if (!shaderStartedA) {
                    shaderContainerParams = (RelativeLayout.LayoutParams) rlShaderContainer.getLayoutParams();
                    shaderContainerParams.width = (int) (pixelsPerPercent * 70);
                    shaderContainerParams.height = pbProgressViewRecordScore.getMeasuredHeight();
                    rlShaderContainer.setLayoutParams(shaderContainerParams);
                    rlShaderContainer.invalidate();

                    shaderParams = (RelativeLayout.LayoutParams) tvShader.getLayoutParams();
                    shaderParams.width = (int) (pixelsPerPercent * 1);
                    tvShader.setLayoutParams(shaderParams);
                    tvShader.invalidate();

                    tvScoreA.getLocationOnScreen(location);
                    scoreARect.set(location[0], location[1], location[0] + tvScoreA.getWidth(), location[1] + tvScoreA.getHeight());
                    ViewAnimator.animate(new View[]{tvShader})
                            .alpha(0, 1, 0)
                            .custom((view, value) -> {
                                RelativeLayout.LayoutParams shaderLayoutParams = (RelativeLayout.LayoutParams) tvShader.getLayoutParams();
                                shaderLayoutParams.width = (int) (pixelsPerPercent * value);
                                tvShader.setLayoutParams(shaderLayoutParams);
                                tvShader.setTranslationX((pixelsPerPercent * value / 4));

                                if (!particleEmittedA && value > 0) {
                                    new ParticleEmitter(this, perCenPixParticleNum, getResources().getDrawable(R.drawable.recorderlib_icon_particle), (long) (800)).setScaleRange(0.7f, 1.3f).setSpeedModuleAndAngleRange(0, 0.2f, 0, 0).addModifier(new AlphaModifier(255, 0, 0L, 1000L)).addModifier(new ScaleModifier(0.5f, 0.5f, 0L, 1000L)).emit(rlShaderContainer, perCenPixParticleNum, (long) (800 * emitTime), pixelsPerPercent, 70, marginLeft);
                                    particleEmittedA = true;
                                }
                            }, new float[]{0, 70})
                            .interpolator(new AccelerateInterpolator())
                            .duration(1000L)
                            .onStop((AnimationListener.Stop) () -> {
                                viewScoreA.setVisibility(View.GONE);
                                tvScoreA.setBackgroundResource(R.drawable.recorderlib_icon_score_a);
                            })
                            .thenAnimate(new View[]{tvScoreA})
                            .scale(1, 4)
                            .duration(scaleAndWaitAndTransxTime)
                            .thenAnimate(new View[]{tvScoreA})
                            .scale(4, 4)
                            .duration(scaleAndWaitAndTransxTime)
                            .thenAnimate(new View[]{tvScoreA})
                            .scale(4, 1.5f)
                            .duration(transXTime)
                            .translationX(0, scoreDRect.left - scoreARect.left)
                            .translationY(new float[]{0, scoreDRect.centerY() - scoreARect.centerY()})
                            .interpolator(new AccelerateInterpolator())
                            .onStop((AnimationListener.Stop) () -> {
                                // shownLevel becomes 3 and hideBadgesBelow(3) clears C and B if
                                // they were skipped.
                                tvScoreA.setVisibility(View.GONE);
                                shownLevel = 3;
                                hideBadgesBelow(3);
                                tvScoreD.setBackgroundResource(R.drawable.recorderlib_icon_score_a);
                            })
                            .start();
                    shaderStartedA = true;
                }
                break;
            case 3:
                // Grade AA: same steps at 85 percent, with a 1200 ms sweep; the burst is
                // configured step by step and without the scale range set in the earlier cases.
                if (!shaderStartedAa) {
                    shaderContainerParams = (RelativeLayout.LayoutParams) rlShaderContainer.getLayoutParams();
                    shaderContainerParams.width = (int) (pixelsPerPercent * 85);
                    shaderContainerParams.height = pbProgressViewRecordScore.getMeasuredHeight();
                    rlShaderContainer.setLayoutParams(shaderContainerParams);
                    rlShaderContainer.invalidate();

                    shaderParams = (RelativeLayout.LayoutParams) tvShader.getLayoutParams();
                    shaderParams.width = (int) (pixelsPerPercent * 1);
                    tvShader.setLayoutParams(shaderParams);
                    tvShader.invalidate();

                    tvScoreAa.getLocationOnScreen(location);
                    scoreAaRect.set(location[0], location[1], location[0] + tvScoreAa.getWidth(), location[1] + tvScoreAa.getHeight());
                    ViewAnimator.animate(new View[]{tvShader})
                            .alpha(0, 1, 0)
                            .custom((view, value) -> {
                                RelativeLayout.LayoutParams shaderLayoutParams = (RelativeLayout.LayoutParams) tvShader.getLayoutParams();
                                shaderLayoutParams.width = (int) (pixelsPerPercent * value);
                                tvShader.setLayoutParams(shaderLayoutParams);
                                tvShader.setTranslationX((pixelsPerPercent * value / 4));

                                if (!particleEmittedAa && value > 0) {
                                    ParticleEmitter ps = new ParticleEmitter(this, perCenPixParticleNum, getResources().getDrawable(R.drawable.recorderlib_icon_particle), 960L);
                                    ps.setSpeedModuleAndAngleRange(0, 0.2f, 0, 0);
                                    ps.addModifier(new AlphaModifier(255, 0, 0L, 1200L));
                                    ps.addModifier(new ScaleModifier(0.5f, 0.5f, 0L, 1200L));
                                    ps.emit(rlShaderContainer, perCenPixParticleNum, (long) (800 * emitTime), pixelsPerPercent, 85, marginLeft);
                                    particleEmittedAa = true;
                                }
                            }, new float[]{0, 85})
                            .interpolator(new AccelerateInterpolator())
                            .duration(1200L)
                            .onStop((AnimationListener.Stop) () -> {
                                viewScoreAa.setVisibility(View.GONE);
                                tvScoreAa.setBackgroundResource(R.drawable.recorderlib_icon_score_aa);
                            })
                            .thenAnimate(new View[]{tvScoreAa})
                            .scale(1, 4)
                            .duration(scaleAndWaitAndTransxTime)
                            .thenAnimate(new View[]{tvScoreAa})
                            .scale(4, 4)
                            .duration(scaleAndWaitAndTransxTime)
                            .thenAnimate(new View[]{tvScoreAa})
                            .scale(4, 1.5f)
                            .duration(transXTime)
                            .translationX(0, scoreDRect.left - scoreAaRect.left)
                            .translationY(new float[]{0, scoreDRect.centerY() - scoreAaRect.centerY()})
                            .interpolator(new AccelerateInterpolator())
                            .onStop((AnimationListener.Stop) () -> {
                                tvScoreAa.setVisibility(View.GONE);
                                shownLevel = 4;
                                // shownLevel becomes 4 and hideBadgesBelow(4) clears C, B and A if
                                // they were skipped.
                                hideBadgesBelow(4);
                                tvScoreD.setBackgroundResource(R.drawable.recorderlib_icon_score_aa);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvScoreD.getLayoutParams();
                                // tvScoreD's left margin becomes its own width minus badge AA's
                                // width, e.g. 60 and 48 px give 12 px.
                                layoutParams.leftMargin = tvScoreD.getMeasuredWidth() - tvScoreAa.getMeasuredWidth();
                                tvScoreD.setLayoutParams(layoutParams);

                            })
                            .start();
                    shaderStartedAa = true;
                }
                break;
            case 4:
                // Grade AAA: same steps at 95 percent, but the badge peaks at 3.5 instead of 4 and
                // grows with a decelerating curve.
                if (!shaderStartedAaa) {
                    shaderContainerParams = (RelativeLayout.LayoutParams) rlShaderContainer.getLayoutParams();
                    shaderContainerParams.width = (int) (pixelsPerPercent * 95);
                    shaderContainerParams.height = pbProgressViewRecordScore.getMeasuredHeight();
                    rlShaderContainer.setLayoutParams(shaderContainerParams);
                    rlShaderContainer.invalidate();

                    shaderParams = (RelativeLayout.LayoutParams) tvShader.getLayoutParams();
                    shaderParams.width = (int) (pixelsPerPercent * 1);
                    tvShader.setLayoutParams(shaderParams);
                    tvShader.invalidate();

                    tvScoreAaa.getLocationOnScreen(location);
                    scoreAaaRect.set(location[0], location[1], location[0] + tvScoreAaa.getWidth(), location[1] + tvScoreAaa.getHeight());
                    ViewAnimator.animate(new View[]{tvShader})
                            .alpha(0, 1, 0)
                            .custom((view, value) -> {
                                RelativeLayout.LayoutParams shaderLayoutParams = (RelativeLayout.LayoutParams) tvShader.getLayoutParams();
                                shaderLayoutParams.width = (int) (pixelsPerPercent * value);
                                tvShader.setLayoutParams(shaderLayoutParams);
                                tvShader.setTranslationX((pixelsPerPercent * value / 4));
                                if (!particleEmittedAaa && value > 0) {
                                    ParticleEmitter ps = new ParticleEmitter(this, perCenPixParticleNum, getResources().getDrawable(R.drawable.recorderlib_icon_particle), 960L);
                                    ps.setSpeedModuleAndAngleRange(0, 0.2f, 0, 0);
                                    ps.addModifier(new AlphaModifier(255, 0, 0L, 1200L));
                                    ps.addModifier(new ScaleModifier(0.5f, 0.5f, 0L, 1200L));
                                    ps.emit(rlShaderContainer, perCenPixParticleNum, (long) (800 * emitTime), pixelsPerPercent, 95, marginLeft);
                                    particleEmittedAaa = true;
                                }
                            }, new float[]{0, 95})
                            .interpolator(new AccelerateInterpolator())
                            .duration(1200L)
                            .onStop((AnimationListener.Stop) () -> {
                                viewScoreAaa.setVisibility(View.GONE);
                                tvScoreAaa.setBackgroundResource(R.drawable.recorderlib_icon_score_aaa);
                            })
                            .thenAnimate(new View[]{tvScoreAaa})
                            .scale(1, 3.5f)
                            .interpolator(new DecelerateInterpolator())
                            .duration(scaleAndWaitAndTransxTime)
                            .thenAnimate(new View[]{tvScoreAaa})
                            .scale(3.5f, 3.5f)
                            .duration(scaleAndWaitAndTransxTime)
                            .thenAnimate(new View[]{tvScoreAaa})
                            .scale(3.5f, 1.5f)
                            .duration(transXTime)
                            .translationX(0, scoreDRect.left - scoreAaaRect.left)
                            .translationY(new float[]{0, scoreDRect.centerY() - scoreAaaRect.centerY()})
                            .interpolator(new AccelerateInterpolator())
                            .onStop((AnimationListener.Stop) () -> {
                                tvScoreAaa.setVisibility(View.GONE);
                                shownLevel = 5;
                                // shownLevel becomes 5 and hideBadgesBelow(5) clears C to AA if
                                // they were skipped.
                                hideBadgesBelow(5);
                                tvScoreD.setBackgroundResource(R.drawable.recorderlib_icon_score_aaa);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvScoreD.getLayoutParams();
                                // Same width-difference margin as in the AA case, measured against
                                // badge AAA.
                                layoutParams.leftMargin = tvScoreD.getMeasuredWidth() - tvScoreAaa.getMeasuredWidth();
                                tvScoreD.setLayoutParams(layoutParams);
                            })
                            .start();
                    shaderStartedAaa = true;
                }
                break;
        }
    }


    /**
     * Maps the score to level and clears the played flags of every grade above it so those grades
     * can animate again when reached anew, leaving flags at or below the level set. With
     * maxProgress 100, a score of 65 gives level 2 and clears the flags for A, AA and AAA, while
     * those for C and B stay as they are.
     */
    private void updateScoreLevel(int progress) {
        if (maxProgress > 0) {
            // A score of exactly 0 clears every flag, and also sizesMeasured so the next measure
            // places the badges again, and resets targetAnim so startShaderAnimation has no band
            // until setProgress picks one.
            if (progress == 0) {
                level = 0;
                particleEmittedC = false;
                particleEmittedB = false;
                particleEmittedA = false;
                particleEmittedAa = false;
                particleEmittedAaa = false;
                shaderStartedC = false;
                shaderStartedB = false;
                shaderStartedA = false;
                shaderStartedAa = false;
                shaderStartedAaa = false;
                sizesMeasured = false;
                sizesMeasured = false;
                setTargetAnim(Integer.MAX_VALUE);
            } else if (progress < (int) (maxProgress * thresholdOne)) { // 0-0.30
                level = 0;
                particleEmittedC = false;
                particleEmittedB = false;
                particleEmittedA = false;
                particleEmittedAa = false;
                particleEmittedAaa = false;
                shaderStartedC = false;
                shaderStartedB = false;
                shaderStartedA = false;
                shaderStartedAa = false;
                shaderStartedAaa = false;
            } else if (progress >= (int) (maxProgress * thresholdOne) && progress < (int) (maxProgress * thresholdTwo)) { // 0.30-0.60
                level = 1;
                particleEmittedB = false;
                particleEmittedA = false;
                particleEmittedAa = false;
                particleEmittedAaa = false;
                shaderStartedB = false;
                shaderStartedA = false;
                shaderStartedAa = false;
                shaderStartedAaa = false;
            } else if (progress >= (int) (maxProgress * thresholdTwo) && progress < (int) (maxProgress * thresholdThree)) { // 0.60-0.70
                level = 2;
                particleEmittedA = false;
                particleEmittedAa = false;
                particleEmittedAaa = false;
                shaderStartedA = false;
                shaderStartedAa = false;
                shaderStartedAaa = false;
            } else if (progress >= (int) (maxProgress * thresholdThree) && progress < (int) (maxProgress * thresholdFour)) { // 0.70-0.85
                level = 3;
                particleEmittedAa = false;
                particleEmittedAaa = false;
                shaderStartedAa = false;
                shaderStartedAaa = false;
            } else if (progress >= (int) (maxProgress * thresholdFour) && progress < (int) (maxProgress * thresholdFive)) { // 0.85-0.95
                level = 4;
                particleEmittedAaa = false;
                shaderStartedAaa = false;
            } else if (progress >= (int) (maxProgress * thresholdFive)) { // 0.95-1
                level = 5;
                particleEmittedAaa = false;
                shaderStartedAaa = false;
            }

            // Progress dropped below an already reached grade: show the lost grade badges again
            if (level < shownLevel) {
                // Restores every badge from the lost top grade down to the first one still above
                // level; e.g. shownLevel 4 with level 1 restores AA, A and B and keeps C hidden,
                // since C is still held. The calls run from the highest lost grade down.
                if (shownLevel == 1) {
                    showScoreC();
                } else if (shownLevel == 2) {
                    if (level == 0) {
                        showScoreB();
                        showScoreC();
                    } else if (level == 1) {
                        showScoreB();
                    }
                } else if (shownLevel == 3) {
                    if (level == 0) {
                        showScoreA();
                        showScoreB();
                        showScoreC();
                    } else if (level == 1) {
                        showScoreA();
                        showScoreB();
                    } else if (level == 2) {
                        showScoreA();
                    }
                } else if (shownLevel == 4) {
                    if (level == 0) {
                        showScoreAa();
                        showScoreA();
                        showScoreB();
                        showScoreC();
                    } else if (level == 1) {
                        showScoreAa();
                        showScoreA();
                        showScoreB();
                    } else if (level == 2) {
                        showScoreAa();
                        showScoreA();
                    } else if (level == 3) {
                        showScoreAa();
                    }
                } else if (shownLevel == 5) {
                    if (level == 0) {
                        showScoreAaa();
                        showScoreAa();
                        showScoreA();
                        showScoreB();
                        showScoreC();
                    } else if (level == 1) {
                        showScoreAaa();
                        showScoreAa();
                        showScoreA();
                        showScoreB();
                    } else if (level == 2) {
                        showScoreAaa();
                        showScoreAa();
                        showScoreA();
                    } else if (level == 3) {
                        showScoreAaa();
                        showScoreAa();
                    } else if (level == 4) {
                        showScoreAaa();
                    }
                }
                // Lowers shownLevel to the new level so the same drop is not handled twice; later
                // flights raise it again.
                shownLevel = level;
            }
        }
    }

    /**
     * Loads the image at url into the round avatar view, showing the default small avatar while
     * loading and when loading fails, and asks for no transition animation.
     */
    public void setAvatar(String url) {
        ImageLoader.with(context).load(url).placeholder(R.drawable.recorderlib_icon_default_avatar_small).error(R.drawable.recorderlib_icon_default_avatar_small).dontAnimate().into(ivAvatarViewRecordScore);

    }
}
