package com.quasato.lorrenia.capturelib.previewandedit

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The page that shows one picture of a picture capture; it needs nothing from its presenter but
 * the binding.
 */
interface PicturePreviewItemView : BaseView
