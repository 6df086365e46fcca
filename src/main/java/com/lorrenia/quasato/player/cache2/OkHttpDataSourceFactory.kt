/*
 * Supplies ExoPlayer with HTTP data sources that fetch over OkHttp. The factory hands each new
 * source the call factory, user agent, listener and the default request properties. open sends one
 * request for the DataSpec's byte range, read pulls from the response body until the requested
 * length is used up, and close releases the response. One response and one stream are held at a
 * time, so a source must be opened before read and closed before it is opened again.
 */
package com.lorrenia.quasato.player.cache2

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream

/**
 * 使用 OkHttp 的数据源: each data source reads its range with one request of callFactory.
 */
class OkHttpDataSourceFactory(
        private val callFactory: Call.Factory,
        private val userAgent: String?,
        private val listener: TransferListener?
) : HttpDataSource.BaseFactory() {

    /**
     * The base factory calls this for each source it creates, passing its shared default request
     * properties.
     */
    override fun createDataSourceInternal(defaultRequestProperties: HttpDataSource.RequestProperties): HttpDataSource =
            OkHttpDataSource(callFactory, userAgent, listener, defaultRequestProperties)

    private class OkHttpDataSource(
            private val callFactory: Call.Factory,
            private val userAgent: String?,
            private val listener: TransferListener?,
            private val requestProperties: HttpDataSource.RequestProperties
    ) : HttpDataSource {
        private var uri: Uri? = null
        private var response: Response? = null
        private var input: InputStream? = null
        private var remaining = -1L

        override fun open(dataSpec: DataSpec): Long {
            uri = dataSpec.uri
            val builder = Request.Builder().url(dataSpec.uri.toString())
            requestProperties.snapshot.forEach { (k, v) -> builder.header(k, v) }
            userAgent?.let { builder.header("User-Agent", it) }
            // A Range header is sent only when the spec starts past zero or has a length, and its
            // end is inclusive: position 100 with length 50 gives "bytes=100-149", and position
            // 100 with no length gives "bytes=100-".
            if (dataSpec.position != 0L || dataSpec.length >= 0) {
                val end = if (dataSpec.length >= 0) (dataSpec.position + dataSpec.length - 1).toString() else ""
                builder.header("Range", "bytes=${dataSpec.position}-$end")
            }
            // execute blocks until the headers arrive; network failures are rethrown as
            // HttpDataSourceException so callers see ExoPlayer's exception type.
            val response = try {
                callFactory.newCall(builder.build()).execute()
            } catch (e: IOException) {
                throw HttpDataSource.HttpDataSourceException(e, dataSpec)
            }
            this.response = response
            // The headers are copied before the response is closed, so the thrown exception still
            // carries them.
            if (!response.isSuccessful) {
                val headers = response.headers().toMultimap()
                response.close()
                throw HttpDataSource.InvalidResponseCodeException(response.code(), headers, dataSpec)
            }
            val body = response.body() ?: throw HttpDataSource.HttpDataSourceException("no body", dataSpec)
            input = body.byteStream()
            // A server that ignores the range sends the whole file from the start.
            if (response.code() == 200 && dataSpec.position > 0) {
                var skip = dataSpec.position
                while (skip > 0) {
                    val n = input!!.skip(skip)
                    if (n <= 0) throw HttpDataSource.HttpDataSourceException("cannot skip", dataSpec)
                    skip -= n
                }
            }
            // Returns the spec's length when it is given, else the body's declared length, which
            // may be -1 when unknown; read treats a negative remaining as no limit.
            remaining = if (dataSpec.length >= 0) dataSpec.length else body.contentLength()
            listener?.onTransferStart(this, dataSpec)
            return remaining
        }

        override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
            if (remaining == 0L) return -1
            // With 30 bytes remaining and a request for 8192, only 30 are read, so the source
            // never reads past the requested range; once remaining reaches 0, read returns -1.
            val len = if (remaining > 0) minOf(readLength.toLong(), remaining).toInt() else readLength
            val n = input?.read(buffer, offset, len) ?: -1
            if (n > 0) {
                if (remaining > 0) remaining -= n
                listener?.onBytesTransferred(this, n)
            }
            return n
        }

        override fun getUri(): Uri? = uri

        override fun close() {
            // onTransferEnd fires only when a response is held, so a second close does nothing.
            if (response != null) {
                response?.close()
                response = null
                input = null
                listener?.onTransferEnd(this)
            }
        }
    }
}
