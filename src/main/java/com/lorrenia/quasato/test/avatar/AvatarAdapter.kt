package com.lorrenia.quasato.test.avatar

import com.quavarex.lego.ComponentAdapter

/**
 * The avatar test list: one AvatarComponent row per size.
 */
class AvatarAdapter : ComponentAdapter() {
    init {
        addComponent(AvatarComponent())
    }

    fun setData(models: List<Any>) {
        updateModels(models)
    }
}
