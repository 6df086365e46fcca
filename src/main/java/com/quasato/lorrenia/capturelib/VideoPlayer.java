/*
 * Wraps an ExoVideoPlayer and can optionally send its output through a PreviewRenderer, which
 * hands the player a surface once it has one. The ready flag is set when the player first reports
 * a video size. Until then start, pause, resume, finish and seekTo do nothing, and position and
 * duration read 0. In renderer mode, setSurface must run off the main thread and may wait up to
 * one second on a latch. onVideoSizeChanged counts that latch down, so the renderer gets the real
 * video size before the surface. release nulls the player, so it must be the last call.
 */
package com.quasato.lorrenia.capturelib;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.video.player.ExoVideoPlayer;
import com.lorrenia.stvideosdk.core.frame.SurfaceCallback;
import com.lorrenia.stvideosdk.core.controller.PreviewRenderer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VideoPlayer implements com.lorrenia.quasato.video.player.VideoPlayer.VideoSizeListener, com.lorrenia.quasato.video.player.VideoPlayer.RenderListener {
	private static final String TAG = VideoPlayer.class.getSimpleName();
	private com.lorrenia.quasato.video.player.VideoPlayer player;
	/**
	 * Set only in onVideoSizeChanged and cleared only in release. Loading a new path does not
	 * reset it.
	 */
	private boolean ready = false;

	private PreviewRenderer surfaceRenderController;

	private boolean useSurfaceRender = false;

	private PlaybackCallback callback;

	private String path;
	private int videoWidth;
	private int videoHeight;

	/**
	 * Lets setSurface block until the player's first size report arrives.
	 */
	private CountDownLatch playReadyLatch;

	public VideoPlayer(boolean useSurfaceRender) {
		this.useSurfaceRender = useSurfaceRender;
		initPlayer();
		if (useSurfaceRender) {
			initSurfaceRender();
		}

	}

	public VideoPlayer() {
		this(false);
	}

	private void initSurfaceRender() {
		surfaceRenderController = new PreviewRenderer();
		LogUtils.debug("mSurfaceRenderController is null after new:" + (surfaceRenderController == null));
		if (surfaceRenderController != null) {
			// The renderer decides when its surface exists, and the player is attached to it only
			// at that point.
			surfaceRenderController.setSurfaceCallback(new PreviewRenderer.OnSurfaceReadyListener() {
				@Override
				public void onSurfaceReady(Surface surface) {
					player.setSurface(surface);
				}
			});
		}
	}

	private void initPlayer() {
		player = new ExoVideoPlayer();
		player.setVideoSizeListener(this);
		player.setRenderListener(this);
		player.setRepeatMode(0);
	}

	public void setSurfaceCallback(PlaybackCallback callback) {
		this.callback = callback;
	}

	public void setPath(String path) {
		this.path = path;

		if (player != null) {
			// Preparation starts at once. The player's later size report is what marks this
			// wrapper ready.
			player.prepare(this.path);
		}
	}

	public void setDataSource(String path, int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		if (surfaceRenderController != null) {
			// The caller's size is given to the renderer before prepare, so it has dimensions even
			// before the player reports them.
			surfaceRenderController.setVideoSize(this.videoWidth, this.videoHeight);
		}

		setPath(path);
	}

	/**
	 * width/height 是 surface 的宽度
	 */
	public void setSurface(Surface surface, int width, int height) {
		if (useSurfaceRender) {
			LogUtils.debug("setSurface when use SurfaceRender" + width + "<->" + height);
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// This check exists because the wait below would block the UI thread.
				throw new RuntimeException("Can't setSurface on MainThread when use SurfaceRender!!!");
			}
			if (surfaceRenderController != null) {
				createReadyLatch();

				if (playReadyLatch != null && playReadyLatch.getCount() > 0) {
					try {
						LogUtils.debug("await CountDownLatch when setSurface");
						// A timeout returns without an exception, so after 1000 ms setup continues
						// with whatever size is known, possibly the caller's values from
						// setDataSource.
						playReadyLatch.await(1000L, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						LogUtils.errorWithCause("setSurface wait play ready timeout", e);
					}
					// Re-sends the size, which onVideoSizeChanged may have updated while this
					// thread waited.
					surfaceRenderController.setVideoSize(videoWidth, videoHeight);
				}

				surfaceRenderController.setSurface(surface, width, height);
			}
		} else {
			player.setSurface(surface);
		}
	}

	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		if (useSurfaceRender) {
			if (surfaceRenderController != null) {
				// In renderer mode the surface size comes from the holder's frame rectangle.
				setSurface(surfaceHolder.getSurface(), surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
			}
		} else {
			player.setSurfaceHolder(surfaceHolder);
		}
	}

	public void onSizeChanged(int width, int height) {
	}

	public void stop() {
		LogUtils.debug("mSurfaceRenderController is null:" + (surfaceRenderController == null));
		if (useSurfaceRender) {
			if (surfaceRenderController != null) {
				surfaceRenderController.start();
			}
		} else {
			player.updateVideoTexture();
		}
	}

	public void start() {
		if (isPlayerReady()) {
			player.play();
		}
	}

	public void pause() {
		if (isPlayerReady()) {
			player.resume();
		}
	}

	public void resume() {
		if (isPlayerReady()) {
			player.pause();
		}
	}

	public void finish() {
		if (isPlayerReady()) {
			player.pauseSilently();
		}
	}

	public void seekTo(long positionTimeMs) {
		if (isPlayerReady()) {
			player.seekTo(positionTimeMs);
		}
	}

	public long getCurrentPosition() {
		// Returns 0 before the first size report and after release.
		return isPlayerReady() ? player.getCurrentPosition() : 0L;
	}

	public long getDuration() {
		return isPlayerReady() ? player.getDuration() : 0L;
	}

	private boolean isPlayerReady() {
		return player != null && ready;
	}

	public void setSpeed(float speedValue) {
		if (player != null) {
			player.setPlaybackSpeed(speedValue);
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {

		// ready is set first so that the getDuration call in the callback below returns the real
		// duration rather than 0. The stored size replaces any size passed to setDataSource.
		ready = true;
		videoWidth = width;
		videoHeight = height;
		if (surfaceRenderController != null) {
			LogUtils.debug("setVideoSize when onPlayReady" + videoWidth + "<->" + videoHeight);
			surfaceRenderController.setVideoSize(videoWidth, videoHeight);
		}

		if (playReadyLatch != null && playReadyLatch.getCount() > 0) {
			LogUtils.debug("countdown when onPlayReady :" + playReadyLatch.getCount());
			// Releases a setSurface call that may be waiting on this latch.
			playReadyLatch.countDown();
		}

		if (callback != null) {
			callback.onReady(getDuration(), width, height);
		}
	}

	@Override
	public void onRenderedFirstFrame(com.lorrenia.quasato.video.player.VideoPlayer vp) {
		if (callback != null) {
			// The first rendered frame is reported as onSeekFinished with the current position.
			callback.onSeekFinished(getCurrentPosition());
		}
	}

	public void release() {
		ready = false;

		// The player is used without a null check here and in several methods below, so none of
		// them may run after release.
		player.release();
		player = null;
		if (surfaceRenderController != null) {
			surfaceRenderController.stop();
		}
		playReadyLatch = null;
	}

	public void setPlaybackMode() {
		if (useSurfaceRender) {
			if (surfaceRenderController != null) {
				surfaceRenderController.setScaleType(1);
			}
		} else {
			player.setScaleType(1);
		}

	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * Has effect only in renderer mode and does nothing otherwise.
	 */
	public void setSurfaceCallback(SurfaceCallback surfaceHandlerCallBack) {
		if (surfaceRenderController != null) {
			surfaceRenderController.setSurfaceHandleCallback(surfaceHandlerCallBack);
		}
	}

	private void createReadyLatch() {

		if (videoWidth == 0 || (videoHeight == 0 && (playReadyLatch == null || playReadyLatch.getCount() == 0))) {
			LogUtils.debug("create CountDownLatch");
			playReadyLatch = new CountDownLatch(1);
		}
	}

	/**
	 * onReady fires on every size report from the player. onSeekFinished fires on each first-frame
	 * render.
	 */
	public interface PlaybackCallback {
		void onReady(long duration, int videoWidth, int videoHeight);

		void onSeekFinished(long position);
	}
}
