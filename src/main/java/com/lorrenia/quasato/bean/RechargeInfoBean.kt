/*
 * Holds recharge-screen data read by Gson: products, VIP benefit title and list, VIP status,
 * invite info, link and image strings, plus a nested flag group from the "link_list" key. All
 * constructor parameters have defaults (null or false), so an instance can be built with no
 * arguments.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

data class RechargeInfo(
    var productList: List<RechargeProductBean.ProductItem>? = null,
    var vipBenefitsTitle: String? = null,         //VIP权益-标题
    var vipBenefits: List<String>? = null,        // VIP权益-权益列表
    var isVip: Boolean = false,                    //是否VIP
    var openActivity: String? = null,
    var invite: RechargeProductBean.InviteInfo? = null,
    var aboutLink: String? = null,                //跳转充值说明链接
    var promotionLink: String? = null,             //优惠活动跳转链接
    var promotionImg: String? = null,              //优惠活动图
    @SerializedName("link_list")
    var innerLink: LinkVisibility? = null         //根据充值区是否有类型来显示 加入更多内容
) {

    /**
     * Three flags read from the show_join, show_ktv and show_live keys; each stays false unless
     * the JSON sets it true.
     */
    class LinkVisibility {  //根据充值区是否有类型来显示 加入更多内容
        @SerializedName("show_join")
        var isJoin: Boolean = false                   //加入更多

        @SerializedName("show_ktv")
        var isJoinKtv: Boolean = false              //加入派对

        @SerializedName("show_live")
        var isJoinLive: Boolean = false            //加入直播间
    }
}
