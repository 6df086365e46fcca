/*
 * Turns a TweetBean into a view model subclass chosen by tweet type and can precompute a text
 * layout. mapToTweetViewModel gets the subclass from buildTweetViewModel, fills it through
 * toModel, then applies the caller's display options. For a repost, the subclass follows the inner
 * tweet's type, the fields come from the outer bean, and the inner tweet is mapped again into
 * repost. With initTextLayout set, buildStaticLayout parses hashtags, and shortText cuts text
 * longer than seven lines and appends " .." and a colored expand label.
 */
package com.lorrenia.quasato.trend.bean

import android.content.Context
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.bean.tweet.CornerBean
import com.lorrenia.quasato.general.bean.tweet.LocationResBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.FormatUtils

abstract class TweetViewModel {

    var tweetBean: TweetBean? = null
    var containerType: String? = null
    var tweetId: String? = null
    var tweetType: String? = null
    var displayNum: Int? = null
    var commentNum: Int? = null
    var likeNum: Int? = null
    var commentStatus: Int? = null
    var isPublic: Boolean? = null
    var isTop: Boolean? = null //true 置顶
    var createTimeString: String? = null
    var createTime: Long? = null
    var recommend: Boolean? = null
    var isShowPostTime: Boolean? = true
    var isShow: Boolean = false
    var isShowAdult: Boolean = false
    /**
     * Stays null unless mapToTweetViewModel runs with initTextLayout and the text is non-empty.
     */
    var textLayout: Layout? = null
    var user: UserModel? = null
    var userId: String? = null
    var forYou: String? = null
    var rePostNum: Int? = null
    var isLiked: Boolean? = null
    var repost: TweetViewModel? = null
    var language: String? = null //语言
    var location: LocationResBean? = null
    var webUrl: String? = null
    var webDesc: String? = null
    var isFavored: Boolean? = null
    var grade: Int? = null
    var topics: List<TopicModel>? = null
    var corerBean: CornerBean? = null
    var isLocalAddedItem: Boolean = false
    var shareNum: Int? = null
    var rInfo: String? = null

    var tweetSymbol: TweetSymbol? = null

    var isCommentOpen: Boolean? = null

    /**
     * Copies the bean field by field and returns this. containerId is unused here, though
     * overrides may read it. createTimeString stays null when the bean has no createTime.
     */
    open fun toModel(tweetBean: TweetBean, containerId: String?, containerType: String?): TweetViewModel {
        this.containerType = containerType
        this.tweetBean = tweetBean
        this.tweetId = tweetBean.tweetId
        this.tweetType = tweetBean.tweetType
        this.displayNum = tweetBean.displayNum
        this.commentNum = tweetBean.commentNum
        this.commentStatus = tweetBean.commentStatus
        this.isPublic = tweetBean.isPublic
        this.isTop = tweetBean.isTop
        this.createTime = tweetBean.createTime
        this.createTimeString = createTime?.let {
            FormatUtils.formatRelativeTimeWithDate(false, it)
        }
        this.user = tweetBean.user
        this.userId = tweetBean.userId
        this.isLiked = tweetBean.isLiked
        this.likeNum = tweetBean.likeNum
        this.rePostNum = tweetBean.repostNum
        this.language = tweetBean.language
        this.location = tweetBean.location
        this.webDesc = tweetBean.webDesc
        this.webUrl = tweetBean.webUrl
        this.isFavored = tweetBean.isFavored
        // True only when commentStatus is 1, so a null status gives false rather than null.
        this.isCommentOpen = tweetBean.commentStatus == 1
        this.grade = tweetBean.grade
        this.topics = tweetBean.topics
        this.corerBean = tweetBean.cornerBean
        this.shareNum = tweetBean.shareNum
        this.rInfo = tweetBean.rInfo
        return this
    }

    /**
     * A null grade counts as 0, so only a positive grade is adult: grade 1 gives true, and 0 or
     * null gives false.
     */
    fun isAdult(): Boolean = (grade ?: 0) > 0

    abstract val containerId: String

