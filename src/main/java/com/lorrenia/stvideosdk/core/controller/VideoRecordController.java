/*
 * Drives video recording on a dedicated HandlerThread: the public methods post messages, and
 * RecordHandler runs the matching private step on that thread, so the EGL and encoder work in
 * beginRecording, drawFrame and releaseEncoder happens on one thread. The expected order is
 * configure, then startRecording, then repeated captureFrame calls, then stopRecording, and
 * finally quit, which releases EGL and ends the thread. captureFrame stamps each frame on the
 * caller's thread, and drawFrame renders it into the encoder's input surface before draining
 * encoded output. The volatile flags recording and capturing are written there and read by callers
 * to gate speed changes and frame posting.
 */
package com.lorrenia.stvideosdk.core.controller;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lorrenia.stvideosdk.core.encode.MuxerEncoder;
import com.lorrenia.stvideosdk.core.encode.SystemTimestampSource;
import com.lorrenia.stvideosdk.core.encode.TimestampSource;
import com.lorrenia.stvideosdk.core.render.BitmapOverlayDrawer;
import com.lorrenia.stvideosdk.core.render.EglRenderer;
import com.lorrenia.stvideosdk.core.render.GeometryData;
import com.lorrenia.stvideosdk.core.render.TextureDrawer;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 视频录制的控制器
 */
public class VideoRecordController {
    /**
     * Also used as the name of the HandlerThread.
     */
    private static final String logTag = VideoRecordController.class.getSimpleName();

    /**
     * 控制逻辑所运行的线程
     */
    private final Handler handler;

    /**
     * 线程的信息
     */
    private final HandlerThread handlerThread;

    /**
     * 视频编码器
     */
    private MuxerEncoder muxerEncoder;

    /**
     * 绘图工具(EGL上下文管理)
     */
    private EglRenderer eglCore;

    /**
     * 用于渲染得到的数据
     */
    private TextureDrawer textureRenderer;

    /**
     * 用于叠加绘制
     */
    private BitmapOverlayDrawer overlayRenderer;

    /**
     * 正在录制
     */
    private volatile boolean recording = false;

    /**
     * 正在捕获帧
     */
    private volatile boolean capturing = false;

    /**
     * 视频帧的宽和高
     */
    private int width = -1, height = -1;

    /**
     * 比特率
     */
    private int bitRate;

    /**
     * 额外播放倍率(录制时：2倍=>时间戳/2)
     */
    private float speedMultiplier = 1f;

    /**
     * 默认的时间戳来源
     */
    private SystemTimestampSource defaultTimestampSource;
    /**
     * 时间戳来源
     */
    private TimestampSource timestampSource;

    /**
     * 构造
     *
     * @param eglContext 其他上下文，比如Camera的Surface的上下文
     */
    public VideoRecordController(EGLContext eglContext) {
        // Created on the calling thread with the supplied context, before the handler thread
        // exists. Its surface is attached later, on the handler thread, in beginRecording.
        this.eglCore = new EglRenderer(eglContext);

        handlerThread = new HandlerThread(logTag);
        handlerThread.start();
        // RecordHandler holds this controller weakly, so queued messages do not keep it alive.
        handler = new RecordHandler(this, handlerThread.getLooper());
        defaultTimestampSource = new SystemTimestampSource();
    }

    /**
     * 控制时间戳
     *
     * @param timestampSource
     */
    public void setTimestampSource(TimestampSource timestampSource) {
        this.timestampSource = timestampSource;
    }

    /**
     * 设置视频的速度，录制中不生效
     *
     * @param speedType
     */
    public void setSpeed(int speedType) {
        // Ignored while recording, so a recording in progress keeps one multiplier throughout.
        if (recording) {
            return;
        }

        // Codes map to multipliers: 11 gives 2, 12 gives 3, 21 gives 0.5, 22 gives 0.33, and
        // anything else gives 1. captureFrame divides timestamps by it, so at 2 a frame captured
        // 1000 ms in is stamped 500 ms.
        switch (speedType) {
            case 11:
                speedMultiplier = 2;
                break;
            case 12:
                speedMultiplier = 3;
                break;
            case 21:
                speedMultiplier = 1 / 2f;
                break;
            case 22:
                speedMultiplier = 0.33f;
                break;
            default:
                speedMultiplier = 1;
        }
    }

