/*
 * Holds the success flag, output path and error of one synthesis stage. reset clears all three, so
 * SynthesisRunner can pass one instance through its successive stages.
 */
package com.quasato.lorrenia.capturelib.synthesis;

import com.lorrenia.quasato.common.AsyncResult;

/**
 * 合成音视频的结果
 */
public class SynthesisResult extends AsyncResult<String> {

    public void reset() {
        setSucceeded(false);
        setError(null);
        setResult(null);
    }

    @Override
    public String toString() {
        return "TaskResult{"
                + "isSuccess="
                + succeeded
                + ", result="
                + result
                + ", exception="
                + error
                + '}';
    }
}
