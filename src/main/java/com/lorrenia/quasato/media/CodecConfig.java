package com.lorrenia.quasato.media;

/**
 * The media type code a recording is published and shared under: one of the {@link MediaTypes}
 * strings; anything else gives "".
 */
public class CodecConfig {
    /**
     * The AAC bit rate recordings are encoded at, in bits per second; a song's recommended bit rate
     * replaces it.
     */
    private static volatile int audioBitRate = 128000;

    private CodecConfig() {
    }

    /**
     * The bit rate the audio encoder uses, in bits per second.
     */
    public static int getAudioBitRate() {
        return audioBitRate;
    }

    /**
     * Sets the encoder bit rate from a song's recommended one, in kbit/s; 0 or less keeps the
     * current one.
     */
    public static void setAudioBitRateKbps(int kbps) {
        if (kbps > 0) {
            audioBitRate = kbps * 1000;
        }
    }

    /**
     * Whether the device can encode recordings itself (MediaCodec with MediaMuxer, API 18).
     */
    public static boolean isDeviceSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static String getMediaTypeCode(String mediaType) {
        if (MediaTypes.isAudioType(mediaType) || MediaTypes.isVideoType(mediaType)) {
            return mediaType;
        }
        return "";
    }
}
