/*
 * Marker view for recording content; DetailRecordingPresenter names it as its view class.
 */
package com.lorrenia.quasato.detail.presenter

interface DetailRecordingView : DetailContentView {
}
