/*
 * Declares the app's HTTP endpoints for Retrofit, each returning an RxJava Observable that sends
 * its request when subscribed. Most paths share a versioned prefix with {flavor}, {language} and
 * {density} segments. Only the photo delete and album calls bind any of these through @Path
 * parameters, and even those leave {flavor} unbound. The last two methods take a full URL in place
 * of a path template.
 */
package com.lorrenia.quasato.general.network;

import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.quasato.general.bean.PhotoUploadResponse;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.bean.LatencyResponse;
import com.lorrenia.quasato.general.bean.request.DeviceLatencyRequest;
import com.lorrenia.quasato.general.language.LanguageConfig;
import com.lorrenia.quasato.general.pendant.PendantActivityBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/language")
    Observable<LanguageConfig> getContentLanguage(@Query("type") String all);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/language/update")
    Observable<ApiResponse> updateContentLanguage(@Body LanguageConfig.UpdateLanguageRequest updateLanguageRequest);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/resource")
    Observable<Object> getResource(@Query("type") String isEgg);

    /**
     * The promotion id fills the path, and each remaining argument becomes a query parameter of
     * the same name; Retrofit omits a query parameter whose String value is null.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/promotions/{promotion_id}/pendant")
    Observable<PendantActivityBean> getPendantActivityInfo(@Path("promotion_id") int promotionId,
                                                  @Query("category") String category,
                                                  @Query("rank") String rank,
                                                  @Query("time") String time,
                                                  @Query("recording_id") long recordingId,
                                                  @Query("room_id") long roomId,
                                                  @Query("user_id") long userId);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/horse/horse-infos")
    Observable<Object> getHorseInfos();

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/horse/user-horse")
    Observable<Object> getUserHorse();

    /**
     * Sent as a POST with the request object serialized as the body, even though the method name
     * reads as a getter.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/android/latency")
    Observable<LatencyResponse> getDeviceLatency(@Body DeviceLatencyRequest postJson);

    /**
     * Uploads one multipart part and adds the literal header supportQUIC:false to this request.
     */
    @Multipart
    @Headers("supportQUIC:false")
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/photo/upload")
    Observable<PhotoUploadResponse> photoUpload(@Part MultipartBody.Part photo);

    /**
     * The id list fills a single path segment; Retrofit path-encodes it unless told otherwise, so
     * a '/' in the value is escaped rather than adding a segment. Response<Void> lets the caller
     * check the status code when there is no body.
     */
    @DELETE("/api/v17/android/{flavor}/{language}/phone/{density}/photos/{photo_id_list}")
    Observable<Response<Void>> photoDelete(@Path("language") String language,
                                  @Path("density") String density,
                                  @Path("photo_id_list") String photo_id_list);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/recordings/{recording_id}/photos")
    Observable<UserAlbum> photoRecordingAlbum(@Path("language") String language,
                                     @Path("density") String density,
                                     @Path("recording_id") String recording_id);

    /**
     * Same shape as the recording album call, keyed by user id instead of recording id.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/photos")
    Observable<UserAlbum> photoUserAlbum(@Path("language") String language,
                                @Path("density") String density,
                                @Path("user_id") String user_id);

    /**
     * Fetches from a URL the caller supplies, which replaces the path template entirely.
     */
    @GET
    Observable<UserAlbum> photoUserAlbumMore(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
