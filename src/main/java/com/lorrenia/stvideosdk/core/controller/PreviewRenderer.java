/*
 * Shows a video stream on a caller-supplied Surface through its own MainEngine message loop. The
 * loop's callback creates a frame buffer, a PreviewTexture and a TextureDrawer, and hands the
 * PreviewTexture's Surface out through OnSurfaceReadyListener for a producer to write into. Each
 * available frame is drawn into the frame buffer at the video size. Once the output surface is
 * ready, a render message makes renderFrame draw that buffer's texture to it. Changes of size or
 * scale type set frameDirty, so texture coordinates are recomputed on the next render.
 */
package com.lorrenia.stvideosdk.core.controller;

import android.opengl.GLES20;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.engine.MainEngine;
import com.lorrenia.stvideosdk.core.engine.MainEngineCallback;
import com.lorrenia.stvideosdk.core.frame.StMessage;
import com.lorrenia.stvideosdk.core.frame.SurfaceCallback;
import com.lorrenia.stvideosdk.core.render.FrameBuffer;
import com.lorrenia.stvideosdk.core.render.GeometryData;
import com.lorrenia.stvideosdk.core.render.PreviewTexture;
import com.lorrenia.stvideosdk.core.render.TextureDrawer;
import com.lorrenia.stvideosdk.core.util.Logger;

public class PreviewRenderer {

    /**
     * Holds the latest frame at the video size; its output texture is what renderFrame draws.
     */
    public FrameBuffer frameBuffer;
    /**
     * 预览画面伸缩类型，1 为中心裁剪
     */
    private int scaleType = 0;
    private PreviewTexture previewTexture;
    private TextureDrawer glRenderer;

    /**
     * Set when the video size, surface size or scale type changes; renderFrame clears it after
     * recomputing texture coordinates.
     */
    private volatile boolean frameDirty = false;
    private volatile boolean surfaceReady = false;

    private int videoWidth = 0;
    private int videoHeight = 0;
    private int surfaceWidth;
    private int surfaceHeight;

    private OnSurfaceReadyListener textureReadyListener;

    private SurfaceCallback surfaceCallback;

    private PreviewTexture.FrameAvailableCallback frameCallback = new PreviewTexture.FrameAvailableCallback() {
        @Override
        public void onFrameAvailable(PreviewTexture previewTexture) {
            // Until setVideoSize gives a non-zero size and the frame buffer exists, frames are
            // consumed with updateFrame and dropped.
            if (null == frameBuffer || 0 == videoWidth || 0 == videoHeight) {
                Logger.error("whenFrameAvailable()--->Illegal Arguments :"
                        + "!mIsSurfaceReady=" + !surfaceReady
                        + " ,(mFrameBuffer == null) = "
                        + (frameBuffer == null) + " ,w = "
                        + videoWidth
                        + ", h = " + videoHeight);

                previewTexture.updateFrame();
                return;
            }

            previewTexture.drawFrame(frameBuffer, videoWidth, videoHeight, false, false);
            // The frame is always captured into the buffer, but drawing to the screen is requested
            // only while the output surface is ready.
            if (surfaceReady)
                messageLoop.postRenderFrame(new StMessage(1001));
        }
    };

    /**
     * 渲染控制消息处理接口
     */
    private MainEngineCallback engineCallback = new MainEngineCallback() {
        @Override
        public void start() {
            Logger.error("handleRenderMsg()--->MSG_RENDER_INIT");

            frameBuffer = new FrameBuffer();
            previewTexture = new PreviewTexture(frameCallback);
            glRenderer = new TextureDrawer();

            if (textureReadyListener != null) {
                textureReadyListener.onSurfaceReady(previewTexture.getSurface());
            }
        }

        @Override
        public void updateSurface(Object surface, int w, int h) {
            Logger.error("onSurfaceUpdate()--->w = "
                    + w
                    + ", h = " + h);

            // The viewport covers the whole new surface, which is cleared to white before a frame
            // is drawn.
            GLES20.glViewport(0, 0, w, h);

            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (surfaceWidth != w || surfaceHeight != h) {
                frameDirty = true;
            }

            surfaceWidth = w;
            surfaceHeight = h;

            surfaceReady = true;

            // Renders the buffered frame right away when resources already exist, so the new
            // surface is not left blank.
            if (frameBuffer != null && glRenderer != null) {
                messageLoop.postRenderFrame(new StMessage(1001));
            }

            if (surfaceCallback != null) {
                surfaceCallback.onSurfaceUpdated(surface, w, h);
            }
        }

        @Override
        public void destroySurface() {
            surfaceReady = false;
            if (surfaceCallback != null) {
                surfaceCallback.onSurfaceDestroyed();
            }
        }

        @Override
        public boolean renderFrame(StMessage msg) {
            // 帧数据可用
            if (frameDirty) {
                // Coordinates are derived from the latest video and surface sizes; scaleType 1
                // uses calculateTexCoords.
                if (scaleType == 1) {
                    glRenderer.setTexCoords(calculateTexCoords(videoWidth, videoHeight,
                            surfaceWidth, surfaceHeight));
                } else {
                    glRenderer.setTexCoords(GeometryData.defaultTexCoords);
                }

                frameDirty = false;
            }

            glRenderer.drawTexture(frameBuffer.outputTextureId, surfaceWidth, surfaceHeight);
            return false;
        }

        @Override
        public void onRenderEnd(StMessage msg) {
        }

        @Override
        public void release() {
            Logger.error("handleRenderMsg()--->release()");

            if (previewTexture != null) {
                previewTexture.release();
                previewTexture = null;
            }

            if (glRenderer != null) {
                glRenderer.release();
                glRenderer = null;
            }

            frameBuffer.release(true);
            frameBuffer = null;
        }
    };

