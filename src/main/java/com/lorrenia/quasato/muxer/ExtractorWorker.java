package com.lorrenia.quasato.muxer;

import android.media.MediaExtractor;

/**
 * The reader of one extractor's track (the audio of a mux); reading and stopping are SampleReader's.
 */
public class ExtractorWorker extends SampleReader {

    public ExtractorWorker(MediaExtractor extractor, String name) {
        this.extractor = extractor;
        this.name = name;
    }
}
