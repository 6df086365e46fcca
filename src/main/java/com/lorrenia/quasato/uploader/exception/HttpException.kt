/*
 * Exception carrying a numeric status code and a message, with code constants held in its
 * companion.
 */
package com.lorrenia.quasato.uploader.exception

data class HttpException(val code: Int, override val message: String?) : Exception() {

    companion object HttpExceptionCompanion {
        private const val CODE_700 = 700
        private const val CODE_701 = 701
        private const val CODE_702 = 702
        private const val CODE_703 = 703
        private const val CODE_705 = 705
        const val EXPIRED = 704

        /**
         * Starts at 704, the same value as EXPIRED, and can be changed only from inside this
         * class.
         */
        var defaultCode: Int = 704
            private set
    }

}