    /**
     * 指定基础配置
     *
     * @param videoFrameWidth
     * @param videoFrameHeight
     * @param bitRate
     */
    public void configure(int videoFrameWidth, int videoFrameHeight, int bitRate) {
        // Only queues the values. Because messages are handled in order, posting this before
        // startRecording guarantees that width, height, bitRate and textureRenderer are set when
        // recording begins.
        this.handler.sendMessage(this.handler.obtainMessage(
                RecordHandler.MSG_CONFIGURE_ENCODER, new ConfigMessage(videoFrameWidth, videoFrameHeight, bitRate)));
    }

    /**
     * 指定基础配置
     *
     * @param videoFrameWidth
     * @param videoFrameHeight
     * @param bitRate
     */
    private void applyConfig(int videoFrameWidth, int videoFrameHeight, int bitRate) {
        textureRenderer = new TextureDrawer();
        textureRenderer.setTexCoords(GeometryData.getTexCoords(0, false, true));

        // These stay -1 until a configure message is handled, and beginRecording sizes the encoder
        // from them.
        this.width = videoFrameWidth;
        this.height = videoFrameHeight;
        this.bitRate = bitRate;
    }

    /**
     * 开始录制
     */
    public void startRecording(String videoPath) {
        // The path travels as the message object and is cast back to String in handleMessage.
        this.handler.sendMessage(this.handler.obtainMessage(RecordHandler.MSG_START_RECORD, videoPath));
    }

    /**
     * 开始录制
     */
    private void beginRecording(String videoPath) {
        // Restarts the default clock so each recording's timestamps begin again at 1 ms. A custom
        // TimestampSource is not reset here.
        this.defaultTimestampSource.reset();

        // A new encoder per recording, set up as prepare, then openOutput, then getInputSurface
        // further down.
        this.muxerEncoder = new MuxerEncoder(width, height, bitRate);
        try {
            muxerEncoder.prepare();
            muxerEncoder.openOutput(videoPath);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            muxerEncoder.release();
            muxerEncoder = null;
            return;
        }

        // The encoder's input surface becomes the EGL draw target and is made current on this
        // thread, so later drawFrame calls render straight into the encoder.
        eglCore.setSurface(muxerEncoder.getInputSurface());
        eglCore.makeCurrent();
        // The flags are set only after the surface is ready, so no frame is posted before there is
        // a target to draw it on.
        recording = true;
        capturing = true;
    }

    /**
     * 结束录制
     */
    public void stopRecording() {
        // Frames queued ahead of this message are still drawn. Those queued after it are skipped
        // by drawFrame's capturing check.
        this.handler.sendMessage(this.handler.obtainMessage(RecordHandler.MSG_STOP_RECORD));
    }

