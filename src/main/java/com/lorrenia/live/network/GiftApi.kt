/*
 * Wraps the gift, props, gift box and asset statistics endpoints of LiveApiClient.API as
 * Observables, each finished with the CacheTransformers network-scheduler transformer. Send
 * methods copy their arguments into request objects, turning numeric values into strings, and the
 * gift path picks batch or single sending. The statistics call pushes the returned gold figures
 * into LiveSdk while mapping, so those values change only after a caller subscribes and a response
 * arrives.
 */
package com.lorrenia.live.network

import android.text.TextUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.live.LiveSdk
import com.lorrenia.live.network.model.request.SendBackPackRequest
import com.lorrenia.live.network.model.request.SendGiftBoxRequest
import com.lorrenia.live.network.model.request.SendGiftBoxResponse
import com.lorrenia.live.network.model.request.SendGiftRequest
import com.lorrenia.live.network.model.response.SendGiftResponse
import com.lorrenia.live.network.model.response.SendPropsResponse
import com.lorrenia.live.network.model.response.StatisticsAssetsResponse
import io.reactivex.functions.Function
import io.reactivex.Observable

object GiftApi {
    /**
     * Passes the response through unchanged, so its only effect is on LiveSdk. A response whose
     * data is null leaves the SDK values as they were.
     */
    private object StatisticsMapper : Function<StatisticsAssetsResponse, StatisticsAssetsResponse> {
        override fun apply(data: StatisticsAssetsResponse): StatisticsAssetsResponse {
            return mapStatistics(data)
        }

        private fun mapStatistics(data: StatisticsAssetsResponse): StatisticsAssetsResponse {
            // Store the returned sent total (treasure) and current gold balance in the live SDK
            data.data?.run {
                LiveSdk.resetGold(send_gold)
                LiveSdk.setGold(current_gold)
            }
            return data
        }
    }

    fun getStatistics(): Observable<StatisticsAssetsResponse> {
        // Comma-separated field list; keep it in step with the asset fields the response carries.
        val with = "starlight,send_gold,current_gold,receive_gold"
        // The mapper sits in the chain before the scheduler transformer, so the SDK is updated for
        // each emitted response and not when this method is called.
        return LiveApiClient.API.getStatisticsAssets(with)
                .map(StatisticsMapper)
                .compose(CacheTransformers.applyNetworkSchedulers())
    }

    /**
     * Shared builder for every gift send. Null numeric arguments stay null in the request instead
     * of becoming text, and bubble_id and barrage_id default to 0.
     */
    private fun sendGiftInternal(toUid: Long?, giftId: Int?, work_id: String?, count: Int?, request_id: String?, activity_ids: String?, work_type: Int?, scenes: String?, toSubUid: Long?, singing_id: Long?, barrage_msg: String?, send_type: Int?, ids: String?, uids: List<Long>?, pkId: String?, bubble_id: Int = 0, barrage_id: Int = 0, batch_to_uids: String?): Observable<SendGiftResponse> {
        val sendGiftRequest = SendGiftRequest()
        sendGiftRequest.touid = toUid?.toString()
        sendGiftRequest.gift_id = giftId?.toString()
        sendGiftRequest.count = count?.toString()
        sendGiftRequest.work_id = work_id
        sendGiftRequest.request_id = request_id
        sendGiftRequest.activity_ids = activity_ids
        sendGiftRequest.work_type = work_type?.toString()
        sendGiftRequest.scenes = scenes?.toString()
        sendGiftRequest.to_sub_uid = toSubUid?.toString()
        sendGiftRequest.singing_id = singing_id?.toString()
        sendGiftRequest.barrage_msg = barrage_msg
        sendGiftRequest.ids = ids
        sendGiftRequest.send_type = send_type?.toString()
        sendGiftRequest.pk_id = pkId
        sendGiftRequest.bubble_id = bubble_id
        sendGiftRequest.barrage_id = barrage_id
        sendGiftRequest.batch_to_uids = batch_to_uids
        if (uids != null) {
            // The list is written in array text form: for example, listOf(12L, 34L) becomes "[12,
            // 34]". A null list leaves uids unset.
            sendGiftRequest.uids = uids.toTypedArray().contentToString()
        }
        // TextUtils.isEmpty treats both null and "" as empty. Only batch_to_uids picks the
        // endpoint, so a request with uids but no batch_to_uids still goes to the single sendGift
        // call.
        return if (!TextUtils.isEmpty(batch_to_uids)) {
            LiveApiClient.API.sendBatchGift(sendGiftRequest).compose(CacheTransformers.applyNetworkSchedulers())
        } else {
            LiveApiClient.API.sendGift(sendGiftRequest).compose(CacheTransformers.applyNetworkSchedulers())
        }
    }

    /**
     * Each argument is copied unchanged into SendBackPackRequest, with no conversion or checks.
     */
    fun sendProps(to_uid: String?, ids: String?, props_id: String?, work_id: String?, work_type: String?): Observable<SendPropsResponse> {
        val backPackRequest = SendBackPackRequest()
        backPackRequest.to_uid = to_uid
        backPackRequest.ids = ids
        backPackRequest.props_id = props_id
        backPackRequest.work_id = work_id
        backPackRequest.work_type = work_type
        return LiveApiClient.API.sendProps(backPackRequest)
                .compose(CacheTransformers.applyNetworkSchedulers())
    }

    fun sendGift(toUid: Long?, giftId: Int?, work_id: String?, count: Int?, request_id: String?, activity_ids: String?, work_type: Int?, scenes: String, toSubUid: Long?, singing_id: Long?, send_type: Int?, ids: String?, pkId: String?, batch_to_uids: String?): Observable<SendGiftResponse> {
        // Positional nulls fill barrage_msg and uids, and bubble_id and barrage_id keep their
        // default 0, so this entry point never sets those fields.
        return sendGiftInternal(toUid, giftId, work_id, count, request_id, activity_ids, work_type, scenes, toSubUid, singing_id, null, send_type, ids, null, pkId, batch_to_uids = batch_to_uids)
    }

    fun sendGiftBox(boxId: String?, toUid: String?, workId: String?, workType: String?, scenes: String?, toSubUid: String?, singingId: String?, pkId: String?): Observable<SendGiftBoxResponse> {
        // The third constructor argument is always "1". The others pass through in the order the
        // constructor takes them.
        return LiveApiClient.API.sendGiftBox(SendGiftBoxRequest(boxId, toUid, "1", workId, workType, scenes, toSubUid, singingId, pkId))
                .compose(CacheTransformers.applyNetworkSchedulers())
    }
}
