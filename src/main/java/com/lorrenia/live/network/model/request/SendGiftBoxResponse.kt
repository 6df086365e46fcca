/*
 * Gson model for the send-gift-box reply, made of the BaseResponse fields plus a data object with
 * the gift id, rebate amount, backpack gift type and icon.
 */
package com.lorrenia.live.network.model.request

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.network.model.response.BaseResponse

class SendGiftBoxResponse : BaseResponse() {

    /**
     * Stays null when the reply has no data field, so callers must check it.
     */
    @SerializedName("data")
    var data: SendGiftBoxData? = null


    data class SendGiftBoxData(
            /**
             * 盲盒礼物原id
             */

            @SerializedName("gift_id")
            var giftId: Int?,


            /**
             * 返点金额
             */
            @SerializedName("rebate")
            var rebate: Int?,

            /**
             * 背包礼物类型
             */
            @SerializedName("type")
            var type: Int?,

            /**
             * 礼物图标
             */
            @SerializedName("gift_icon")
            var giftIcon: String?
    )
}