    /**
     * Declared after engineCallback so that field is already set when passed here, since field
     * initialisers run in declaration order.
     */
    private final MainEngine messageLoop = new MainEngine(engineCallback);

    public PreviewRenderer() {
        // 初始化重要资源
        messageLoop.startEngine();
    }

    /**
     * 提供Surface给外部使用
     */
    public void setSurfaceCallback(OnSurfaceReadyListener iControllerCallback) {
        textureReadyListener = iControllerCallback;
        // If the texture already exists, the Surface is delivered at once; otherwise the
        // callback's start delivers it when the texture is created.
        if (iControllerCallback != null && previewTexture != null) {
            iControllerCallback.onSurfaceReady(previewTexture.getSurface());
        }
    }

    /**
     * 提供Surface更新回调
     */
    public void setSurfaceHandleCallback(SurfaceCallback surfaceHandleCallback) {
        this.surfaceCallback = surfaceHandleCallback;
    }

    public void setScaleType(int scaleType) {
        if (this.scaleType != scaleType) {
            frameDirty = true;
        }

        this.scaleType = scaleType;
    }

    /**
     * 更新视频尺寸
     */
    public void setVideoSize(int vw, int vh) {
        // Marks coordinates for recalculation only when the size actually changes.
        if (this.videoWidth != vw || this.videoHeight != vh) {
            frameDirty = true;
        }

        this.videoWidth = vw;
        this.videoHeight = vh;
    }

    /**
     * 更新Surface
     */
    public void setSurface(Surface surface, int w, int h) {
        // Forwarded to the message loop; the callback's updateSurface applies it.
        messageLoop.updateSurface(surface, w, h);
    }

    public void start() {
        messageLoop.destroySurface();
    }

    public void stop() {
        messageLoop.release();
    }

    /**
     * 计算中心裁剪的纹理坐标。
     *
     * @param texWidth   纹理的像素宽度
     * @param texHeight  纹理的像素高度
     * @param surfWidth  绘制区域的像素宽度
     * @param surfHeight 绘制区域的像素高度
     */
    private float[] calculateTexCoords(int texWidth, int texHeight,
                                       int surfWidth, int surfHeight) {
        // Both ratios are height over width.
        float texAspectRatio = texHeight / (float) texWidth;
        float surfAspectRatio = surfHeight / (float) surfWidth;
        float x0 = 0.0f;
        float y0 = 0.0f;
        if (texAspectRatio > surfAspectRatio) {
            // Crop on Y axis
            int scaledHeight = (int) (texHeight * (float) surfWidth / texWidth + 0.5f);
            // Example: a 720×1280 texture on a 1080×1080 surface gives 1.78 > 1, so scaledHeight =
            // 1920 and y0 = (1920−1080)/3840 ≈ 0.219, keeping the middle 56% vertically.
            y0 = (float) (scaledHeight - surfHeight) / (scaledHeight * 2);
        } else if (texAspectRatio < surfAspectRatio) {
            // Crop on X axis
            int scaledWidth = (int) ((float) (texHeight * surfWidth) / surfHeight + 0.5);
            // Example: 720×1280 on 1080×2400 gives 1.78 < 2.22, so scaledWidth = 1280·1080/2400 =
            // 576 and x0 = (720−576)/1440 = 0.1, keeping the middle 80% horizontally.
            x0 = (float) (texWidth - scaledWidth) / (texWidth * 2);
        }

        // Four u,v pairs in the order (x0,y0), (1−x0,y0), (x0,1−y0), (1−x0,1−y0); equal aspect
        // ratios leave the full 0 to 1 range.
        return new float[]{
                x0, y0, (float) (1.0 - x0), y0, x0, (float) (1.0 - y0), (float) (1.0 - x0), (float) (1.0 - y0)
        };
    }

    public interface OnSurfaceReadyListener {

        void onSurfaceReady(Surface surface);
    }
}
