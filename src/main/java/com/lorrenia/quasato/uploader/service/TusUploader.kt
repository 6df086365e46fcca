/*
 * Sends the create and finish requests of a tus-style upload through one OkHttp client that
 * retries failed calls. createUpload posts the file metadata and returns the server's upload id,
 * which finishUpload then uses to close the upload. A status code other than the expected one
 * becomes an UploadException.
 */
package com.lorrenia.quasato.uploader.service

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lorrenia.quasato.uploader.util.AuthSigner
import com.lorrenia.quasato.uploader.exception.UploadException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.TimeUnit

class TusUploader(context: Context) {

    private val host = "https://upload.example"
    val filesUrl = "$host/files/"
    private val echoUrl = "${filesUrl}echo"

    val client: OkHttpClient
    private val tag = TusUploader::class.java.simpleName

    init {
        // RetryInterceptor(4, 5000) allows up to 5 attempts, with waits of 5, 10, 15 and 20
        // seconds, and these waits add to the timeouts set here.
        client = OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(600, TimeUnit.SECONDS)
                .addInterceptor(RetryInterceptor(4, 5000))
                .build()
    }

    // "POST /files/" create new upload
    fun createUpload(fileSig: String, saveTo: String, fileLength: Long, chunkLength: Long, md5: String): String? {
        // sign with the salt + target path
        val sign = AuthSigner.sign("AUTH_SALT_PLACEHOLDER$saveTo")
        // The body is empty, so file size, chunk size, checksum and target path travel only in
        // headers.
        val request = Request.Builder()
                .addHeader("Save-To", saveTo)
                .addHeader("Upload-Length", "$fileLength")
                .addHeader("Chunk-Length", "$chunkLength")
                .addHeader("Tus-Resumable", "1.0.0")
                .addHeader("Checksum", md5)
                .addHeader("Mode", "1")
                .addHeader("Authorization", sign)
                .addHeader("entity-id", fileSig)
                .url(filesUrl)
                .post(RequestBody.create(null, ""))
                .build()
        // Runs synchronously on the calling thread.
        val resp = FirebasePerfOkHttpClient.execute(client.newCall(request))
        // Any status other than 201 fails, using the response body as the message. This includes
        // codes of 700 and above, which the interceptor hands back at once.
        if (resp.code() != 201) {
            throw UploadException(uploadID = null, errorCode = resp.code(), errorMsg = resp.body()?.string())
        }
        return resp.header("Upload-Id")
    }

    // "PATCH /files/{uploadId}" finish upload
    fun finishUpload(fileSig: String, uploadID: String) {
        val request = Request.Builder()
                .addHeader("Tus-Resumable", "1.0.0")
                .addHeader("entity-id", fileSig)
                .url("$filesUrl$uploadID")
                .patch(RequestBody.create(null, ""))
                .build()
        val resp = FirebasePerfOkHttpClient.execute(client.newCall(request))
        // Only 200 counts as finished, and the message embeds the HTTP status and the body.
        if (resp.code() != 200) {
            throw UploadException(
                    uploadID,
                    70003,
                    "{'code': ${resp.code()}, 'message': '${resp.body()?.string()}'}"
            )
        }
    }

}
