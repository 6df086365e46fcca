package com.lorrenia.recorder.recorderlib

import android.content.Context

import com.quavarex.b.a.a_2
import com.quavarex.b.a.c
import com.lorrenia.recorder.recorderlib.helper.ComposeTaskRunner
import com.lorrenia.recorderinterfacelib.IRecorderService
import com.lorrenia.quasato.general.bean.SMMediaBean

@c
class RecorderProvider : IRecorderService {

    @a_2
    override fun init() {
    }

    @a_2
    override fun initPageSourceAndIndex(page: String?, source: String, index: Int) {
        // These values are stored on SMRecordActivity. getRecorderPage and getRecorderSource later
        // read page and source back from there.
        SMRecordActivity.setRecordContext(page, source, index)
    }

    @a_2
    override fun getRecordActivityClassName(): String = SMRecordActivity::class.java.name

    @a_2
    override fun launchMe(context: Context, recordingBean: SMMediaBean) {
        SMRecordActivity.launch(context, recordingBean)
    }

    @a_2
    override fun executeComposeTask(id: Long) {
        // Only the id is passed on; ComposeTaskRunner looks up the task itself.
        ComposeTaskRunner.execute(id)
    }

    @a_2
    override fun getRecorderPage(): String? = SMRecordActivity.recordPage

    @a_2
    override fun getRecorderSource(): String? = SMRecordActivity.recordSource
}
