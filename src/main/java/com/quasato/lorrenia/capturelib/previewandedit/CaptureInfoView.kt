/*
 * Marker view interface adding nothing to BaseView, used as CaptureInfoPresenter's view type.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.lorrenia.framework.fragment.mvp.BaseView

interface CaptureInfoView : BaseView
