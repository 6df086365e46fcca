/*
 * Subclasses DetailRecordingPresenter, adding only an empty companion object.
 */
package com.lorrenia.quasato.detail.exhibit2

import com.lorrenia.quasato.detail.presenter.DetailRecordingPresenter

class ExhibitConfig : DetailRecordingPresenter() {

    companion object
}
