/*
 * Reuses SampleFrame objects through a queue of soft references, so the garbage collector may
 * reclaim idle frames under memory pressure. obtainFrame takes a queued frame or allocates a new
 * one, then resets it. recycleFrame queues a frame back, and clear empties the queue. All three
 * methods synchronize on the pool.
 */
package com.lorrenia.quasato.muxer;

import android.media.MediaCodec;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class FramePool{
    private static final String TAG = FramePool.class.getSimpleName();

    private LinkedBlockingQueue<SoftReference<SampleFrame>> frames = new LinkedBlockingQueue<>();

    private SampleFrame allocateFrame(int bufSize) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(bufSize);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        return new SampleFrame(byteBuffer, bufferInfo);
    }

    private int bufferSize;

    public synchronized SampleFrame obtainFrame() {
        SampleFrame smFrame;
        // Each access to the private queue is inside these synchronized methods, so once it is
        // found non-empty, take returns at once instead of blocking.
        if (!frames.isEmpty()) {
            try {
                SoftReference<SampleFrame> smFrameSoftReference = frames.take();
                smFrame = smFrameSoftReference.get();
                // the soft reference may have been cleared by the GC
                if (smFrame == null) {
                    smFrame = allocateFrame(bufferSize);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                smFrame = allocateFrame(bufferSize);
            }
        } else {
            smFrame = allocateFrame(bufferSize);
        }
        smFrame.getBuffer().rewind();
        // clear sets the position to 0 and the limit to capacity, so a reused buffer can be filled
        // whole again.
        smFrame.getBuffer().clear();
        smFrame.getBufferInfo().offset = 0;
        // Each handed-out frame starts flagged as a key frame with zero size and timestamp, and
        // keeps those values unless the filler overwrites them.
        smFrame.getBufferInfo().flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
        smFrame.getBufferInfo().size = 0;
        smFrame.getBufferInfo().presentationTimeUs = 0;

        return smFrame;
    }

    public synchronized void recycleFrame(SampleFrame smFrame) {
        try {
            // The queue is unbounded, so put does not wait for space.
            frames.put(new SoftReference<>(smFrame));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void clear() {
        // frames is created with the pool.
        if (frames != null) {
            // Only queued references are dropped; frames already handed out are unaffected.
            frames.clear();
        }
    }
}
