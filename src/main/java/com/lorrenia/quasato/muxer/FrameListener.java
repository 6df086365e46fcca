/*
 * Callbacks for a sample reader: each frame handed over, and the end.
 */
package com.lorrenia.quasato.muxer;

public interface FrameListener {
    void onFinished();

    void onFrameReady(FramePool from);
}
