/*
 * Rewrites successful responses whose JSON body carries an error code into status 400, so callers
 * treat them as failures. The body is fully buffered and read through a snapshot, which leaves it
 * unread for the next consumer. An unsupported charset, an empty body or a parse failure passes
 * the response through unchanged. A timeout is rethrown with the request URL added to its message.
 */
package com.lorrenia.framework.network.interceptor

import com.lorrenia.framework.network.model.ErrorMessageBean
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.LogUtils
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import okhttp3.Interceptor
import okhttp3.Response

class CompatErrorInterceptor : Interceptor {

    /**
     * Default charset, used when the content type names none.
     */
    private val UTF8 = Charset.forName("UTF-8")

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = try {
            chain.proceed(chain.request())
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            throw SocketTimeoutException("timeout: ${chain.request()?.url()?.toString()}")
        }
        // 处理服务器job返回信息code200 实际errorCode非200
        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                val source = responseBody.source()
                // Loads the whole body into the buffer so that the snapshot below sees all of it.
                source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source.buffer()
                var charset: Charset = UTF8
                val contentType = responseBody.contentType()
                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF8)!!
                    } catch (e: UnsupportedCharsetException) {
                        return response
                    }
                }
                // An empty body has nothing to parse and falls through to the original response.
                if (buffer.size() != 0L) {
                    val bodyStr = buffer.snapshot().string(charset)
                    LogUtils.info("bodyStr=$bodyStr")
                    try {
                        // Example: a 200 response whose parsed error.code is non-null becomes a
                        // 400. A body with no error object yields a null code and stays 200.
                        val errorModel = GsonProvider.get().fromJson(bodyStr, ErrorMessageBean::class.java)
                        val errorCode = errorModel?.error?.code
                        if (errorCode != null) {
                            // Only the status changes; headers, message and the buffered body are
                            // kept.
                            return response.newBuilder()
                                    .code(400)
                                    .build()
                        }
                    } catch (e: Exception) {
                        // Malformed or non-JSON bodies land here and the original response is
                        // returned.
                        LogUtils.errorWithCause("兼容服务器两种ErrorResponseBean", e)
                    }

                }
            }
        }

        return response
    }
}
