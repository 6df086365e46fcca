/*
 * Declares playback control, several ways to attach a video output, and three callback interfaces
 * for the first rendered frame, the video size and each new frame.
 */
package com.lorrenia.quasato.video.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

/*
    视频播放器抽象接口
 */
public interface VideoPlayer {

    void prepare(String videoPath);

    void play();

    void seekTo(long timeMsec);

    void pause();

    void resume();

    void pauseSilently();

    void release();

    long getCurrentPosition();

    long getDuration();

    void setSurface(Surface surface);

    /**
     * In ExoVideoPlayer frames go to a SurfaceTexture on this GL texture; FrameListener fires per
     * frame and updateVideoTexture must then be called to latch it.
     */
    void setTextureWithListener(int textureId, FrameListener listener);

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setTextureView(TextureView textureView);

    void updateVideoTexture();

    boolean isPlaying();

    void setRenderListener(RenderListener renderListener);

    void setVideoSizeListener(VideoSizeListener videoSizeListener);

    void setScaleType(int type);

    void setPlaybackSpeed(float speed);

    void setRepeatMode(int mode);

    void clearSurface();

    interface RenderListener {
        void onRenderedFirstFrame(VideoPlayer player);
    }

    interface VideoSizeListener {
        /**
         * ExoVideoPlayer calls this at most once per instance, with the first positive size.
         */
        void onVideoSizeChanged(int w, int h);
    }

    interface FrameListener {
        void onFrameAvailable();
    }

}
