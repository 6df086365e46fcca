package com.lorrenia.quasato.publish.analytics

import okhttp3.Request

/**
 * What a failed upload request looked like, for the error reports: written out with JsonUtils
 * next to the error message. Holds the method, the URL, the headers and the body's type and
 * length, never the body itself.
 */
class RequestDumpLogger(request: Request) {
    val method: String = request.method()
    val url: String = request.url().toString()
    val headers: Map<String, String> = request.headers().names().associateWith { request.header(it) ?: "" }
    val contentType: String? = request.body()?.contentType()?.toString()
    val contentLength: Long = try {
        request.body()?.contentLength() ?: -1L
    } catch (e: Exception) {
        -1L
    }
}
