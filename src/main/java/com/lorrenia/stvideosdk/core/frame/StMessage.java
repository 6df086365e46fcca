package com.lorrenia.stvideosdk.core.frame;

/**
 * A message for the render loops: what it asks for and what it carries (for frames, a FrameTask).
 */
public class StMessage {
    public final int what;
    public final Object obj;

    public StMessage(int what) {
        this(what, null);
    }

    public StMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "StMessage{what=" + what + ", obj=" + obj + '}';
    }
}
