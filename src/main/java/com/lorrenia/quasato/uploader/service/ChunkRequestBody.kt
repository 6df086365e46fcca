/*
 * Sends the bytes of a file as an OkHttp request body, starting at offset and running for length
 * bytes, and opens a new file handle on each writeTo call.
 */
package com.lorrenia.quasato.uploader.service

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.RandomAccessFile
import java.nio.ByteBuffer

class ChunkRequestBody(private val filePath: String, private val offset: Long, private val length: Long) : RequestBody() {

    private val tag = ChunkRequestBody::class.java.simpleName

    override fun contentType(): MediaType? = MediaType.parse("application/offset+octet-stream")

    override fun contentLength(): Long = length

    override fun writeTo(sink: BufferedSink) {
        val rfile = RandomAccessFile(filePath, "r")
        val channel = rfile.channel
        try {
        channel.position(offset)
        val buf = ByteBuffer.allocate(4096)
        var byteRemain = length
        // loop to prevent lack of read
        while (byteRemain > 0) {
            val n = channel.read(buf)
            // Reaching end of file before length bytes have been sent fails the write instead of
            // sending a short body.
            if (n <= 0) {
                throw java.lang.Exception("file read exception")
            } else {
                // The last read can pass the end of the range. For example, with 100 bytes left
                // and 4096 read, 100 bytes are written, byteRemain drops below zero and the loop
                // ends.
                sink.write(buf.array(), 0, if (n > byteRemain) byteRemain.toInt() else n)
                buf.clear()
                byteRemain -= n
            }
        }
        } finally {
        channel.close()
        rfile.close()
        }
    }

}
