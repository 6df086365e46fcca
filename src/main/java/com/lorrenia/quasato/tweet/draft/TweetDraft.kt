/*
 * TweetDraft is a DBFlow model for one row that holds a user's unsent tweet: its id, owner,
 * timestamp, state, and a Content object. ContentConverter stores that Content as one JSON string
 * column through Gson. Content carries the text, location, media lists, repost data and flags. Its
 * helpers choose a cover path or a capture-draft id from the first media item, based on type, and
 * clearCaptureMedia deletes the linked capture drafts through CaptureFacade. The nested info
 * classes base equals and hashCode on their constructor fields only, so fields set later, such as
 * captureDraftId or the upload ids, never affect equality.
 */
package com.lorrenia.quasato.tweet.draft

import com.google.gson.annotations.SerializedName
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.converter.TypeConverter
import com.raizlabs.android.dbflow.structure.BaseModel
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.utils.GsonProvider as Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.user.UserManager2

/**
 * Tweet草稿
 *
 */
class TweetDraft : BaseModel() {

    /**
     * The database fills in this row id because autoincrement is set. The draft utility functions
     * find, delete and update drafts by this value, and they match publish tasks to drafts through
     * it.
     */
    @PrimaryKey(autoincrement = true)
    @Column(name = "id")
    var draftId: Long = 0

    // 用户ID
    @Column(name = "userId")
    var userId: String? = null

    // Tweet发送时间戳
    @Column(name = "timestamp")
    var timestamp: Long = 0

    // Tweet 内容
    @Column(name = "content", typeConverter = ContentConverter::class)
    var content: Content? = null

    // 草稿所处状态
    @Column(name = "state")
    var state: Int = 1

    class Content {

        @SerializedName("text")
        var text: String? = null

        // 纬度
        @SerializedName("lat")
        var latitude: Float? = null

        // 经度
        @SerializedName("lng")
        var longitude: Float? = null

        // 发圈位置
        @SerializedName("place")
        var place: String? = null

        // 语言
        @SerializedName("lang")
        val language: String? = null

        // 图片信息
        @SerializedName("images")
        var images: List<ImageInfo>? = null

        // 视频信息
        @SerializedName("videos")
        var videos: List<VideoInfo>? = null

        // 转发的twetId
        @SerializedName("repost_id")
        var repostId: String? = null

        // 转发 post_id
        @SerializedName("origin_repost_id")
        var originRepostId: String? = null

        @SerializedName("repost_info")
        var repostInfo: RepostInfo? = null

        // 保存到相册
        @SerializedName("save_to_album")
        var saveToAlbum = false

        // 话题
        @SerializedName("topic_bean")
        var topic: TopicModel? = null

        //tweet类型
        @SerializedName("type")
        var type = "text"

        @SerializedName("is_public")
        var isPublic = 1

        @SerializedName("allow_comment")
        var allowComment = 1

        @SerializedName("is_comment")
        var isComment = 2

        /**
         * The result depends on type. With "video" and a first video whose coverPath is null and
         * whose localPath is "/a.mp4", the result is "/a.mp4". With "image", it is the first
         * image's localPath. With "repost" or "text", it is the current user's avatar, which is
         * null when there is no current user. A null or empty media list, or any other type, gives
         * null.
         */
        fun getCoverUrl(): String? {
            return when (type) {
                "video" -> {
                    if (!CollectionUtils.isEmpty(videos)) {
                        // The cover path is preferred, and the fallback is the same first video's
                        // own local file.
                        videos!![0].coverPath ?: videos!![0].localPath
                    } else {
                        null
                    }
                }
                "image" -> {
                    if (!CollectionUtils.isEmpty(images)) {
                        images!![0].localPath
                    } else {
                        null
                    }
                }
                "repost", "text" -> UserManager2.currentUser?.avatar
                else -> null
            }
        }

        /**
         * This is true only for the exact string "repost", which is also the key that getCoverUrl
         * matches.
         */
        val isRepost: Boolean get() {
            return "repost" == type
        }

        /**
         * This returns the captureDraftId of the first video or first image, chosen by type.
         * Through firstOrNull, a null or empty list gives null, just as it does in getCoverUrl.
         */
        val coverId: Long? get() {
            return when (type) {
                "video" -> videos?.firstOrNull()?.captureDraftId
                "image" -> images?.firstOrNull()?.captureDraftId
                else -> null
            }
        }

        /**
         * Both lists are walked whatever the type, and every item with a non-null captureDraftId
         * triggers a delete. The lists and ids are left unchanged, so a second call asks for the
         * same deletions again.
         */
        fun clearCaptureMedia() {
            videos?.forEach {
                it.captureDraftId?.run(CaptureFacade::deleteCaptureDraft)
            }
            images?.forEach {
                it.captureDraftId?.run(CaptureFacade::deleteCaptureDraft)
            }
        }

        /**
         * Two instances are equal when title, desc and image all match, with two nulls counting as
         * equal.
         */
        class RepostInfo(
            @SerializedName("title") val title: String? = null,
            @SerializedName("desc") val desc: String? = null,
            @SerializedName("image") val image: String? = null) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RepostInfo) return false

