package com.lorrenia.quasato.lofter.detail.model

/**
 * The info row of the picture page (the author and the picture's text), bound by
 * PictureDetailInfoBinder.
 */
class PictureDetailInfoBean(@JvmField val model: PictureDetailModel?)
