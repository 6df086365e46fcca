package com.lorrenia.quasato.lofter.composer.image

import com.quavarex.lego.c

/**
 * 图片的 Adapter , 包括后面的添加图片
 */
class ImageElementGroup(
        itemInteraction: ImageElementComponent.ImageItemListener? = null,
        addInteraction: ImageElementAddComponent.OnAddClickListener? = null
) : c() {
    /**
     * Registration order: image component first, then the add component. Either listener may be
     * null.
     */
    init {
        a(ImageElementComponent().also {
            it.itemInteraction = itemInteraction
        })
        a(ImageElementAddComponent().also {
            it.addInteraction = addInteraction
        })
    }
}
