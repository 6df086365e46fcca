package com.lorrenia.quasato.purchase.network.model.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The diamond packs on sale.
 */
@Keep
class ProductResponse : PayBaseResponse() {
    @SerializedName("data")
    var data: ProductData? = null

    @Keep
    class ProductData {
        @SerializedName("goods")
        var goods: List<ProductGoods>? = null

        /**
         * One pack: its store product id, diamonds in all (bonus included), the bonus, and the
         * price to show when the store has none.
         */
        @Keep
        class ProductGoods {
            @SerializedName("product")
            var product: String = ""
            @SerializedName("diamonds")
            var diamonds: Int = 0
            @SerializedName("extra_diamonds")
            var extra_diamonds: Int = 0
            @SerializedName("currency")
            var currency: String = ""
            @SerializedName("price")
            var price: String = ""
            @SerializedName("activity_name")
            var activity_name: String? = null
            @SerializedName("activity_tag")
            var activity_tag: String? = null
        }
    }
}
