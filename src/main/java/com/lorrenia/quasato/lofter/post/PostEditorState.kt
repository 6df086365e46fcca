package com.lorrenia.quasato.lofter.post

import com.lorrenia.quasato.lofter.post.service.PicassoModelHolder

/**
 * State the post editor leaves behind between posts; reset when the editor opens on new content.
 */
object PostEditorState {
    fun reset() {
        PicassoModelHolder.set(null)
    }
}
