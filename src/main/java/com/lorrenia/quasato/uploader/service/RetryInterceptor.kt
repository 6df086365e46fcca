/*
 * Retries an OkHttp call, waiting a little longer each time, on exceptions and on non-success
 * responses, except statuses of 700 and above, which are returned at once.
 */
package com.lorrenia.quasato.uploader.service

import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor(private val maxRetries: Int, private val backoffMillis: Long) : Interceptor {

    private val tag = RetryInterceptor::class.java.simpleName

    /**
     * With maxRetries 4 and backoffMillis 5000, a call is tried up to 5 times, with waits of 5,
     * 10, 15 and 20 seconds between tries.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        var attempts = 0

        var resp: Response? = null
        while (true) {
            try {
                resp = chain.proceed(req)
                if (!resp.isSuccessful) {
                    // codes of 700 and above are returned without retry
                    if (resp.code() >= 700) {
                        break
                    }
                    attempts++
                    if (attempts > maxRetries) {
                        // The last failed response is returned still open.
                        break
                    }
                    resp.close()
                    Thread.sleep(backoffMillis*attempts)
                }
            } catch (e: Exception) {
                // retry after a growing delay until the retries are used up
                attempts++
                if (attempts > maxRetries) {
                    throw e
                }
                Thread.sleep(backoffMillis*attempts)
            } finally {
                // Runs after each pass, even after catch, and ends the loop once a pass has
                // produced a successful response.
                if (resp != null && resp.isSuccessful) {
                    break
                }
            }
        }
        return resp!!
    }

}
