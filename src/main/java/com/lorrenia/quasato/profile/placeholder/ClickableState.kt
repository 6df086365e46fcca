package com.lorrenia.quasato.profile.placeholder

/**
 * 是否可点击的状态
 */
class ClickableState(
    /**
     * 是否可以点击
     */
    var clickable: Boolean
)
