package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.RecordingRankTagBean

/**
 * One message of a message list as the server sends it. The users and objects it names come as
 * parallel lists (ids, names, pictures); assemble pairs them up into messageUserBeanList and
 * messageObjectBeanList. type picks the content class (see MessageItemMapper), subtype a variant of
 * it, and num a count, such as how many users liked.
 */
class MessageItemBean {
    @SerializedName("type")
    var type: Int = 0
    @SerializedName("subtype")
    @JvmField
    var subtype: Int = 0
    @SerializedName("num")
    var num: Int = 0
    @SerializedName("update_time")
    var updateTime: Long = 0
    @SerializedName("profile_pic")
    var profilePic: String = ""

    @SerializedName("user_ids")
    @JvmField
    var userIds: List<String> = emptyList()
    @SerializedName("user_names")
    var userNames: List<String> = emptyList()

    @SerializedName("object_ids")
    var objectIds: List<String> = emptyList()
    @SerializedName("object_names")
    var objectNames: List<String> = emptyList()
    @SerializedName("object_pics")
    var objectPics: List<String> = emptyList()

    @SerializedName("rec_id")
    var recId: String = ""
    @SerializedName("song_id")
    var songId: String = ""
    @SerializedName("song_name")
    var songName: String = ""
    @SerializedName("song_pic")
    var songPic: String = ""
    @SerializedName("cover")
    var cover: String = ""

    @SerializedName("comment")
    var comment: String = ""
    @SerializedName("text")
    var text: String = ""
    @SerializedName("redirect_url")
    var redirectUrl: String = ""
    @SerializedName("button_value")
    var buttonValue: String? = null
    @SerializedName("style_type")
    var styleType: Int = 1
    @SerializedName("context_type")
    var contextType: String = "cover"
    @SerializedName("is_followed")
    var isFollowed: Boolean = false
    @SerializedName("follow_user_id")
    var followUserId: String? = null

    @SerializedName("gift_name")
    var giftName: String = ""
    @SerializedName("gift_num")
    var giftNum: Int = 0
    @SerializedName("gift_list")
    var giftList: List<MessageGiftBean> = emptyList()

    @SerializedName("recording_tags")
    @JvmField
    var recordingRankTagBeanList: List<RecordingRankTagBean>? = null

    @SerializedName("message_users")
    var messageUserBeanList: List<MessageUserBean> = emptyList()
    @SerializedName("message_objects")
    var messageObjectBeanList: List<MessageObjectBean> = emptyList()

    /**
     * Pairs the id and name lists into users, and the object id, name and picture lists into
     * objects, as far as the ids go; a missing name or picture becomes "".
     */
    fun assemble() {
        val names = userNames.orEmpty()
        messageUserBeanList = userIds.orEmpty().mapIndexed { i, id ->
            MessageUserBean(id, names.getOrElse(i) { "" })
        }
        val objectNameList = objectNames.orEmpty()
        val objectPicList = objectPics.orEmpty()
        messageObjectBeanList = objectIds.orEmpty().mapIndexed { i, id ->
            MessageObjectBean(id, objectNameList.getOrElse(i) { "" }, objectPicList.getOrElse(i) { "" })
        }
    }
}
