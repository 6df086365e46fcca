/*
 * Hosts a SurfaceView inside an aspect-ratio frame and hands its surface to the shared
 * PlayerController when the surface is created. The surface is cleared from the player when it is
 * destroyed. setVideoSize sizes the surface so the video covers the whole view, keeping its aspect
 * ratio.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.player.IPlayer;
import com.lorrenia.quasato.player.PlayerController;

/**
 * 视频播放的View
 */

public class VideoPlayView extends com.lorrenia.framework.view.EnhancedRelativeLayout implements SurfaceHolder.Callback {

    @BindView(R.id.exo_content_frame)
    AspectRatioFrameLayout mLytVideoFrame;
    @BindView(R.id.sfc_video)
    SurfaceView mSfcVideo;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The layout is inflated into this view itself, so ButterKnife can bind the child views
        // from it right after.
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_play, this, true);
        ButterKnife.bind(this);
        setGravity(Gravity.CENTER_VERTICAL);
        // Registering the callback ties the player's output to this surface's lifecycle.
        mSfcVideo.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils2.warn("player", "surfaceCreated");
        PlayerController.getInstance().setSurface(holder.getSurface());
        // Below API level 23 (Marshmallow), the player is also sought to its own current position
        // right after the new surface is set. This keeps the position unchanged while restarting
        // output from there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            IPlayer player = PlayerController.getInstance().getPlayer();
            if (player != null) {
                long curTime = player.getPosition();
                player.seekTo(curTime);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils2.warn("player", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils2.warn("player", "surfaceDestroyed");
        IPlayer player = PlayerController.getInstance().getPlayer();
        if (player != null) {
            // Only done if a player exists; the surface is cleared so the player no longer draws
            // to a surface that is going away.
            player.clearSurface(holder.getSurface());
        }
    }

    public void setVideoSize(int width,
                             int height,
                             int unappliedRotationDegrees,
                             float pixelWidthHeightRatio) {
        // Takes the larger of the two scale factors, so the video covers both dimensions and may
        // overflow one of them. For a 1080x1920 view and a 1280x720 video with ratio 1, scaleW is
        // 0.84 and scaleH is 2.67, so 2.67 is used.
        float scaleW = 1 * getMeasuredWidth() * 1.0f / (width * pixelWidthHeightRatio);
        float scaleH = 1 * getMeasuredHeight() * 1.0f / height;
        float scale = scaleW > scaleH ? scaleW : scaleH;
        // Adding 0.5 before the cast rounds to the nearest pixel. In the example above the request
        // becomes 3413x1920.
        int requestW = (int) ((width * pixelWidthHeightRatio * scale) + 0.5);
        int requestH = (int) ((height * scale) + 0.5);
        MarginLayoutParams lp = (MarginLayoutParams) mSfcVideo.getLayoutParams();
        lp.width = requestW;
        lp.height = requestH;
        mSfcVideo.setLayoutParams(lp);
    }
}
