package com.lorrenia.quasato.media;

/**
 * The media type code a recording is published and shared under: one of the {@link MediaTypes}
 * strings; anything else gives "".
 */
public class CodecConfig {
    private CodecConfig() {
    }

    public static String getMediaTypeCode(String mediaType) {
        if (MediaTypes.isAudioType(mediaType) || MediaTypes.isVideoType(mediaType)) {
            return mediaType;
        }
        return "";
    }
}
