/*
 * Holds one Gson-mapped gift box and builds its paths by joining the bag image name to the local
 * resource folder or a cache key, and the icon name to the same key.
 */
package com.lorrenia.live.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.LiveGiftCache
import com.lorrenia.live.module.gift.download.GiftResourceManager

data class GiftBoxInfo(
        @SerializedName("box_id") var boxId: Int?,
        @SerializedName("icon") private val icon: String?,
        @SerializedName("img_bag") var imgBag: String?,
        @SerializedName("name") var name: String?,
        @SerializedName("price") var price: Int?
) {
    /**
     * String concatenation appends the text "null" when imgBag is null, so the path is still
     * produced.
     */
    fun getLocalFilePath(): String = GiftResourceManager.getInstance().getFolderPath() + imgBag
    fun getDownloadUrl(): String = LiveGiftCache.cacheKey + imgBag
    fun getIconUrl(): String = LiveGiftCache.cacheKey + icon
}
