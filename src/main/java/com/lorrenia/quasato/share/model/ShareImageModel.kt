/*
 * Wraps an optional image id, which is null when none is passed.
 */
package com.lorrenia.quasato.share.model

class ShareImageModel(val imageId: String? = null)
