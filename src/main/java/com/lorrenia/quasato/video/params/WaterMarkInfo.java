/*
 * Holds a watermark image as a GL texture id plus its pixel width and height, all 0 until set;
 * createWaterMarkInfoFromRawRes fills all three from one app resource.
 */
package com.lorrenia.quasato.video.params;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.video.gl.GlUtils;

/*
    水印图片数据
 */
@Keep
public class WaterMarkInfo {
    /**
     * Id returned by GlUtils.loadTexture when built by the factory; otherwise whatever the caller
     * set.
     */
    private int imageTextureId;
    private int imageWidth;
    private int imageHeight;

    @Keep
    public int getImageTextureId() {
        return imageTextureId;
    }

    public void setImageTextureId(int imageTextureId) {
        this.imageTextureId = imageTextureId;
    }

    @Keep
    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    @Keep
    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    public String toString() {
        return "WaterMarkInfo{" +
                "imageTextureId=" + imageTextureId +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                '}';
    }

    /**
     * Decodes the resource to a Bitmap, copies its width and height, then hands the same bitmap to
     * GlUtils.loadTexture for the texture id, so the size describes the bitmap as decoded, e.g. a
     * 200x80 image gives imageWidth 200 and imageHeight 80.
     */
    public static WaterMarkInfo createWaterMarkInfoFromRawRes(int resID) {
        WaterMarkInfo waterMarkInfo = new WaterMarkInfo();
        Bitmap bitmap = ResourceUtils.getBitmapFromResource(resID);
        waterMarkInfo.setImageWidth(bitmap.getWidth());
        waterMarkInfo.setImageHeight(bitmap.getHeight());
        waterMarkInfo.setImageTextureId(GlUtils.loadTexture(bitmap));
        return waterMarkInfo;
    }
}
