package com.lorrenia.quasato.general.page

import io.reactivex.Observable

/**
 * cursor is null on refresh, otherwise the callback of the previous response.
 */
interface PageDataSource<DataModel> {

    /**
     * 加载一页数据, extraParams 为调用方传入的额外参数
     *
     * @param isRefresh true 表示刷新没有 cursor, 否则带 cursor
     */
    fun loadPage(isRefresh: Boolean, cursor: String?, vararg extraParams: Any): Observable<out PageResponse<DataModel>>
}
