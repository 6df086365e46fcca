package com.quasato.lorrenia.capturelib.pickbgm.contract

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.lorrenia.quasato.general.bean.LabelBean

/**
 * @description: 选择bgm相关回调
 *  包括选择和重置
 */
interface BgmSelectListener {
    /**
     * 选择了bgm
     */
    fun onAudioSelected(newSong: CaptureAudioModel)

    /**
     * 当前选择的标签
     */
    fun onLabelSelected(labelBean: LabelBean)

    /**
     * 重置bgm的view
     */
    fun reset()

    /**
     * 清除选择的bgm数据
     */
    fun clear()
}
