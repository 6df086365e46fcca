/*
 * A Retrofit interface whose methods each return an RxJava Observable that makes one request when
 * subscribed. The versioned paths hold flavor, language and density placeholders, and no method
 * here binds them as path parameters. Calls that send nothing back that matters return
 * Response<Void>, so the caller can read only the HTTP status.
 */
package com.lorrenia.recorder.recorderlib.network

import com.lorrenia.common.view.dialog.ReportReason
import com.lorrenia.framework.network.model.PostBodyEntity
import com.lorrenia.recorder.recorderlib.bean.DistortionUploadBean
import com.lorrenia.recorder.recorderlib.bean.LatencyReportRequest
import com.lorrenia.recorder.recorderlib.bean.RecordDeviceInfo
import com.lorrenia.recorder.recorderlib.bean.RecordFeedbackBody
import com.quasato.app.model.SongConfig
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The recorder's calls on the main API host.
 */
interface ApiService {
    /**
     * Only song_id is bound from the path. The query values go out as given, and Retrofit leaves
     * out any query whose value is null.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/songs/{song_id}/addition")
    fun getSongs(@Path("song_id") songId: String?,
                 @Query("business_type") businessType: Int,
                 @Query("media_type") mediaType: String?,
                 @Query("start_recording_id") startRecordingId: String?,
                 @Query("exclude_song_map") songMap: Int): Observable<SongConfig>

    /** Only the headers of the file at [url]: whether it exists and its size. */
    @HEAD
    fun getHeadInfo(@Url url: String?): Observable<Response<Void>>

    /**
     * Takes no arguments, and the whole list of reasons arrives in a single emission.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/recording/feedback/reasons")
    fun getRecordFeedbackReason(): Observable<List<ReportReason>>

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/recording/feedback")
    fun recordFeedback(@Body body: RecordFeedbackBody): Observable<PostBodyEntity>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/recorder/distortion/media")
    fun getDistortionUploadMedia(): Observable<DistortionUploadBean>

    /**
     * Sends the device's recording info. The Response wrapper lets the caller check the HTTP
     * status, since no body is parsed.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/recorder/distortion")
    fun reportDistortion(@Body info: RecordDeviceInfo): Observable<Response<Void>>

    /**
     * As with reportDistortion, only the status of the reply can be read.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/recorder/latency")
    fun reportLatency(@Body request: LatencyReportRequest): Observable<Response<Void>>
}
