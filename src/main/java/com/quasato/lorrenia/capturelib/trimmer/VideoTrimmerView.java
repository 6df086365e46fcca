/*
 * Puts a VideoView, a strip of thumbnails and the range seek bar in one frame, and keeps the
 * picked range in milliseconds. The seek bar reports thumb pixel values through the listener
 * methods, and each report goes through updateRange, which maps pixels onto 0..window() and stores
 * startMs and endMs. Once the video is prepared, its duration fixes the window, the thumbnails
 * load and playback loops. Dragging pauses playback, releasing restarts it from startMs, and trim
 * cuts from startMs to endMs.
 */
package com.quasato.lorrenia.capturelib.trimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.quasato.lorrenia.capturelib.util.MediaUtils;
import com.quasato.lorrenia.capturelib.util.TrimVideoUtils;

import java.util.ArrayList;

/**
 * The trimming view: the video plays on top, its thumbnails run along the bottom under a
 * {@link RangeSeekBarView} whose two thumbs pick the part to keep, at most the maximum duration
 * long. {@link #trim(boolean)} cuts that part into the output paths and reports to the
 * {@link TrimCallback}.
 */
public class VideoTrimmerView extends FrameLayout implements RangeSeekBarListener {

    /**
     * Height of the thumbnail strip and the seek bar. It is also the video's bottom margin, which
     * keeps the video above them, and the height asked for each thumbnail.
     */
    private static final int STRIP_HEIGHT_DP = 56;

    private final VideoView videoView;
    private final LinearLayout thumbStrip;
    private final RangeSeekBarView rangeSeekBar;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String sourcePath;
    private String outputVideoPath;
    private String outputAudioPath;
    private TrimCallback trimCallback;
    private long maxDurationMs = 60_000L;
    private long durationMs;
    private long startMs;
    private long endMs;
    /**
     * Pixel inner edges of the selection as reported by the listener. Both stay 0 until onCreate,
     * which makes updateRange fall back to the whole window.
     */
    private int leftValue;
    private int rightValue;
    private int thumbWidth;
    private boolean restoreState;

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int stripHeight = MediaUtils.INSTANCE.dpToPx(STRIP_HEIGHT_DP);

        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.bottomMargin = stripHeight;
        addView(videoView, videoParams);

        thumbStrip = new LinearLayout(context);
        thumbStrip.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams stripParams = new LayoutParams(LayoutParams.MATCH_PARENT, stripHeight, Gravity.BOTTOM);
        addView(thumbStrip, stripParams);

        // Added after the strip, so the frame draws the seek bar over the thumbnails.
        rangeSeekBar = new RangeSeekBarView(context, null);
        rangeSeekBar.addOnRangeChangeListener(this);
        addView(rangeSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, stripHeight, Gravity.BOTTOM));
    }

    public void setOutputPaths(String outputVideoPath, String outputAudioPath) {
        this.outputVideoPath = outputVideoPath;
        this.outputAudioPath = outputAudioPath;
    }

    /** The longest part that may be kept, in seconds. */
    public void setMaxDuration(int maxDurationSeconds) {
        // Multiplying by 1000L does the math in long; 90 seconds gives 90000 ms.
        this.maxDurationMs = maxDurationSeconds * 1000L;
    }

    public void setOnTrimVideoListener(TrimCallback trimCallback) {
        this.trimCallback = trimCallback;
    }

    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    public void setVideoURI(String path) {
        sourcePath = path;
        // The listener is set before the URI so it is in place when preparation finishes.
        // durationMs is read first because updateRange and loadThumbnails both size themselves by
        // window().
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            durationMs = mp.getDuration();
            updateRange();
            loadThumbnails();
            videoView.start();
        });
        videoView.setVideoURI(Uri.parse(path));
    }

    public void onResume() {
        // One-shot: the flag is cleared, so only the first resume after setRestoreState(true)
        // seeks back to the selection's start.
        if (restoreState) {
            restoreState = false;
            videoView.seekTo((int) startMs);
            videoView.start();
        }
    }

    public void onPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /** Cuts the picked part; the callback hears the start, then the output paths or the failure. */
    public void trim(boolean isVip) {
        // Stops playback first, then hands startMs and endMs, as updateRange last set them, to the
        // cut.
        onPause();
        TrimVideoUtils.trimVideo(sourcePath, outputVideoPath, outputAudioPath, startMs, endMs, isVip, trimCallback);
    }

    private void loadThumbnails() {
        int count = 10;
        // Ten thumbnails are spread over the window, so a 60-second window gives one every 6000
        // ms. The 1 ms floor keeps the interval positive.
        float intervalMs = Math.max(1f, window() / (float) count);
        int height = MediaUtils.INSTANCE.dpToPx(STRIP_HEIGHT_DP);
        TrimVideoUtils.extractThumbnails(sourcePath, intervalMs, new ThumbnailCallback<ArrayList<Bitmap>, Integer>() {
            @Override
            public void onThumbnailsExtracted(ArrayList<Bitmap> data, Integer interval) {
                // The batch is applied on the main thread through mainHandler, whichever thread
                // delivers it. Clearing first lets a later batch replace the strip, and zero width
                // with weight 1 gives each image an equal share.
                mainHandler.post(() -> {
                    thumbStrip.removeAllViews();
                    for (Bitmap bitmap : data) {
                        ImageView imageView = new ImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(bitmap);
                        thumbStrip.addView(imageView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                    }
                });
            }
        }, height);
    }

    /** The length the strip stands for: the video, or the maximum when the video is longer. */
    private long window() {
        // Before preparation durationMs is 0, so the maximum is used.
        return durationMs > 0 ? Math.min(durationMs, maxDurationMs) : maxDurationMs;
    }

    private void updateRange() {
        // edge is where the usable track starts: padding plus thumb width. Example: padding 20,
        // thumb 36 and width 1080 give edge 56 and usable 968. Then leftValue 56 maps to 0 ms,
        // rightValue 1024 to 60000 ms, and 540 to (540-56)*60000/968 = 30000 ms.
        int edge = rangeSeekBar.getPaddingLeftOrRight() + thumbWidth;
        int usable = rangeSeekBar.getWidth() - 2 * edge;
        if (usable <= 0 || rightValue <= leftValue) {
            startMs = 0L;
            endMs = window();
            return;
        }
        startMs = Math.max(0L, (leftValue - edge) * window() / usable);
        endMs = Math.min(window(), (rightValue - edge) * window() / usable);
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int leftValue, int rightValue, int thumbWidth) {
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.thumbWidth = thumbWidth;
        updateRange();
    }

    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, int value) {
        if (index == 0) {
            leftValue = value;
        } else {
            rightValue = value;
        }
        updateRange();
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, int value) {
        onPause();
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, int value) {
        // After a drag, playback resumes from the new start of the selection.
        videoView.seekTo((int) startMs);
        videoView.start();
    }
}
