/*
 * Holds a fixed number of int command slots in a direct, native-order byte buffer. Callers write
 * slots by index with setCommand, then submit hands the whole buffer to native code through
 * NativeBridge.setOptionPipe.
 */
package com.lorrenia.stvideosdk.core.util;

import com.lorrenia.stvideosdk.core.jni.NativeBridge;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * 用来保存通知给Native层的命令的命令对象
 */
public class CommandBuffer {

    private int maxCmdNum;
    protected final IntBuffer intBuffer;
    protected final ByteBuffer byteBuffer;


    public CommandBuffer(int max) {
        maxCmdNum = max;
        // Four bytes per int slot, since the *8/8 cancels out, so 256 slots take 1024 bytes.
        // Native byte order lets native code read the ints as they are.
        byteBuffer = ByteBuffer.allocateDirect(maxCmdNum * 4 * 8 / 8).order(ByteOrder.nativeOrder());
        intBuffer = byteBuffer.asIntBuffer();
        ((Buffer) intBuffer).position(0);
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public void setCommand(int position, int cmd) {
            // This absolute put leaves the position alone and throws IndexOutOfBoundsException for
            // a position outside 0 to maxCmdNum-1.
            intBuffer.put(position, cmd);
    }


    public void submit() {
        NativeBridge.setOptionPipe(getByteBuffer());
    }
}
