package com.lorrenia.quasato.audio;

/**
 * A running audio job (mixing, muxing, encoding) that its holder can stop before it ends.
 */
public interface AudioController {
    void stop();
}
