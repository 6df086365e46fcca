/*
 * Retrofit calls to the pay server, each giving its parsed answer through an RxJava Observable:
 * the packs on sale, opening an order, the server's check of a Google Play purchase, and a report
 * of how a purchase flow ended. Every call sends the attribution id and the advertising id (gaid)
 * as query parameters.
 */
package com.lorrenia.quasato.purchase.network;

import com.lorrenia.quasato.purchase.network.model.request.GoogleOrderCheckBody;
import com.lorrenia.quasato.purchase.network.model.request.TrackPaymentBody;
import com.lorrenia.quasato.purchase.network.model.response.GoogleOrderCheckResponse;
import com.lorrenia.quasato.purchase.network.model.response.ProductResponse;
import com.lorrenia.quasato.purchase.network.model.response.RecordPaymentResponse;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The pay server: diamond packs, orders, the check of a store purchase, and how a flow ended.
 */
public interface PayApiService {
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/pay/products")
    Observable<ProductResponse> getChargeProduct(@Query("appsflyer_id") String appsFlyerUid, @Query("gaid") String gaid);

    /**
     * Opens an order on the server. Every detail goes as a query parameter and there is no body;
     * Retrofit leaves out any query parameter whose value is null. The new order's id is in the
     * answer's data.order_id.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/pay/order")
    Observable<RecordPaymentResponse> getPurchaseRecord(@Query("work_id") String workId,
                                                        @Query("module_name") String moduleName,
                                                        @Query("product") String productId,
                                                        @Query("module") String module,
                                                        @Query("expand_work_id") String expandWorkId,
                                                        @Query("activity_id") String activityId,
                                                        @Query("appsflyer_id") String appsFlyerUid,
                                                        @Query("gaid") String gaid);

    /**
     * The signed purchase data and its signature go in a JSON body, while work_id and the two ids
     * go in the query. The answer's isSuccess tells whether the server accepted the purchase.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/pay/google/check")
    Observable<GoogleOrderCheckResponse> googleOrderCheck(@Query("work_id") String workId,
                                                          @Query("appsflyer_id") String appsFlyerUid,
                                                          @Query("gaid") String gaid,
                                                          @Body GoogleOrderCheckBody body);

    /**
     * The answer is kept as a raw ResponseBody and is not parsed into a PayBaseResponse.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/pay/track")
    Observable<ResponseBody> trackPayment(@Query("appsflyer_id") String appsFlyerUid, @Query("gaid") String gaid,
                                          @Body TrackPaymentBody body);
}
