/*
 * Adds no members to BaseView; CapturePresenterBase uses it as its view type.
 */
package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.framework.fragment.mvp.BaseView

interface CaptureView : BaseView
