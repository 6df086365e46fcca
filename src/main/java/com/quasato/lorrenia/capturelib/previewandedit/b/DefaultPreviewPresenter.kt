/*
 * PicturePreviewPresenter with no overrides, usable as a concrete instance.
 */
package com.quasato.lorrenia.capturelib.previewandedit.b

import com.quasato.lorrenia.capturelib.previewandedit.PicturePreviewPresenter

class DefaultPreviewPresenter : PicturePreviewPresenter()
