/*
 * Exception that carries an upload error code and message. It has value equality over id, code and
 * message, so two instances with the same three values compare and hash as equal.
 */
package com.lorrenia.quasato.uploader.version2.exception

class NUploadException : Exception {

    /**
     * Kept private, so it shows only through equals, hashCode and toString.
     */
    private val id: Long?

    val errorCode: Int
    val errorMsg: String?

    constructor(id: Long?,  errorCode: Int, errorMsg: String?) {
        this.id = id
        this.errorCode = errorCode
        this.errorMsg = errorMsg
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NUploadException) return false

        if (id != other.id) return false
        if (errorCode != other.errorCode) return false
        if (errorMsg != other.errorMsg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + errorCode
        result = 31 * result + (errorMsg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NUploadException(id=$id, errorCode=$errorCode, errorMsg=$errorMsg)"
    }

    companion object
}
