/*
 * Declares two callback interfaces for distortion processing: one reports progress, a final result
 * code and the result list to a page, and the other reports state progress and segment completion.
 */
package com.lorrenia.recorder.recorderlib.distortion;

import com.lorrenia.framework.base.PageLoadListener;
import com.lorrenia.recorder.recorderlib.bean.DistortionResultInfo;

import java.util.ArrayList;

public interface DistortionCallbacks {
    interface DistortionResultListener extends PageLoadListener {
        void onProgress(int progress);

        void onFinish(int result);

        ArrayList<DistortionResultInfo> getResults();
    }

    interface DistortionStateListener {
        void onStateProgress(int progress);

        void onStateComplete(int currentSegmentIndex, boolean isSegmentFinished);
    }
}
