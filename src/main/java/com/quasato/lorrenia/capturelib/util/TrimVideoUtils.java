/*
 * Validates, compresses, remuxes or trims local videos with FFmpeg, and cuts a video into a strip
 * of thumbnails. trimVideo reads bitrate, size and rotation from the source, derives a capped
 * target bitrate and an optional output width, and then takes one of three routes: compress,
 * remux, or a built command. Every route ends in TrimCallback.onFinishTrim or onTrimFailed. Each
 * trim writes video without audio to one path and, when the source has audio, the audio track to a
 * second path. extractThumbnails reads frames on a ThumbnailExtractor task and uses getThumbWidth
 * to keep each frame's display aspect ratio.
 */
package com.quasato.lorrenia.capturelib.util;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.trimmer.ThumbnailCallback;
import com.quasato.lorrenia.capturelib.trimmer.ThumbnailExtractor;
import com.quasato.lorrenia.capturelib.trimmer.TrimCallback;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.ffmpeg.FFmpegUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class TrimVideoUtils {

    /**
     * Rejects files over 150 MiB or longer than 600,000 ms (ten minutes), showing the same toast
     * in both cases; the size check runs first, so a large file is rejected without reading its
     * duration.
     */
    public static boolean isVideoValid(String mVideoPath) {
        File videoFile = new File(mVideoPath);
        if (videoFile.length() > 150 * 1024 * 1024) {
            ToastUtils.showShort(R.string.capturelib_video_too_large);
            return false;
        }

        long duration = MediaUtils.INSTANCE.getVideoDuration(mVideoPath);
        if (duration > 600 * 1000) {
            ToastUtils.showShort(R.string.capturelib_video_too_large);
            return false;
        }

        return true;
    }

    /**
     * 获取视频修剪允许的最大时长（秒）
     */
    public static int getMaxDuration(boolean isVip) {
        // Returns 60 seconds whether or not isVip is set; trimVideo multiplies it by 1000 to
        // compare against millisecond durations.
        return 60;
    }


    /**
     * 判断视频是否需要压缩（只压缩大于5MB的视频）
     */
    private static boolean needsCompress(String videoPath, int videoBitRate, MediaFormat format) {
        boolean needsCompress = false;

        if (!StringUtils.isEmpty(videoPath)) {
            File videoFile = new File(videoPath);
            if (videoFile.isFile()) {
                // 文件大于5MB
                if (videoFile.length() >= 5 * 1024 * 1024) {
                    // videoBitRate is in bits per second here: trimVideo passes its kbps value
                    // times 1000, so the 10,000,000 threshold below is 10 Mbps.
                    if (videoBitRate > 0) {
                        int width = -1;
                        int height = -1;
                        if (format != null) {
                            try {
                                width = format.getInteger(MediaFormat.KEY_WIDTH);
                            } catch (Exception e) {
                            }
                            try {
                                height = format.getInteger(MediaFormat.KEY_HEIGHT);
                            } catch (Exception e) {
                            }
                        }

                        // If either dimension is missing from the format, the result stays false,
                        // so the caller remuxes instead of compressing.
                        if (width > 0 && height > 0) {
                            // 压缩规则： 码率大于10000000[10mbps]||(bpp)>6 ，才有压缩意义。

                            // bpp
                            double bpp = videoBitRate / (width * height * 1.0d);
                            if (videoBitRate > 1000000 * 10 || bpp > 6) {
                                needsCompress = true;
                            }
                        }
                    }
                }
            }
        }
        return needsCompress;
    }

    public static void trimVideo(String mSrcVideoPath, final String destVAudioPath, final String destAudioPath, long mStartPosition, long mEndPosition
            , boolean isVip,
             final TrimCallback callback) {
        if (callback != null) {
            callback.onTrimStart();
        }

        // Calls onTrimStart before any validation, so a listener sees start followed by failure
        // for bad input.
        if (TextUtils.isEmpty(mSrcVideoPath) || TextUtils.isEmpty(destVAudioPath)) {
            if (callback != null) {
                callback.onTrimFailed();
                return;
            }
        }

        if (mStartPosition == mEndPosition) {
            if (callback != null) {
                callback.onTrimFailed();
                return;
            }
        }

        FFmpegUtils.MediaInfo mediaInfo = FFmpegUtils.getInstance().getMediaInfo(new File(mSrcVideoPath));
        int videoBitRate = 0;
        // FFmpeg reports the video bitrate in kbps, matching the "k" suffix the command builder
        // adds; zero means unknown and disables all bitrate shaping below.
        if (mediaInfo != null && mediaInfo.videoBitrate > 0) {
            videoBitRate = mediaInfo.videoBitrate;
        }

        int thumbWidth = -1;
        int thumbHeight = -1;
        int newBitRate = -1;

        // Width and height come from the MediaFormat of the video track, not from the FFmpeg info;
        // -1 marks a value that could not be read.
        MediaFormat mMediaFormat = MediaUtils.INSTANCE.getVideoTrackFormat(mSrcVideoPath);
        if (mMediaFormat != null) {
            try {
                thumbWidth = mMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            } catch (Exception e) {
            }
            try {
                thumbHeight = mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            } catch (Exception e) {
            }
        }

        int MAX_COMPRESS_WIDTH = -1;
        if (thumbWidth > 0 && thumbHeight > 0) {
            // mediaInfo is non-null inside this block, because videoBitRate is only positive when
            // mediaInfo was read.
            if (videoBitRate > 0) {
                //对码率进行限制，每像素的bit不超过6（这里不考虑帧率）
                double bpp = Math.min(6, videoBitRate * 1000.0 / thumbWidth / thumbHeight);

                if (Math.max(thumbWidth, thumbHeight) > 1280) {
                    //最大边超过1280时，未旋转的横向视频宽度取1280，其余取720
                    if (thumbWidth >= thumbHeight && mediaInfo.rotation != 90 && mediaInfo.rotation != 270) {
                        //横向视频
                        MAX_COMPRESS_WIDTH = 1280;
                    } else {
                        MAX_COMPRESS_WIDTH = 720;
                    }
                }
                // Without a width cap, the target stays at the source resolution times the capped
                // bpp, in kbps; for 1280x720 at bpp 6 that is 5529.
                newBitRate = (int) (thumbWidth * thumbHeight * bpp / 1000);

                if (MAX_COMPRESS_WIDTH > 0) {
                    //按比例设置新的码率
                    if (mediaInfo != null && (mediaInfo.rotation != 90 && mediaInfo.rotation != 270)) {
                        //当前码率 当前视频分辨率 bpp  能压缩到的码率=（压缩到最大宽度*对应比例高度）*bpp/1000
                        newBitRate = (int) (MAX_COMPRESS_WIDTH * (thumbHeight * MAX_COMPRESS_WIDTH / thumbWidth) * bpp / 1000);
                    } else {
                        //旋转90°或270°的视频 （压缩到最大宽度*对应比例高度）*bpp/1000
                        newBitRate = (int) (MAX_COMPRESS_WIDTH * (MAX_COMPRESS_WIDTH * thumbWidth / thumbHeight) * bpp / 1000);
                    }
                }
            }
        }

        long duration = MediaUtils.INSTANCE.getVideoDuration(mSrcVideoPath);
        // maxDuration is in milliseconds, so it can be compared with the duration returned by
        // MediaUtils.
        long maxDuration = 1000L * getMaxDuration(isVip);
        boolean hasAudio = mediaInfo != null && mediaInfo.hasAudio;


        //视频并没有错误后，分别按压缩、切片方式走
        if ((duration < maxDuration && mStartPosition == 0
                && (duration / 1000) == (mEndPosition / 1000))){
            // The kbps value is multiplied by 1000, because needsCompress expects bits per second.
            if(needsCompress(mSrcVideoPath, videoBitRate * 1000, mMediaFormat)){
                // The width argument is -1 when no cap applies, and newBitRate is -1 when the
                // bitrate or size was unknown.
                boolean isSuccess = FFmpegUtils.getInstance().compressVideo(new File(mSrcVideoPath), new File(destVAudioPath), new File(destAudioPath), newBitRate, MAX_COMPRESS_WIDTH, hasAudio);
                if (isSuccess) {
                    if (callback != null) {
                        callback.onFinishTrim(destVAudioPath, destAudioPath);
                        return;
                    }
                } else {
                    if (callback != null) {
                        callback.onTrimFailed();
                        return;
                    }
                }
            }else{
                //不做压缩而且不做分离
                boolean isSuccess = FFmpegUtils.getInstance().remuxVideo(new File(mSrcVideoPath), new File(destVAudioPath), new File(destAudioPath), hasAudio);
                if (isSuccess) {
                    if (callback != null) {
                        callback.onFinishTrim(destVAudioPath, destAudioPath);
                        return;
                    }
                } else {
                    if (callback != null) {
                        callback.onTrimFailed();
                        return;
                    }
                }
            }
        }

        // A selected part of the clip is re-encoded at the capped bitrate if one was derived.
        // Otherwise it uses the source bitrate, and if that is 0 as well, the builder falls back
        // to 2000k.
        int targetBitRate = videoBitRate;
        if (newBitRate > 0) {
            targetBitRate = newBitRate;
        }

        String command = buildFfmpegCommand(mSrcVideoPath,
                destVAudioPath,
                destAudioPath,
                targetBitRate, false,
                mStartPosition / 1000.0f,
                ((mEndPosition > duration ? duration : mEndPosition) - mStartPosition) / 1000.0f,
                MAX_COMPRESS_WIDTH,
                "high", "superfast",
                hasAudio
        );

        LogUtils.debug("trim video cmd:" + command);

        final String tempOutFile = destVAudioPath;
        final String tempAudioOutFile = destAudioPath;


        // The result arrives only through this listener; output paths are captured in final locals
        // so the anonymous class can use them.
        FFmpegUtils.getInstance().executeCommand(command, new FFmpegUtils.CommandListener() {
            @Override
            public void onOutputLine(boolean err, String line) {
                // Every FFmpeg output line is logged at error level, whether or not FFmpeg flagged
                // it as an error.
                LogUtils2.error("TrimVideoUtils", "TrimVideoUtils line:" + line + ", error:" + err);
            }

            @Override
            public void onFinished(boolean isResultSuccess) {
                if (isResultSuccess) {
                    if (callback != null) {
                        callback.onFinishTrim(tempOutFile, tempAudioOutFile);
                    }
                } else {
                    if (callback != null)
                        callback.onTrimFailed();
                }
            }
        });
    }

    /**
     * Builds an FFmpeg argument string with one or two outputs. Each output's options precede its
     * path, so the first set yields a video file with -an. When hasAudio is set, a second set
     * yields an AAC file with -vn. Returns an empty string if a path is empty or the duration is
     * under 0.1 s.
     */
    private static String buildFfmpegCommand(String srcVideoPath,
                                             String outputFilePath, String outputAudioPath, int videoBitRate,
                                             boolean useCopyVCodec,
                                             float startTime, float duration,
                                             int maxWidth,
                                             String vProfile, String vPreset, boolean hasAudio) {
        String command = "";

        if (TextUtils.isEmpty(srcVideoPath) || TextUtils.isEmpty(outputFilePath) || TextUtils.isEmpty(outputAudioPath)) {
            return command;
        }

        if (duration < 0.1) {
            return command;
        }

        // "#.#" gives at most one decimal, and English symbols force a dot separator in any device
        // locale; for example 2.46 becomes "2.5".
        DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ENGLISH));
        StringBuilder ffmpegBuilder = new StringBuilder();
        ffmpegBuilder.append("-y ");
        ffmpegBuilder.append("-i ");
        ffmpegBuilder.append("\"").append(srcVideoPath).append("\" ");
        // 设置并发线程数为4
        ffmpegBuilder.append("-threads 4 ");

        if (videoBitRate > 0) {
            // 设置指定码率
            ffmpegBuilder.append("-b:v ").append(videoBitRate).append("k ");
        } else {
            ffmpegBuilder.append("-b:v 2000k ");
        }

        // The only call here passes false, so the video is always re-encoded with libopenh264.
        if (useCopyVCodec) {
            ffmpegBuilder.append("-vcodec copy -acodec copy ");
        } else {
            // 使用视频编码-openh264
            ffmpegBuilder.append("-vcodec libopenh264 ");
        }

        // 子片段起始位置
        if (startTime > 0) {
            // Because -ss comes after -i, it is an output option: FFmpeg decodes from the start
            // and discards frames up to this time, instead of seeking the input.
            ffmpegBuilder.append("-ss ").append(df.format(startTime)).append(" ");
        } else {
            ffmpegBuilder.append("-ss 0 ");
        }

        // 子片段持续时间
        ffmpegBuilder.append("-t ").append(df.format(duration)).append(" ");

        ffmpegBuilder.append("-f mp4 ");

        // A width of -1 means no cap, so no filter is added; otherwise scale=W:-1 keeps the aspect
        // ratio by letting FFmpeg compute the height.
        if (maxWidth >= 120) {
            ffmpegBuilder.append("-vf scale=").append(maxWidth).append(":-1 ");
        }

        // MP4把moov box放在文件开头
        ffmpegBuilder.append("-movflags faststart "); // for mp4 faststart,qtfaststart
        // 放宽FFmpeg编码的要求，使用实验性质功能
        ffmpegBuilder.append("-strict -2 ");

        ffmpegBuilder.append("-an ");

        // The closing quote is added later, either before the audio options or at the very end,
        // depending on whether a second output follows.
        ffmpegBuilder.append("\"").append(outputFilePath);

        if (hasAudio) {
            ffmpegBuilder.append("\" ");

            // 使用音频编码
            ffmpegBuilder.append("-acodec aac ");

            // 子片段起始位置
            if (startTime > 0) {
                // The start and duration are repeated, because output options apply only to the
                // output that follows them.
                ffmpegBuilder.append("-ss ").append(df.format(startTime)).append(" ");
            } else {
                ffmpegBuilder.append("-ss 0 ");
            }

            // 子片段持续时间
            ffmpegBuilder.append("-t ").append(df.format(duration)).append(" ");

            ffmpegBuilder.append("-vn ");

            ffmpegBuilder.append("\"").append(outputAudioPath);
        }

        ffmpegBuilder.append("\"");

        command = ffmpegBuilder.toString();

        return command;
    }

    /**
     * Returns the width that keeps the displayed aspect ratio at the given height, or 0 if any
     * metadata is missing or unreadable. A missing value makes parsing throw, which the catch
     * below absorbs.
     */
    public static int getThumbWidth(String srcVideoPath, int thumbHeight) {
        int thumbWidth = 0;

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(srcVideoPath);

            long rawVideoWidth = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            long rawVideoHeight = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            int rotationAngle = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // 宽高逆置 角度为90°或270°都是竖屏显示
            if (rotationAngle == 90 || rotationAngle == 270) {
                // A rotation of 90 or 270 swaps the displayed axes. For example, 1920x1080 at
                // rotation 90 with height 60 gives 60*1080/1920 = 33, after integer division.
                thumbWidth = Math.round(thumbHeight * rawVideoHeight / rawVideoWidth);
            } else {
                thumbWidth = Math.round(thumbHeight * rawVideoWidth / rawVideoHeight);
            }

            LogUtils2.warn("rotation:" + rotationAngle + ", videoWidth:" + rawVideoWidth + ", videoHeight:" + rawVideoHeight
                    + ", thumbWidth:" + thumbWidth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released in finally so native resources are freed even when
                // metadata parsing fails.
                mediaMetadataRetriever.release();
            } catch (final Throwable e) {
                LogUtils.errorWithCause("release mediaMetadataRetriever error", e);
            }
        }

        return thumbWidth;
    }

    /**
     * Thumbnails are delivered in batches of two, plus a final batch of one if needed; each batch
     * carries the interval rounded down to whole milliseconds.
     */
    public static void extractThumbnails(final String srcVideoPath,
                                         final float thumbIntervalMs,
                                         final ThumbnailCallback<ArrayList<Bitmap>, Integer> thumbnailCallback,
                                         final int thumbHeight) {
        final ArrayList<Bitmap> thumbnailList = new ArrayList<>();
        ThumbnailExtractor.extract(new ThumbnailExtractor.ThumbnailTask("", 0L, "") {
            @Override
            public void run() {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    LogUtils.debug("videoUri:" + srcVideoPath + "<--->" + (srcVideoPath == null));
                    mediaMetadataRetriever.setDataSource(srcVideoPath);

                    // 视频时长 毫秒
                    long videoLengthInMs = Long.parseLong(mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // Example: a 10,500 ms video with a 1000 ms interval gives 10.5, so 11
                    // thumbnails; the last covers only half an interval.
                    float realNumThumbs = (float) videoLengthInMs / thumbIntervalMs;
                    // 按一定间隔取视频缩略图
                    int numThumbs = (int) Math.ceil(realNumThumbs);

                    int thumbWidth = getThumbWidth(srcVideoPath, thumbHeight);

                    LogUtils2.warn("videoLengthInMs:" + videoLengthInMs + ", realNumThumbs:" + realNumThumbs + ", numThumbs:" + numThumbs
                            + ", intervalMs:" + thumbIntervalMs + ", thumbWidth:" + thumbWidth);

                    Bitmap bitmap = null;
                    for (long i = 0; i < numThumbs; ++i) {
                        // getFrameAtTime的时间单位是微秒，由毫秒换算
                        bitmap = mediaMetadataRetriever.getFrameAtTime((long) (i * thumbIntervalMs * 1000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);

                            // 最后一帧图片的处理
                            if (i == numThumbs - 1 && i != 0) {
                                // 取出小数
                                float lastThumbWidthRate = realNumThumbs % (numThumbs - 1);
                                LogUtils.debug("lastThumbWidthRate:" + lastThumbWidthRate);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) (thumbWidth * lastThumbWidthRate), thumbHeight);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // callback回去，将解码获得的缩略图立刻显示出来
                        thumbnailList.add(bitmap);
                        if (thumbnailList.size() % 2 == 0) {
                            // A clone is sent, because the shared list is cleared and reused right
                            // after the callback.
                            thumbnailCallback.onThumbnailsExtracted((ArrayList<Bitmap>) thumbnailList.clone(), (int) thumbIntervalMs);
                            thumbnailList.clear();
                        }
                    }

                    // 发送剩余的缩略图
                    if (thumbnailList.size() > 0) {
                        thumbnailCallback.onThumbnailsExtracted((ArrayList<Bitmap>) thumbnailList.clone(), (int) thumbIntervalMs);
                        thumbnailList.clear();
                    }
                } catch (final Throwable e) {
                    LogUtils.errorWithCause("get video thumb error", e);
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (final Throwable e) {
                        LogUtils.errorWithCause("release mediaMetadataRetriever error", e);
                    }
                }
            }
        });
    }
}