    companion object {
        const val EIGHTEEN_PLUS = 1

        /**
         * Returns null for a null bean or for a type that buildTweetViewModel does not know.
         */
        fun mapToTweetViewModel(tweetBean: TweetBean?,
                                forYou: String? = null,
                                recommend: Boolean? = null,
                                containerId: String? = null,
                                containerType: String? = null,
                                showPostTime: Boolean? = true,
                                isShowAdult: Boolean = false,
                                tweetSymbol: TweetSymbol? = null,
                                initTextLayout: Boolean = false): TweetViewModel? {
            var data: TweetViewModel? = null
            if (tweetBean != null) {
                when (tweetBean.tweetType) {
                    "repost" -> tweetBean.repost?.let { repostBean ->
                        data = buildTweetViewModel(repostBean)?.let {
                            // The fields, including tweetType, come from the outer bean even
                            // though the subclass was picked from the inner one. For example, a
                            // repost of an image yields a TrendImageTweetViewModel whose tweetType
                            // is "repost".
                            it.toModel(tweetBean, containerId, containerType)
                            it.forYou = forYou
                            it.recommend = recommend
                            it.isShowPostTime = showPostTime
                            it.isShowAdult = isShowAdult
                            if (initTextLayout) {
                                it.textLayout = buildStaticLayout(App.INSTANCE, tweetBean.text)
                            }
                            it.tweetSymbol = tweetSymbol
                            // The inner tweet is mapped with default options. Its layout text is
                            // prefixed with what buildAtTagForUser returns for its user plus a
                            // colon, or stays bare when that is null.
                            it.repost = mapToTweetViewModel(repostBean)
                            if (initTextLayout) {
                                it.repost?.let { child ->
                                    child.textLayout = buildStaticLayout(App.INSTANCE, HashTagHelper.buildAtTagForUser(child.user)?.let { user ->
                                        "$user: ${repostBean.text.orEmpty()}"
                                    } ?: repostBean.text)
                                }
                            }
                            it
                        }
                        // Returns here, even when data is null, so the general path never runs for
                        // a repost that has an inner bean.
                        return data
                    }
                }
                data = buildTweetViewModel(tweetBean)?.let {
                    it.toModel(tweetBean, containerId, containerType)
                    it.forYou = forYou
                    it.recommend = recommend
                    it.isShowPostTime = showPostTime
                    it.isShowAdult = isShowAdult
                    it.tweetSymbol = tweetSymbol
                    it.rInfo = it.rInfo
                    if (initTextLayout) {
                        it.textLayout = buildStaticLayout(App.INSTANCE, tweetBean.text)
                    }
                    it
                }
            }
            return data
        }

        /**
         * Maps tweetType to a subclass: image, text, record and video are known, and anything
         * else, including a null bean, gives null.
         */
        fun buildTweetViewModel(tweetBean: TweetBean?): TweetViewModel? {
            val data: TweetViewModel? = when (tweetBean?.tweetType) {
                "image" -> TrendImageTweetViewModel()
                "text" -> TrendPlainTweetViewModel()
                "record" -> tweetBean?.recoding?.let { recoding ->
                    recoding.recording?.recording_desc = tweetBean?.text
                    // The bean's recording description was just overwritten with the tweet text.
                    // isAudio picks between the two recording models, and a record tweet without
                    // recoding falls back to TrendRecordingTweetViewModel.
                    if (recoding.isAudio()) TrendRecordingTweetViewModel() else TrendRecordingDetailTweetViewModel()
                } ?: TrendRecordingTweetViewModel()
                "video" -> VideoTweetViewModel()
                else -> {
                    null
                }
            }
            return data
        }

        /**
         * This single paint, sized from normal_text_14, measures every layout here, so the
         * trimming fits that text size only.
         */
        private val mTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = ResourceUtils.getDimension(R.dimen.normal_text_14)
        }
        private const val ELLIPSIZE = " .."
        /**
         * Computed once as the screen width minus 25dp. For example, 1080px at density 3 gives
         * 1080 - 75 = 1005px.
         */
        private val mTextWidth = DeviceUtils.getScreenWidth() - DensityUtils.dpToPx(25f).toInt()
        private val mTrimExpandedText by lazy { ResourceUtils.getString(R.string.expand) }

        /**
         * Null for null or empty text. Otherwise the text is hashtag-parsed, trimmed by shortText
         * and laid out at mTextWidth with 1.2 line spacing.
         */
        private fun buildStaticLayout(context: Context, source: CharSequence?): Layout? {
            return if (source.isNullOrEmpty()) {
                null
            } else {
                StaticLayout(shortText(HashTagHelper.parseTags(source, context)), mTextPaint, mTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, true)
            }
        }

        //打包好 styledText  最大支持一起几行
        private fun shortText(originText: CharSequence?): CharSequence? {
            if (originText.isNullOrEmpty()) {
                return originText
            }
            val mTrimLines = 7
            //拿到styledText 找到最后一行的结束位置
            val mLayout = StaticLayout(
                    originText,
                    mTextPaint,
                    mTextWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    1.2f,
                    0f,
                    false
            )

            // Text of seven lines or fewer falls through and is returned unchanged.
            if (mLayout.lineCount > mTrimLines) {
                //找到最后一行的开始和结束位置
                val mLineStartIndex = mLayout.getLineStart(mTrimLines - 1)
                // Line index 6 is the seventh line, and both offsets are character positions in
                // originText.
                val mLineEndIndex = mLayout.getLineEnd(mTrimLines - 1)

                //找到需要追加文案的长度
                val ellTextLayout = StaticLayout(
                        "$ELLIPSIZE$mTrimExpandedText",
                        mTextPaint,
                        mTextWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1.2f,
                        0f,
                        false
                )
                // This is the character count of " .." plus the expand label when that suffix fits
                // on one line; a longer suffix counts only its first line.
                val mTrimWithLinkTextEndIndex = ellTextLayout.getLineEnd(0)
                // The number of characters cut grows with how many suffix lengths fit in the
                // seventh line, capped at three, and is taken off that line's end. For example, a
                // 40-char line with a 9-char suffix gives 40 / 9 = 4, so 27 chars are cut; a
                // 5-char line gives 0 and cuts one char.
                var mTrimEndIndex = when ((mLineEndIndex - mLineStartIndex) / mTrimWithLinkTextEndIndex) {
                    0 -> 1
                    1 -> {
                        mTrimWithLinkTextEndIndex
                    }
                    2 -> mTrimWithLinkTextEndIndex * 2
                    else -> mTrimWithLinkTextEndIndex * 3
                }

                //得到最后一行的结束位置
                mTrimEndIndex = mLineEndIndex - mTrimEndIndex

                //组成span
                val strBuilder = SpannableStringBuilder(originText, 0, mTrimEndIndex).append(" ..").append(mTrimExpandedText)
                // Only the expand label gets the color. The builder keeps originText's own spans
                // up to the cut, and " .." gets no new color.
                strBuilder.setSpan(ForegroundColorSpan(HashTagHelper.DEFAULT_NORMAL_COLOR), strBuilder.length - mTrimExpandedText.length, strBuilder.length, Spanned.SPAN_POINT_MARK)

                return strBuilder
            }
            return originText
        }
    }
}