    /**
     * 释放编码器
     */
    private void releaseEncoder() {
        // Flags are cleared first, so captureFrame stops posting. finish then drains the last
        // output and stops the muxer before release.
        capturing = false;
        recording = false;
        if (muxerEncoder != null) {
            muxerEncoder.finish();
            muxerEncoder.release();
            muxerEncoder = null;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only posts the release. recording stays true, so setSpeed is still ignored until
        // stopRecording.
        this.handler.sendMessage(this.handler.obtainMessage(RecordHandler.MSG_RELEASE_RENDERS));
    }

    /**
     * 释放渲染工具
     */
    public void releaseRenderers() {
        // Clearing capturing stops captureFrame and turns pending drawFrame messages into no-ops,
        // so the released renderers are not drawn with. Called directly, this runs on the caller's
        // thread rather than the handler thread.
        capturing = false;
        if (textureRenderer != null) {
            textureRenderer.release();
        }
        if (overlayRenderer != null) {
            overlayRenderer.release();
        }
    }

    /**
     * 停止
     */
    public void quit() {
        // Once this is handled, the looper quits and later messages are not processed.
        this.handler.sendMessage(this.handler.obtainMessage(RecordHandler.MSG_QUIT));
    }

    /**
     * 释放EGL工具
     */
    private void releaseEgl() {
        eglCore.release();
    }

    /**
     * 捕获视频帧
     *
     * @param textureId 视频帧的纹理ID
     */
    public void captureFrame(int textureId) {
        // The timestamp is taken here, on the caller's thread at capture time, so queueing delay
        // on the handler thread does not shift it.
        if (capturing) {
            long encodeTimestamp = (long) (nextEncodeTimestamp() / this.speedMultiplier);
            this.handler.sendMessage(this.handler.obtainMessage(
                    RecordHandler.MSG_DRAW_FRAME,
                    new FrameMessage(textureId, encodeTimestamp)));
        }
    }

    /**
     * 捕获视频帧的处理逻辑
     *
     * @param textureId       视频帧的纹路ID
     * @param encodeTimestamp 指定的编码时间戳
     */
    private void drawFrame(int textureId, long encodeTimestamp) {
        if (capturing) {
            // Both renderers draw at the configured size. The overlay, when present, is drawn
            // second and so lands on top.
            textureRenderer.drawTexture(textureId, width, height);
            if (overlayRenderer != null) {
                overlayRenderer.draw(width, height);
            }

            // 指定时间戳
            eglCore.setPresentationTime(encodeTimestamp * 1000 * 1000L);
            eglCore.swapBuffers();
            // Drains output after each frame without signalling end of stream; the final drain
            // happens in finish.
            muxerEncoder.drainEncoder(false);
        }
    }

    /**
     * 下一个编码时间戳
     *
     * @return 时间戳，单位:毫秒
     */
    private long nextEncodeTimestamp() {
        long timestampUs;
        // A source set through setTimestampSource takes precedence. With none set,
        // SystemTimestampSource supplies milliseconds since the first frame.
        if (timestampSource != null) {
            timestampUs = timestampSource.nextTimestamp();
        } else {
            timestampUs = defaultTimestampSource.nextTimestamp();
        }

        return timestampUs;
    }

    /**
     * 运行在HandlerThread中的Handler
     */
    private static class RecordHandler extends Handler {
        public static final int MSG_CONFIGURE_ENCODER = 1;
        /**
         * 开始录制
         */
        public static final int MSG_START_RECORD = 2;
        /**
         * 结束录制
         */
        public static final int MSG_STOP_RECORD = 3;
        /**
         * 录制暂停
         */
        private static final int MSG_RELEASE_RENDERS = 4;
        /**
         * 进行帧绘制
         */
        private static final int MSG_DRAW_FRAME = 5;
        /**
         * 释放EGL的线程
         */
        private static final int MSG_QUIT = 0;

        /**
         * 所属的控制器
         */
        private WeakReference<VideoRecordController> owner;

        /**
         * 构造
         *
         * @param videoEncoderController
         * @param looper
         */
        public RecordHandler(VideoRecordController videoEncoderController, Looper looper) {
            super(looper);
            this.owner = new WeakReference<>(videoEncoderController);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            VideoRecordController videoEncoderController = this.owner.get();
            // If the controller has been collected, every message is ignored, including MSG_QUIT,
            // so the looper is not quit.
            if (videoEncoderController == null) {
                return;
            }

            switch (what) {
                case MSG_QUIT:
                    // EGL is released on the same thread that used it, before the looper stops.
                    videoEncoderController.releaseEgl();
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                    break;
                case MSG_CONFIGURE_ENCODER:
                    ConfigMessage configMessage = (ConfigMessage) obj;
                    videoEncoderController.applyConfig(
                            configMessage.width,
                            configMessage.height,
                            configMessage.bitRate);
                    break;
                case MSG_START_RECORD:
                    String videoPath = (String) obj;
                    videoEncoderController.beginRecording(videoPath);
                    break;
                case MSG_STOP_RECORD:
                    videoEncoderController.releaseEncoder();
                    break;
                case MSG_RELEASE_RENDERS:
                    videoEncoderController.releaseRenderers();
                    break;
                case MSG_DRAW_FRAME:
                    FrameMessage frameMessage = (FrameMessage) obj;
                    videoEncoderController.drawFrame(frameMessage.textureId, frameMessage.encodeTimestamp);
                    break;
            }
        }
    }

    /**
     * 视频帧相关的数据
     */
    private static class FrameMessage {
        public int textureId;
        public long encodeTimestamp;

        public FrameMessage(int videoTextureId, long encodeTimestamp) {
            this.textureId = videoTextureId;
            this.encodeTimestamp = encodeTimestamp;
        }
    }

    /**
     * 配置相关的数据
     */
    private static class ConfigMessage {
        public int width, height, bitRate;

        public ConfigMessage(int videoFrameWidth, int videoFrameHeight, int bitRate) {
            this.width = videoFrameWidth;
            this.height = videoFrameHeight;
            this.bitRate = bitRate;
        }
    }


}
