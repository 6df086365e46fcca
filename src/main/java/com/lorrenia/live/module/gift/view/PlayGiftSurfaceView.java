/*
 * A transparent SurfaceView, whose surface is placed on top of its window, that plays a gift
 * animation on a background thread by decoding one image file from imageUris per frame. The thread
 * starts in the constructor, and again if the view is reattached after stopDrawing. It draws only
 * while the surface exists, which the SurfaceHolder callbacks track, and paces itself to about one
 * frame every frameDelay ms. When the index passes the end of the list, the loop clears the list
 * and the screen and notifies the PlayGiftListener.
 */
package com.lorrenia.live.module.gift.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.lorrenia.framework.utils.BitmapUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayGiftSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private final String tag = PlayGiftSurfaceView.class.getSimpleName();
	private SurfaceHolder surfaceHolder;
	private Thread drawThread;
	/**
	 * volatile because the UI thread clears it and the draw thread polls it on every pass;
	 * clearScreen on the draw thread also clears it when locking or posting the canvas throws.
	 */
	private volatile boolean running;
	private boolean surfaceReady;

	/**
	 * Static, so every instance overwrites the same values with the default display's size when it
	 * is constructed.
	 */
	static int screenWidth, screenHeight;
	private PlayGiftListener playGiftListener;
	private List<String> imageUris = null;
	private int currentIndex = 0;
	/**
	 * Target milliseconds per frame: a 12 ms draw is followed by a 38 ms sleep, and a draw of 50
	 * ms or more by none.
	 */
	private int frameDelay = 50;
	private Bitmap senderBitmap;
	private Bitmap lastBitmap = null;
	private Context context;
	private String sendGiftUserUri;

	private Runnable drawLoop = new Runnable() {
		public void run() {
			while (running) {
				long startTime = System.currentTimeMillis();
				// The index advances even when the surface is not ready, so frames are dropped
				// rather than held while there is no surface.
				if (imageUris != null && !imageUris.isEmpty() && currentIndex < imageUris.size()) {
					if (surfaceReady) {
						Bitmap bmp = BitmapUtils.decodeFile(imageUris.get(currentIndex));
						// lockCanvas returns null when the surface cannot be locked, and then
						// nothing is drawn on this pass.
						Canvas canvas = surfaceHolder.lockCanvas();
						if (canvas != null) {
							canvas.drawColor(0, PorterDuff.Mode.CLEAR);
							if (sendGiftUserUri != null) {
								// The sender image is fetched on this thread once per frame,
								// blocking the loop until loadBitmap returns.
								senderBitmap = loadBitmap(sendGiftUserUri);
								if (senderBitmap != null) {
									senderBitmap = BitmapUtils.scaleBitmap(senderBitmap, senderBitmap.getWidth());
								}
							}
							drawGiftFrame(bmp, canvas);
							clearIfFinished(canvas);
							try {
								// Each successful lockCanvas must be paired with
								// unlockCanvasAndPost to show the frame and release the surface.
								surfaceHolder.unlockCanvasAndPost(canvas);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					currentIndex++;
				}

				// Once frames have played and the list is exhausted, the listener is called once
				// and playback returns to the start of an empty list.
				if (imageUris != null && currentIndex > 0 && currentIndex >= imageUris.size()) {
					// E.g. with three paths, drawing index 2 raises the index to 3, so the reset,
					// clear and callback all happen on that same pass, before its sleep.
					currentIndex = 0;
					clearGifts();
					if (playGiftListener != null) {
						// Called on the draw thread, so a listener that touches views must post to
						// the main thread.
						playGiftListener.onPlayFinished();
					}
					clearScreen();
				}

				long drawTime = System.currentTimeMillis() - startTime;

				// running is checked again so that a stop request made during this pass is not
				// delayed by a sleep.
				if (running && drawTime < frameDelay) {
					try {
						Thread.sleep(frameDelay - drawTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Once the loop ends, the surface is wiped one last time if it still exists.
			clearScreen();
		}
	};

	private void logDraw(String log) {
	}

	public PlayGiftSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSurface(context);
	}

	public PlayGiftSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurface(context);
	}

	public PlayGiftSurfaceView(Context context) {
		super(context);
		initSurface(context);
	}

	@TargetApi(21)
	public PlayGiftSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initSurface(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor has already started a thread, so this starts one only after stopDrawing
		// has set drawThread to null on an earlier detach.
		if (drawThread == null) {
			context = getContext();
			currentIndex = 0;
			startDrawThread();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The thread is started again when the view is attached again.
		stopDrawing();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		logDraw("onDraw...");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		LogUtils2.debug(tag, "---surfaceCreated");
		surfaceHolder = holder;
		// The draw thread checks this flag on every pass before locking the canvas.
		surfaceReady = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtils2.debug(tag, "---surfaceChanged");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtils2.debug(tag, "---surfaceDestroyed");
		// From here on, the draw thread skips drawing but keeps advancing through the list.
		surfaceReady = false;
	}

	public void clearGifts() {
		if (imageUris != null) {
			// The list is synchronized, so clear holds its lock and does not interleave with get
			// or size on the draw thread.
			imageUris.clear();
		}

		recycleLastBitmap();
	}

	public void stopDrawing() {
		// The flag is cleared first; join then blocks the calling thread until the loop finishes
		// its current pass, including any pending frame sleep or sender image fetch.
		running = false;
		if (drawThread != null) {
			try {
				drawThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		clearGifts();
		drawThread = null;
		context = null;
	}

	WindowManager windowManager;
	DisplayMetrics displayMetrics;

	private void initSurface(Context context) {

		// 实例化窗口服务管理
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 初始化屏幕矩阵对象
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		this.context = context;

		imageUris = Collections.synchronizedList(new ArrayList<String>());
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// The surface sits above the window, and the TRANSPARENT format lets cleared pixels show
		// what lies beneath.
		setZOrderOnTop(true);
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		// Starts before the surface exists; until surfaceCreated runs, the loop draws nothing.
		startDrawThread();

	}

	private void startDrawThread() {
		running = true;
		try {
			drawThread = new Thread(drawLoop, "PlayGiftSurfaceView");
			drawThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPlayGiftListener(PlayGiftListener playGiftListener) {
		// Once a listener is set, later calls, including ones with null, leave it in place.
		if (this.playGiftListener == null) {
			this.playGiftListener = playGiftListener;
		}
	}

	public interface PlayGiftListener {
		public void onPlayFinished();
	}

	private void recycleLastBitmap() {
		// lastBitmap refers to the most recently drawn frame; recycling frees its pixels, and the
		// field is set to null only here.
		if (lastBitmap != null && !lastBitmap.isRecycled()) {
			lastBitmap.recycle();
			lastBitmap = null;
		}
	}

	private void clearScreen() {
		if (surfaceReady) {
			try {
				Canvas canvas = surfaceHolder.lockCanvas();
				if (canvas != null) {
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			} catch (Exception e) {
				// A failure to lock or post stops the draw loop after its current pass.
				running = false;
				LogUtils2.debug("clearScreen exp:" + e.getMessage());
			}
		}
	}

	private void drawGiftFrame(Bitmap bmp, Canvas canvas) {
		try {
			Paint paint = new Paint();
			if (canvas != null) {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				canvas.drawPaint(paint);
				Paint paintUser = new Paint();
				paintUser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				Matrix matrix = new Matrix();
				// Separate x and y factors stretch the frame to the view without keeping its
				// aspect ratio: a 360x640 frame in a 1080x1920 view scales by 3.0 on both axes,
				// and in a 1080x1080 view by 3.0 and about 1.69; a null bmp throws here and is
				// caught below.
				float scalWidth = ((float) getWidth() / bmp.getWidth());
				float scalHeight = ((float) getHeight() / bmp.getHeight());
				matrix.postScale(scalWidth, scalHeight);
				canvas.drawBitmap(bmp, matrix, new Paint());
				lastBitmap = bmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Out of memory while drawing is absorbed after requesting a collection, and the frame
			// is left undrawn.
			Runtime.getRuntime().gc();
		}
	}

	private void clearIfFinished(Canvas canvas) {
		if (currentIndex >= imageUris.size()) {
			if (canvas != null) {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			}
			clearGifts();
		}
	}

	public Bitmap loadBitmap(String url) {
		Bitmap userBmp = null;
		if (null != url) {
			try {
				// submit(100, 100).get() waits on the calling thread for a 100x100 center-cropped
				// bitmap; any failure is logged, and null is returned.
				userBmp = ImageLoader.with(context)
						.asBitmap()
						.load(url)
						.centerCrop()
						.placeholder(R.drawable.default_head)
						.submit(100, 100)
						.get();
				Log.i("drawGiftImage userBmp", "LiveRoomViewController 获取头像bitmap:" + (userBmp != null));

			} catch (Exception e) {
				Log.i("drawGiftImage userBmp", e.toString());
			}
		} else {
			Log.i("userBmp", "LiveRoomViewController 获取头像bitmap:获取失败");
		}
		return userBmp;
	}

	public void setSendGiftUserUri(String sendGiftUserUri) {
		// The draw loop reads this on its next frame; null stops the per-frame sender image fetch.
		this.sendGiftUserUri = sendGiftUserUri;
	}
}
