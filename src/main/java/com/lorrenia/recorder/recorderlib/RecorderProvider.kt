/*
 * Exposes the recorder module through IRecorderService. Each @ServiceMethod forwards to static
 * members of SMRecordActivity or to ComposeTaskRunner, so the provider keeps no state of its own.
 * The values given to initPageSourceAndIndex go to SMRecordActivity, which is also where
 * getRecorderPage and getRecorderSource read from.
 */
package com.lorrenia.recorder.recorderlib

import android.content.Context

import com.quavarex.service.annotation.ServiceMethod
import com.quavarex.service.annotation.ServiceProvider
import com.lorrenia.recorder.recorderlib.helper.ComposeTaskRunner
import com.lorrenia.recorderinterfacelib.IRecorderService
import com.lorrenia.quasato.general.bean.SMMediaBean

@ServiceProvider
class RecorderProvider : IRecorderService {

    @ServiceMethod
    override fun init() {
    }

    @ServiceMethod
    override fun initPageSourceAndIndex(page: String?, source: String, index: Int) {
        SMRecordActivity.setRecordContext(page, source, index)
    }

    @ServiceMethod
    override fun getRecordActivityClassName(): String = SMRecordActivity::class.java.name

    @ServiceMethod
    override fun launchMe(context: Context, recordingBean: SMMediaBean) {
        SMRecordActivity.launch(context, recordingBean)
    }

    @ServiceMethod
    override fun executeComposeTask(id: Long) {
        // Returns nothing, so any result of the compose task has to be observed elsewhere.
        ComposeTaskRunner.execute(id)
    }

    @ServiceMethod
    override fun getRecorderPage(): String = SMRecordActivity.recordPage

    @ServiceMethod
    override fun getRecorderSource(): String = SMRecordActivity.recordSource
}
