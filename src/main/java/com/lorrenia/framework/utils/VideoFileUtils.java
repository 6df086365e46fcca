/*
 * Grabs single frames from video files and appends a metadata trailer to an existing file.
 * writeMetadata builds a JSON object of app, device and recording details and turns each character
 * into a nibble-swapped byte with swapNibbles. That is framed by headerMagic, a 4-byte big-endian
 * length and footerMagic, and after it come the digest bytes of that framed block. The appended
 * bytes sit after the file's existing content, so anything reading them back has to start from the
 * end of the file.
 */
package com.lorrenia.framework.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.util.Hex;
import com.lorrenia.framework.App;
import com.lorrenia.framework.recorder.AppRouter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;

public class VideoFileUtils {



    /**
     * Four-byte markers that open and close the appended trailer.
     */
    private static final byte[] headerMagic = { (byte) 0xBA, (byte) 0xBE, (byte) 0xC0, (byte) 0xDE };
    private static final byte[] footerMagic = { (byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xAF };

    //extract a frame from video in 'videoPath' at 'timeUs' position
    public static Bitmap getVideoFrame(String videoPath , long timeUs) {
        // timeUs is in microseconds. The result is null if the source cannot be opened or no frame
        // is returned, and the retriever is always released.
        MediaMetadataRetriever mediaMetadataRetriever = null;
        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();

            mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(timeUs); //unit in microsecond

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                // release() declares IOException on newer SDKs.
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException ignored) {
                }
            }
        }

        return bitmap;
    }

    /**
     *
     * @param outfile     output file which  should  be  written the extra metadata
     * @param sourceVideoPath mv's source videoPath
     * @param videoType video type, stored under "vt"
     */
    public static void writeMetadata(File outfile, String sourceVideoPath, int videoType){
        // Only an existing regular file is appended to. A null or non-file target returns with
        // nothing written.
        if (outfile == null) return;
        try {
            if (!outfile.isFile()) return;
        } catch (Exception e) {
            // ignore and try to write anyway
        }

        //write to file of 'outfile' with extra metadata
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(outfile, true);
        } catch (Exception e) {
            LogUtils2.debug(e.getMessage());
        }

        if(out != null){
            try {
                //prepare content data bytes
                JSONObject o = new JSONObject();
                o.put("p","a");
                o.put("o", Build.VERSION.SDK_INT);
                o.put("pn", App.INSTANCE.getPackageName());
                o.put("av", DeviceUtils.getVersionCode());
                o.put("m",Build.MODEL);
                o.put("t",System.currentTimeMillis());  //录制时间

                String userId = AppRouter.getUserId();
                // Optional keys such as "u", "d", "al", "cl" and "s" are added only when their
                // value is non-empty, so the JSON shape varies from call to call.
                if(!TextUtils.isEmpty(userId)){
                    o.put("u", userId);
                }

                String deviceId = DeviceIdUtils.getDeviceId();
                if(!TextUtils.isEmpty(deviceId)){
                    o.put("d", deviceId);
                }

                String al = SystemUtils.getLocaleTag();
                if(!TextUtils.isEmpty(al)){
                    o.put("al",al);
                }

                String cl = SystemUtils.getStoredValue();
                if(!TextUtils.isEmpty(cl)){
                    o.put("cl",cl);
                }

                o.put("vt", videoType); //视频类型

                if(!TextUtils.isEmpty(sourceVideoPath)){
                    o.put("s", sourceVideoPath); //原始视频文件地址
                }

                String contentDataStr = o.toString();

                if(contentDataStr != null && contentDataStr.length() > 0){
                    byte[] contentDataByte = swapNibbles(contentDataStr);
                    // The length covers the whole framed trailer except the digest. A
                    // 100-character JSON string gives 4 + 100 + 4 + 4 = 112, stored as the bytes
                    // 00 00 00 70.
                    int contentDataLength = headerMagic.length + contentDataByte.length + 4 + footerMagic.length;

                    ByteBuffer tailData = ByteBuffer.allocate(contentDataLength)
                            .order(ByteOrder.BIG_ENDIAN);
                    tailData.put(headerMagic);
                    tailData.put(contentDataByte);

                    // The length bytes are built by hand, most significant first, which matches
                    // the buffer's BIG_ENDIAN setting.
                    byte[] contentLengthBytes = new byte[]{(byte) ((contentDataLength >> 24) & 0xFF), (byte) ((contentDataLength >> 16) & 0xFF), (byte) ((contentDataLength >> 8) & 0xFF), (byte) ((contentDataLength) & 0xFF) };
                    tailData.put(contentLengthBytes);

                    tailData.put(footerMagic);

                    byte[] tailContent = tailData.array();

                    out.write(tailContent);

                    //calc md5
                    Md5Util md5Util = new Md5Util();
                    // The digest is computed over exactly the bytes just written, from headerMagic
                    // through footerMagic. It is then written after them as raw bytes decoded from
                    // Md5Util's hex string.
                    String md5Content = md5Util.md5Hex(tailContent);

                    //write md5 bytes at end
                    out.write(Hex.stringToBytes(md5Content));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing happens in finally, so the stream is released even when building or
                    // writing the trailer throws.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Produces one byte per char and returns null for an empty string; the caller only calls it
     * with non-empty text.
     */
    private static byte[] swapNibbles(String s) {
        byte[] b = null;
        int len = s.length();
        if (len > 0) {
            b = new byte[len];
            for (int i = 0; i < len; i++) {
                // Swaps the two 4-bit halves of each char's low byte: 'a' (0x61) becomes 0x16 and
                // '{' (0x7B) becomes 0xB7. Bits above the low byte are dropped.
                b[i] = (byte) (((((s.charAt(i)&0xF) << 4)) & 0xF0) | ((s.charAt(i)>>4) & 0xF));
            }
        }
        return b;
    }

}
