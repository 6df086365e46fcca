/*
 * Overlay of playback controls that moves between hidden, showing, persistent and loading-only
 * states, fading its parts in and out. A touch no child consumes toggles between hidden and shown,
 * and a runnable hides everything HIDE_DELAY ms later unless the progress bar is being dragged.
 * Button and seek listeners are attached shortly after a show and removed on every hide, because
 * faded views stay VISIBLE at alpha 0. During a drag, big-bar progress, loading changes and
 * auto-hide are held back and settled in onStopTrackingTouch. User actions go to the
 * SeekBarController set by setPlayControlListener.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.SeekBarController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayControlView extends EnhancedRelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Milliseconds before the controls hide themselves after a show or touch.
     */
    private static long HIDE_DELAY = 3000;
    /**
     * Fade length in milliseconds; listener setup is posted 100 ms before a fade-in of this length
     * ends.
     */
    private static long ANIMATION_DURATION = 300;

    private View container;
    private ImageView preButton;
    private ImageView nextButton;
    private ImageView playPauseButton;
    /**
     * Full progress bar with time labels shown with the controls; its inner SeekBar takes the
     * drags.
     */
    private STPlayProgressBar progressBar;
    /**
     * Thin bar shown while the controls are hidden; it always follows playback progress.
     */
    private STSeekBar seekBar;
    private STLoadingView loadingView;
    private PlayLyricView lyricView;
    private View bottomBg;

    /**
     * Views from addExtraViews that fade with the controls and also fade in in the loading-only
     * state.
     */
    private List<View> extraViews = new ArrayList<>();

    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Leaves the controls up while a drag is active; onStopTrackingTouch posts this again
            // once the drag ends.
            if (!isSeeking) {
                setState(STATE_HIDDEN);
            }
        }
    };
    /**
     * Posted rather than run at once, so a hide before it fires can cancel it in unsetListeners.
     */
    private Runnable setupListenersRunnable = new Runnable() {
        @Override
        public void run() {
            setupListeners();
        }
    };

    private SeekBarController controlListener;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch or any button click.
     */
    private boolean isSeeking = false;

    /**
     * Records a loading=true that arrived during a drag, to be replayed when the drag ends. A
     * later loading=false during the same drag clears it.
     */
    private boolean pendingLoading = false;
    /**
     * 记录载入动画当前是否显示
     */
    private boolean loadingVisible = false;

    public PlayControlView(Context context) {
        this(context, null);
    }

    public PlayControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_play_control, this, true);
        container = findViewById(R.id.play_control_container_lyt);
        preButton = findViewById(R.id.play_control_pre);
        nextButton = findViewById(R.id.play_control_next);
        playPauseButton = findViewById(R.id.play_control_play_pause);
        progressBar = findViewById(R.id.play_control_progress_bar);
        seekBar = findViewById(R.id.play_control_seek_bar);
        loadingView = findViewById(R.id.play_control_loading_view);
        lyricView = findViewById(R.id.play_control_preview);
        bottomBg = findViewById(R.id.play_control_bottom_bg);
    }

    private void setupListeners() {
        LogUtils2.debug("play_seek", "setupListener() called");
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        // Only the big bar's inner SeekBar reports drags here; the thin seekBar gets no listener.
        progressBar.getSeekBar().setOnSeekBarChangeListener(this);
    }

    private void unsetListeners() {
        LogUtils2.debug("play_seek", "unsetListener() called");
        // Cancelling the pending setup first keeps a show quickly followed by a hide from
        // reattaching listeners to faded-out buttons.
        removeCallbacks(setupListenersRunnable);
        preButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        playPauseButton.setOnClickListener(null);
        progressBar.getSeekBar().setOnSeekBarChangeListener(null);
    }

    public void setPlayControlListener(SeekBarController seekBarController) {
        this.controlListener = seekBarController;
    }

    public void setLoading(boolean loading) {
        if (!isSeeking) {
            loadingVisible = loading;
            pendingLoading = false;
            // Visibility changes before the fade, so false hides the spinner at once and the
            // fade-out only brings its alpha to 0 for the next fadeIn.
            loadingView.setVisibility(loadingVisible ? VISIBLE : GONE);
            if (loadingVisible) {
                // Showing the spinner also switches to the loading-only state, which removes the
                // button listeners and restarts the hide timer.
                setState(STATE_ONLY_LOADING);
                fadeIn(loadingView);
            } else {
                fadeOut(loadingView);
            }
        } else {
            // when user is scrolling the progress bar
            // just record the loading is necessary
            pendingLoading = loading;
        }
    }

    /**
     * add extra views
     */
    public void addExtraViews(View... views) {
        // Null or empty input is ignored; a view added twice is stored twice, and nothing removes
        // entries.
        if (views != null && views.length > 0) {
            extraViews.addAll(Arrays.asList(views));
        }
    }

    private void setPlayPause(boolean playing) {
        if (playing) {
            playPauseButton.setImageResource(R.drawable.icon_pause_big);
        } else {
            playPauseButton.setImageResource(R.drawable.icon_play_big);
        }
    }

    public void updateProgress(String currentTimeStr, String totalTimeStr, int progress, boolean isPlaying) {
        // The big bar is frozen during a drag so the thumb stays under the finger; the thin bar
        // and the play icon still update.
        if (!isSeeking) {
            progressBar.updateProgress(currentTimeStr, totalTimeStr, progress);
        }
        seekBar.setProgress(progress);
        setPlayPause(isPlaying);
    }

    public void updateLyric(long videoCurrentTime, long lyricTime) {
        // 视频开始播放后才展示歌词
        if (videoCurrentTime > 0L && lyricView.getVisibility() != VISIBLE) {
            lyricView.setVisibility(VISIBLE);
        }
        // The lyric position comes from lyricTime, not videoCurrentTime, and is updated even while
        // the view is still hidden.
        lyricView.updatePlayTime(lyricTime);
    }

    public void updateControls(boolean canPre, boolean canNext, boolean isPlaying) {
        // 不可点击显示透明
        preButton.setVisibility(canPre ? VISIBLE : INVISIBLE);
        nextButton.setVisibility(canNext ? VISIBLE : INVISIBLE);
        setPlayPause(isPlaying);
    }

    public void showLyric(LyricInfo lyric) {
        if (lyric != null) {
            // Loads the lyric, redraws and fades in the bottom background; the lyric view itself
            // becomes visible only through updateLyric. A null lyric hides both.
            lyricView.setLyric(lyric);
            lyricView.invalidate();
            lyricView.setState(1);
            fadeIn(bottomBg);
        } else {
            hideLyric();
        }
    }

    public void hideLyric() {
        // Hides at once with INVISIBLE, without a fade, keeping the layout space.
        lyricView.setVisibility(INVISIBLE);
        bottomBg.setVisibility(INVISIBLE);
    }

    public void showControls() {
        setState(STATE_SHOWING);
    }

    public void showControlsPersistent() {
        // Like showControls but without scheduling the auto-hide; a later tap can still hide it.
        setState(STATE_SHOWING_PERSISTENT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first; the toggle logic below runs only when none of them
        // consumed it.
        boolean handled = super.dispatchTouchEvent(ev);
        if (!handled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Alpha 0 on the container means hidden: a tap then shows the controls, or
                    // only the loading state if the spinner is up; otherwise the tap hides them.
                    // Either way the hide timer restarts.
                    if (container.getAlpha() == 0) {
                        if (loadingVisible) {
                            setState(STATE_ONLY_LOADING);
                        } else {
                            setState(STATE_SHOWING);
                        }
                    } else {
                        setState(STATE_HIDDEN);
                    }
                    removeCallbacks(hideControlsRunnable);
                    postDelayed(hideControlsRunnable, HIDE_DELAY);
                }
                break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Reposts the hide when the finger lifts; the default branch cancels it on
                    // moves, so the controls hide HIDE_DELAY ms after release.
                    postDelayed(hideControlsRunnable, HIDE_DELAY);
                }
                break;

                default: {
                    removeCallbacks(hideControlsRunnable);
                    break;
                }
            }
        }

        // Runs for every lift, even one a child consumed, so a drag always ends on finger up; the
        // isSeeking guard turns a second call into a no-op.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            onStopTrackingTouch(progressBar.getSeekBar());
        }

        return handled;
    }

    /**
     * Byte codes for setState; only these four values are handled.
     */
    private static final byte STATE_HIDDEN = 1;
    private static final byte STATE_SHOWING = 2;
    private static final byte STATE_ONLY_LOADING = 3;
    private static final byte STATE_SHOWING_PERSISTENT = 4;

    private void setState(byte state) {
        switch (state) {
            case STATE_SHOWING:
            case STATE_SHOWING_PERSISTENT: {
                MediaQueue playDataManager = MediaQueue.INSTANCE;
                // Button visibility and the play icon are refreshed from the shared queue and
                // player on every show.
                updateControls(playDataManager.hasPrevious(), playDataManager.hasNext(), PlayerController.getInstance().isPlaying());

                fadeIn(container);
                fadeIn(progressBar);
                fadeOut(seekBar);
                for (View view : extraViews) {
                    fadeIn(view);
                }
                // Listeners attach after 200 ms, so a tap while the controls are still near alpha
                // 0 does nothing.
                postDelayed(setupListenersRunnable, ANIMATION_DURATION - 100);

                // Any pending hide is cancelled; the persistent state posts no new one.
                removeCallbacks(hideControlsRunnable);
                if (state != STATE_SHOWING_PERSISTENT) {
                    postDelayed(hideControlsRunnable, HIDE_DELAY);
                }
            }
            break;

            case STATE_HIDDEN: {
                // Listeners go first because faded views stay VISIBLE and still receive taps at
                // alpha 0.
                unsetListeners();

                fadeOut(container);
                fadeOut(progressBar);
                fadeIn(seekBar);
                for (View view : extraViews) {
                    fadeOut(view);
                }
            }
            break;

            case STATE_ONLY_LOADING: {
                // Like hidden, except extra views fade in and the timer restarts, so after
                // HIDE_DELAY ms the runnable moves to hidden unless a drag is active.
                unsetListeners();
                fadeOut(container);
                fadeOut(progressBar);
                fadeIn(seekBar);
                for (View view : extraViews) {
                    fadeIn(view);
                }

                removeCallbacks(hideControlsRunnable);
                postDelayed(hideControlsRunnable, HIDE_DELAY);
            }
            break;

            default: {
                // Unknown codes throw only in debug builds and are ignored otherwise.
                if (CommonUtils.isDebugBuild()) {
                    throw new IllegalArgumentException("This state is not supported!!");
                }
            }
        }
    }

    private void fadeIn(View view) {
        // Views already fully shown are skipped so the animation is not restarted; otherwise alpha
        // animates from its current value, e.g. 0.4 to 1 over 300 ms.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() != 1f) {
            view.setVisibility(VISIBLE);
            view.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
        }
    }

    private void fadeOut(View view) {
        view.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
    }

    @Override
    public void onClick(View view) {
        // Clearing the drag flag here makes a later onStopTrackingTouch do nothing, so a pending
        // loading value is not replayed.
        isSeeking = false;
        switch (view.getId()) {
            case R.id.play_control_pre: {
                if (controlListener != null) {
                    controlListener.onPreviousClick();
                }
            }
            break;

            case R.id.play_control_play_pause: {
                if (controlListener != null) {
                    // The returned flag picks the icon: true shows the pause icon, false the play
                    // icon.
                    if (controlListener.onPlayPauseClick()) {
                        playPauseButton.setImageResource(R.drawable.icon_pause_big);
                    } else {
                        playPauseButton.setImageResource(R.drawable.icon_play_big);
                    }
                }
            }
            break;

            case R.id.play_control_next: {
                if (controlListener != null) {
                    controlListener.onNextClick();
                }
            }
            break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Forwards every change, including programmatic ones; fromUser tells them apart.
        if (controlListener != null) {
            controlListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Freezes big-bar progress, defers setLoading and keeps the auto-hide from firing until
        // the drag ends.
        isSeeking = true;
        if (controlListener != null) {
            controlListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isSeeking) {
            // Cleared before setLoading so the replayed value takes the non-drag branch; only a
            // pending true is replayed, then the controller is told.
            isSeeking = false;
            removeCallbacks(hideControlsRunnable);
            postDelayed(hideControlsRunnable, HIDE_DELAY);
            if (pendingLoading) {
                setLoading(true);
            }
            if (controlListener != null) {
                controlListener.onStopTrackingTouch(seekBar);
            }
        }
    }
}
