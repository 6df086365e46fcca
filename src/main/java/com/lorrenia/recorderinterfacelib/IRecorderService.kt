/*
 * Declares the recorder operations that other modules call through the service loader: page and
 * source setup, launching with a media bean, and running a compose task by id. The annotation
 * names the provider class, and init carries the ServiceInit marker.
 */
package com.lorrenia.recorderinterfacelib

import android.content.Context
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.zeldaplugin.service.IService

@com.quavarex.service.annotation.ServiceImpl(value = "com.lorrenia.recorder.recorderlib.RecorderProvider")
interface IRecorderService : IService {

    fun initPageSourceAndIndex(page: String?, source: String, index: Int)

    fun getRecordActivityClassName(): String

    fun launchMe(context: Context, recordingBean: SMMediaBean)

    fun executeComposeTask(id: Long)

    fun getRecorderPage(): String

    fun getRecorderSource(): String

    @com.quavarex.service.annotation.ServiceInit
    fun init()
}