                return title == other.title
                    && desc == other.desc
                    && image == other.image
            }

            /**
             * A null field adds 0. For title null, desc "a" and image null, the steps are 0, then
             * 31*0+97=97, then 31*97+0=3007.
             */
            override fun hashCode(): Int {
                var result = title?.hashCode() ?: 0
                result = 31 * result + (desc?.hashCode() ?: 0)
                result = 31 * result + (image?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "RepostInfo(title=$title, desc=$desc, image=$image)"
            }
        }

        // 图片信息
        class ImageInfo(
            @SerializedName("width") val width: Int,
            @SerializedName("height") val height: Int,
            @SerializedName("content_type") val contentType: String?,
            @SerializedName("image_type") val imageType: Int,
            @SerializedName("local_path") var localPath: String?
        ) {
            // 关联的草稿 ID
            @SerializedName("capture_draft_id")
            var captureDraftId: Long? = null
            // 加工图片
            @SerializedName("album_file_path")
            var albumFilePath: String? = null

            // 加水印的图片
            @SerializedName("water_file_path")
            var waterFilePath: String? = null

            // 关联上传信息
            @SerializedName("upload_db_id")
            var uploadDbId: Long? = null

            @SerializedName("source")
            var source: String? = "album"

            /**
             * Only the five constructor fields are compared. Two images that differ only in
             * captureDraftId, albumFilePath, waterFilePath, uploadDbId or source count as equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ImageInfo) return false

                return width == other.width
                    && height == other.height
                    && contentType == other.contentType
                    && imageType == other.imageType
                    && localPath == other.localPath
            }

            /**
             * The hash uses the same five fields that equals compares, so equal images always hash
             * the same.
             */
            override fun hashCode(): Int {
                var result = width
                result = 31 * result + height
                result = 31 * result + (contentType?.hashCode() ?: 0)
                result = 31 * result + imageType
                result = 31 * result + (localPath?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "ImageInfo(width=$width, height=$height, contentType=$contentType" +
                    ", imageType=$imageType, localFilePath=$localPath)"
            }
        }

        // 视频信息
        class VideoInfo(
            @SerializedName("width") val width: Int,
            @SerializedName("height") val height: Int,
            @SerializedName("duration") val duration: Long,
            @SerializedName("content_type") var contentType: String?,
            @SerializedName("local_path") var localPath: String?,
            @SerializedName("source") val source: String?,
            @SerializedName("cover_path") var coverPath: String?
        ) {

            // 关联的草稿 ID
            @SerializedName("capture_draft_id")
            var captureDraftId: Long? = null

            @SerializedName("album_file_path")
            var albumFilePath: String? = null

            //  加水印文件
            @SerializedName("water_file_path")
            var waterFilePath: String? = null

            // 关联上传视频数据DB ID
            @SerializedName("upload_db_id")
            var uploadDbId: Long? = null

            // 关联上传视频封面数据DB ID
            @SerializedName("upload_cover_db_id")
            var uploadCoverDbId: Long? = null

            @SerializedName("bgm_id")
            var bgmId: Long? = null

            /**
             * Equality covers the seven constructor fields only. captureDraftId, albumFilePath,
             * waterFilePath, uploadDbId, uploadCoverDbId and bgmId are ignored.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is VideoInfo) return false

                return width == other.width
                    && height == other.height
                    && duration == other.duration
                    && contentType == other.contentType
                    && localPath == other.localPath
                    && source == other.source
                    && coverPath == other.coverPath
            }

            override fun hashCode(): Int {
                var result = width
                result = 31 * result + height
                // Long.hashCode folds the high 32 bits into the low 32, so a duration of 5000
                // contributes 5000.
                result = 31 * result + duration.hashCode()
                result = 31 * result + (contentType?.hashCode() ?: 0)
                result = 31 * result + (localPath?.hashCode() ?: 0)
                result = 31 * result + (source?.hashCode() ?: 0)
                result = 31 * result + (coverPath?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "VideoInfo(width=$width, height=$height, duration=$duration" +
                    ", contentType=$contentType, localFilePath=$localPath" +
                    ", source=$source, coverPath=$coverPath)"
            }

        }
    }

    /**
     * When a draft is saved, Content is turned into JSON with the shared default Gson. When it is
     * loaded, that JSON is parsed back into Content.
     */
    class ContentConverter : TypeConverter<String, Content>() {

        override fun getDBValue(model: Content): String {
            return Gsons.defaultGson().toJson(model)
        }

        /**
         * A null column gives null from Gson. Malformed JSON throws, the error is logged and null
         * is returned, so the draft still loads but with content set to null.
         */
        override fun getModelValue(data: String?): Content? {
            return try {
                Gsons.defaultGson().fromJson(data, Content::class.java)
            } catch (exception: Exception) {
                LogUtils.error("parse TweetDraft error: ${exception.message}")
                null
            }
        }
    }

    companion object
}
