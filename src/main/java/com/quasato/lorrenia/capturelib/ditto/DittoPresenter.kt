/*
 * Declares the abstract presenter contract bound to DownloadView; subclasses supply save, clear,
 * delete and find over a nullable key and a nullable list of path strings.
 */
package com.quasato.lorrenia.capturelib.ditto

import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class DittoPresenter : BasePresenter<DownloadView>(){

     override fun getViewClass(): Class<*> {
        return DownloadView:: class.java
    }

    abstract fun save(key: String?, paths: ArrayList<String>?)

    abstract fun clear()

    abstract fun delete(key: String?, paths: ArrayList<String>?):Boolean

    abstract fun find(key: String?, paths: ArrayList<String>?):List<String>

}
