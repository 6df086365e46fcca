/*
 * A 256-slot CommandBuffer with fixed values preset in some slots, shared through the static
 * DEFAULT.
 */
package com.lorrenia.stvideosdk.core.util;

/**
 * 提供默认命令选项缓冲区
 */
public class DefaultCommandBuffer extends CommandBuffer{
    public static final CommandBuffer DEFAULT = new DefaultCommandBuffer();

    /**
     * Slots not written here, such as 3, keep the zero that a newly allocated direct buffer starts
     * with.
     */
    public void setDefaults(){
        setCommand(0, 1);
        setCommand(1, 0);
        setCommand(2, 1);
        setCommand(4, 0);
        setCommand(6, 0);
        setCommand(9, 0);
        setCommand(10, 0);
    }

    public DefaultCommandBuffer() {
        super(256);
        setDefaults();
    }
}
