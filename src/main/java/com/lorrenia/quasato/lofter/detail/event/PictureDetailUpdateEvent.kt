package com.lorrenia.quasato.lofter.detail.event

/**
 * The picture page's comment total after its list changed; the page shows it on its bottom bar.
 */
class PictureDetailUpdateEvent(val commentCount: Int)
