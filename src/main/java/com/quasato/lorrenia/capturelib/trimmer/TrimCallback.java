package com.quasato.lorrenia.capturelib.trimmer;

/**
 * Reports a video trim: it starts, then either finishes with the trimmed video and audio paths or
 * fails.
 */
public interface TrimCallback {
    void onTrimStart();

    void onFinishTrim(String outputPath, String audioPath);

    void onTrimFailed();
}
