/*
 * Static entry points that forward each call to the IRecorderService found through
 * IService.loader. If the loader returns null, every call does nothing and the getters return
 * null, so callers must handle a null class name, page or source.
 */
package com.lorrenia.recorderinterfacelib

import android.content.Context
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.zeldaplugin.service.IService

object RecorderServiceManager {

    @JvmStatic
    fun initPageSource(page: String?, source: String, index: Int) {
        mService?.initPageSourceAndIndex(page, source, index)
    }

    @JvmStatic
    fun getRecordActivityClass(): String? {
        return mService?.getRecordActivityClassName()
    }

    @JvmStatic
    fun launchRecorder(context: Context, recordingBean: SMMediaBean) {
        mService?.launchMe(context, recordingBean)
    }

    @JvmStatic
    fun executeComposeTask(id: Long) {
        mService?.executeComposeTask(id)
    }

    @JvmStatic
    fun getRecorderPage(): String? = mService?.getRecorderPage()

    @JvmStatic
    fun getRecorderSource(): String? = mService?.getRecorderSource()

    /**
     * Lazy, so the lookup runs once, at the first call through any entry point, and its result,
     * null included, is kept.
     */
    private val mService: IRecorderService? by lazy {
        IService.loader.getService(IRecorderService::class.java)
    }

}
