/*
 * Stand-in for com.github.moduth.blockcanary.BlockCanaryContext (BlockCanary, blockcanary-android, not on Maven
 * Central): the settings an app gives BlockCanary by subclassing this.
 */
package com.github.moduth.blockcanary;

public class BlockCanaryContext {

    /**
     * A main-thread message running longer than this (ms) counts as a block.
     */
    public int provideBlockThreshold() {
        return 1000;
    }
}
