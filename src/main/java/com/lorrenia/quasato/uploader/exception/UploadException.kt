/*
 * Exception carrying an upload id, a numeric error code and an error message.
 */
package com.lorrenia.quasato.uploader.exception

data class UploadException(private val uploadID: String?, val errorCode: Int, val errorMsg: String?) : Exception(){

    companion object UploadExceptionCompanion

}
