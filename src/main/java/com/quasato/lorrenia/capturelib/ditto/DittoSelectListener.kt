/*
 * Callback that receives one selected id or a list of selected ids.
 */
package com.quasato.lorrenia.capturelib.ditto

interface DittoSelectListener {
    fun onSelected(smId: String)
    fun onSelectedList(smIds: List<String>)
}
