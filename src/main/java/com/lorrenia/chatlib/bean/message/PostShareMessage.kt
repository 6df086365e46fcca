/*
 * A chat message content type for a shared post, registered under its MessageTag. It carries the
 * post owner's id, avatar, name and verification type, plus the share fields for title,
 * description, image and an optional action button. obtain fills it from a ChatShareBean,
 * encodeToJsonObject writes it as JSON and the ByteArray constructor reads that JSON back.
 * writeToParcel and the Parcel constructor move it through a Parcel, after BaseMessage's own
 * fields, and must keep the same field order.
 */
package com.lorrenia.chatlib.bean.message

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import io.rong.imlib.MessageTag
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

@MessageTag(value = "SMIM:PostSharedMsg", flag = 3)
class PostShareMessage : BaseMessage {

    /**
     * "ownerId"            //发Post的用户Id
     * "ownerAvatar"        //发Post的用户Avatar
     * "ownerName"          //发Post的用户名字
     * "ownerVerifiedType"  //发Post的用户认证标识
     */
    var ownerId: String? = null

    var ownerAvatar: String? = null

    var ownerName: String? = null

    /**
     * Zero when the owner's verification type is unknown.
     */
    var ownerVerifiedType: Int = 0

    /**
     * 分享内容相关字段(带shareXXX前缀)：
     */
    /**
     * "shareId"    //分享Post的Id
     */
    var shareId: String? = null
    /**
     * "shareTitle"    //分享的标题
     */
    var shareTitle: String? = null
    /**
     * "shareDesc"    //分享的描述
     */
    var shareDesc: String? = null
    /**
     * "shareImageURL"    //分享的图片  (可选)
     */
    var shareImageURL: String? = null
    /**
     * "isShowButton":"true/false"    //是否显示按钮，默认为false(可选)
     */
    var isShowButton: Boolean = false
    /**
     * "shareActionButtonName"    //按钮的文案 (可选)
     */
    var shareActionButtonName: String? = null
    /**
     * "shareActionLink"    //按钮点击跳转的链接  (可选)
     */
    var shareActionLink: String? = null

    /**
     * 扩展Message attributes中的图标的type
     */
    var shareFeaturesIconType: String? = null


    /**
     * Empty instance, filled field by field in obtain.
     */
    constructor() : super()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in exactly the order writeToParcel writes; a swap would shift every later field.
     */
    constructor(`in`: Parcel) : super(`in`) {
        ownerId = `in`.readString()
        ownerAvatar = `in`.readString()
        ownerName = `in`.readString()
        ownerVerifiedType = `in`.readInt()

        shareId = `in`.readString()
        shareTitle = `in`.readString()
        shareDesc = `in`.readString()
        shareImageURL = `in`.readString()
        // One byte stands for the boolean; any nonzero byte reads as true.
        val isShowStr = `in`.readByte()
        isShowButton = isShowStr.toInt() != 0
        shareActionButtonName = `in`.readString()
        shareActionLink = `in`.readString()

        shareFeaturesIconType = `in`.readString()

    }

    /**
     * Decodes the UTF-8 JSON payload; keys that are absent fall back to null, false or 0.
     */
    constructor(data: ByteArray) : super(data) {
        var jsonStr: String? = null
        try {
            jsonStr = String(data, Charset.forName("UTF-8"))
        } catch (exception: UnsupportedEncodingException) {
            exception.printStackTrace()
        }

        try {
            // Malformed JSON is logged, not thrown, leaving the fields assigned so far and
            // defaults for the rest.
            val jsonObject = JSONObject(jsonStr)
            ownerId = jsonObject.optString("ownerId", null)
            ownerAvatar = jsonObject.optString("ownerAvatar", null)
            ownerName = jsonObject.optString("ownerName", null)
            // Travels as a string: "2" gives 2, while "abc" or a missing key gives 0.
            ownerVerifiedType = jsonObject.optString("ownerVerifiedType", "0").toIntOrNull() ?: 0

            shareId = jsonObject.optString("shareId", null)
            shareTitle = jsonObject.optString("shareTitle", null)
            shareDesc = jsonObject.optString("shareDesc", null)
            shareImageURL = jsonObject.optString("shareImageURL", null)
            isShowButton = jsonObject.optBoolean("isShowButton", false)
            shareActionButtonName = jsonObject.optString("shareActionButtonName", null)
            shareActionLink = jsonObject.optString("shareActionLink", null)
            // Unlike the other strings, a missing icon type becomes "none" rather than null.
            shareFeaturesIconType = jsonObject.optString("shareFeaturesIconType", "none")

        } catch (e: JSONException) {
            LogUtils.error("JSONException " + e.message)
        }

    }

    /**
     * Base fields are written first. Putting a null value removes the key, so a null field is
     * absent from the JSON and decodes back as null, except shareFeaturesIconType, which returns
     * as "none".
     */
    override fun encodeToJsonObject(jsonObj: JSONObject) {
        super.encodeToJsonObject(jsonObj)
        try {
            jsonObj.put("ownerId", ownerId)
                    .put("ownerAvatar", ownerAvatar)
                    .put("ownerName", ownerName)
                    .put("ownerVerifiedType", ownerVerifiedType.toString())
                    .put("shareId", shareId)
                    .put("shareTitle", shareTitle)
                    .put("shareDesc", shareDesc)
                    .put("shareImageURL", shareImageURL)
                    .put("isShowButton", isShowButton)
                    .put("shareActionButtonName", shareActionButtonName)
                    .put("shareActionLink", shareActionLink)
                    .put("shareFeaturesIconType", shareFeaturesIconType)

        } catch (e: JSONException) {
            LogUtils.error("JSONException " + e.message)
        }

    }

    /**
     * The order here must stay in step with the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(ownerId)
        dest.writeString(ownerAvatar)
        dest.writeString(ownerName)
        dest.writeInt(ownerVerifiedType)

        dest.writeString(shareId)
        dest.writeString(shareTitle)
        dest.writeString(shareDesc)
        dest.writeString(shareImageURL)
        // true is written as 1 and false as 0.
        val isShowStr = if (isShowButton) 1.toByte() else 0.toByte()
        dest.writeByte(isShowStr)
        dest.writeString(shareActionButtonName)
        dest.writeString(shareActionLink)
        dest.writeString(shareFeaturesIconType)
    }


    /**
     * Named CREATOR so that the Parcelable machinery finds it as a static field of the class.
     */
    companion object CREATOR : Parcelable.Creator<PostShareMessage> {
        override fun createFromParcel(source: Parcel): PostShareMessage {
            return PostShareMessage(source)
        }

        override fun newArray(size: Int): Array<PostShareMessage?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun obtain(shareBean: ChatShareBean?): PostShareMessage? {
            return shareBean?.run{
                val result = PostShareMessage()
                result.ownerId = ownerId
                result.ownerAvatar = ownerAvatar
                result.ownerName = ownerName
                result.ownerVerifiedType = ownerVerifiedInfoModel?.verifiedType ?: 0
                result.shareId = shareId
                result.shareTitle = shareTitle
                result.shareDesc = shareDesc
                result.shareImageURL = shareImageURL
                result.isShowButton = isShowButton
                result.shareActionButtonName = shareActionButtonName
                result.shareActionLink = shareActionLink
                result.shareFeaturesIconType = shareFeaturesIconType
                result

            }
        }
    }
}
