package com.lorrenia.quasato.lofter.post.service

import com.lorrenia.quasato.lofter.post.model.PicassoModel

/**
 * The image post being uploaded now, so the upload callback can write the returned image id onto
 * it.
 */
object PicassoModelHolder {
    @Volatile
    private var model: PicassoModel? = null

    fun set(model: PicassoModel?) {
        this.model = model
    }

    fun get(): PicassoModel? = model
}
