package com.quasato.lorrenia.capturelib.trimmer;

/**
 * Receives one batch of thumbnails taken from a video, with the interval between them in ms.
 */
public interface ThumbnailCallback<T, P> {
    void onThumbnailsExtracted(T data, P interval);
}
