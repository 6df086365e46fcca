/*
 * Builds the grid adapter from the image component and the add component, handing each its
 * listener once at construction; either listener may be null, which leaves those taps ignored.
 */
package com.lorrenia.quasato.lofter.composer.image

import com.quavarex.lego.ComponentAdapter

/**
 * 图片的 Adapter , 包括后面的添加图片
 */
class ImageElementGroup(
        itemInteraction: ImageElementComponent.ImageItemListener? = null,
        addInteraction: ImageElementAddComponent.OnAddClickListener? = null
) : ComponentAdapter() {
    init {
        addComponent(ImageElementComponent().also {
            it.itemInteraction = itemInteraction
        })
        addComponent(ImageElementAddComponent().also {
            it.addInteraction = addInteraction
        })
    }
}
