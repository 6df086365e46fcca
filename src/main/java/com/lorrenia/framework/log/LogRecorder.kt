package com.lorrenia.framework.log

import com.lorrenia.framework.router.Router

/**
 * Every call here only forwards its arguments to an "app" route through Router; nothing is
 * recorded or uploaded in this object itself.
 */
object LogRecorder {

    /**
     * 记录log
     * @param page 页面 EX:home_page
     * @param type 行为 EX:click
     * @param obj 对象 EX:home_jump_btn
     * @param source 来源 EX:home_page
     */
    fun recordLog(page: String?, type: String?, obj: String?, source: String?, params: Map<String, Any>?) {
        Router.instance.navigate("app", "/log/recordLog", page, type, obj, source, params)
    }

    /**
     * 立即上传 log
     */
    fun upload() {
        Router.instance.navigate("app", "/log/uploadLog")
    }

    /**
     * 最多记录多少条 log
     */
    fun setMaxRecordCount(maxRecordCount: Int) {
        Router.instance.navigate("app", "/log/updateMaxRecordCount", maxRecordCount)
    }
}
