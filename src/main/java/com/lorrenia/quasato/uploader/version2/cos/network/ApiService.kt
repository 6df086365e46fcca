package com.lorrenia.quasato.uploader.version2.cos.network

import com.lorrenia.quasato.bean.CosCredentialBean
import com.lorrenia.quasato.uploader.version2.cos.model.CosGetUploadUrlsRequest
import com.lorrenia.quasato.uploader.version2.cos.model.CosUploadUrls
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The uploader's own API: temporary credentials for the cloud storage and the paths to upload files to.
 */
interface ApiService {

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/cos/credential")
    fun getCosCredential(): Call<CosCredentialBean>

    /** One upload path per content type asked for, in the same order. */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/cos/upload-urls")
    fun getCosUploadUrls(@Body request: CosGetUploadUrlsRequest): Call<CosUploadUrls>
}
