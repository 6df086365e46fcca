/*
 * Holds the composer's elements keyed by type and drives them as a group: mounting their views,
 * restoring a draft into them and collecting their output into one CompositeAttachment. The
 * insertion-ordered map makes attachAll and createAttachment visit elements in registration order.
 * Elements must be registered before restoreAttachment runs, or their saved data is skipped.
 */
package com.lorrenia.quasato.lofter.composer

import android.view.ViewGroup
import com.lorrenia.quasato.lofter.composer.base.ComposerElement
import com.lorrenia.quasato.lofter.composer.base.CompositeAttachment
import java.util.LinkedHashMap

/**
 * Composer编辑器管理类
 *
 */
class ComposerManager {

    private val mElementMap by lazy { LinkedHashMap<Int, ComposerElement<*, *>>() }

    private var draftId: Long? = null

    /**
     * 恢复草稿
     */
    fun restoreAttachment(compositeAttachment: CompositeAttachment?) {
        compositeAttachment?.attachmentMap?.forEach {
            mElementMap[it.key]?.restore(it.value)
        }
        // A null attachment resets draftId to null; the id is carried into the next
        // createAttachment as sourceId.
        draftId = compositeAttachment?.sourceId
    }

    /**
     * 注册组件
     * @param element ComposerElement
     */
    fun registerElement(element: ComposerElement<*, *>) {
        // The first element registered for a type wins; later ones with the same type are silently
        // ignored.
        if (!mElementMap.containsKey(element.getType())) {
            mElementMap[element.getType()] = element
        }
    }

    /**
     * 将所有[ComposerElement.attachTo]加载到父容器
     * @param parent ViewGroup
     */
    fun attachAll(parent: ViewGroup) {
        mElementMap.values.forEach {
            it.attachTo(parent)
        }
    }

    fun getElement(type: Int): ComposerElement<*, *>? {
        return mElementMap[type]
    }

    /**
     * 转为Attachment
     *
     * @return CompositeAttachment
     */
    fun createAttachment(): CompositeAttachment {
        return CompositeAttachment().let {
            it.sourceId = draftId
            mElementMap.values.forEach { element ->
                it.addAttachment(element.createAttachment())
            }
            it
        }
    }
}
