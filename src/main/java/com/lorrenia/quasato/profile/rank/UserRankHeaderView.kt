/*
 * Shows a user's rank summary card: the avatar, a scrolling total rank count and three formatted
 * top counts. Construction inflates the layout into the card and styles the MultiScrollNumView
 * once. bind then fills the views from a UserRankRecordsBean and animates the total only when
 * asked. The child views are found by id on each property access, so they only work after initView
 * has inflated the layout.
 */
package com.lorrenia.quasato.profile.rank

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.CardView
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.lorrenia.common.view.MultiScrollNumView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.bean.UserRankRecordsBean

class UserRankHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0

) : CardView(context, attrs, defStyle) {

    /**
     * Holds the last non-null model, and a null bind leaves both it and the shown values
     * unchanged.
     */
    private var rankRecord: UserRankRecordsBean? = null

    private val mAvatarView: AvatarView
        get() = findViewById(R.id.view_avatar)

    private val mTvRanksNum: MultiScrollNumView
        get() = findViewById(R.id.tv_ranks_num)

    private val mTvTopOneNum: TextView
        get() = findViewById(R.id.tv_top_one)

    private val mTvTopFiveNum: TextView
        get() = findViewById(R.id.tv_top_five)

    private val mTvTopTenNum: TextView
        get() = findViewById(R.id.tv_top_ten)

    init {
        // Runs during construction, so the layout exists before any property getter looks up a
        // child.
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_user_rank_header, this, true)
        // Corner radius and shadow are set in pixels converted from 4dp and 5dp.
        radius = ResourceUtils.dpToPx(4f).toFloat()
        cardElevation = ResourceUtils.dpToPx(5f).toFloat()

        mTvRanksNum.setTextColors(R.color.st_light_white)
        mTvRanksNum.setTextFont(Typeface.DEFAULT_BOLD)
        mTvRanksNum.setTextSize(32)
        mTvRanksNum.setScrollVelocity(20)
        mTvRanksNum.setInterpolator(DecelerateInterpolator())

    }

    fun bind(rankRecordsModel: UserRankRecordsBean?, isNeedAnim: Boolean) {
        if (rankRecordsModel != null) {
            rankRecord = rankRecordsModel
            loadAvatar(rankRecord?.userModel?.avatar)
            rankRecord?.let {
                // rankNumTotal is widened to Long for the scrolling number view.
                mTvRanksNum.setNumber(it.rankNumTotal.toLong(), isNeedAnim)
                mTvTopOneNum.text = buildTopTimesText(it.rankNumTopOne)
                mTvTopFiveNum.text = buildTopTimesText(it.rankNumTopFive)
                mTvTopTenNum.text = buildTopTimesText(it.rankNumTopTen)
            }
        }
    }

    /**
     * The number is formatted into the template. The same digit string is then given to both
     * StringUtils calls to pick the part of the text to restyle, so rankNum 3 restyles the "3"
     * inside the formatted string.
     */
    private fun buildTopTimesText(rankNum: Int): SpannableStringBuilder {
        val rankNumStr = rankNum.toString()
        val originString =
            ResourceUtils.getStringFormatted(R.string.user_rank_top_times_template, rankNum)
        // emphasise the number inside the formatted text
        var tempSpannableStringBuilder = StringUtils.setTextStyle(originString, rankNumStr, 1)
        tempSpannableStringBuilder = StringUtils.setTextSize(
            tempSpannableStringBuilder, rankNumStr, 14
        )
        return tempSpannableStringBuilder
    }

    fun loadAvatar(avatarUrl: String?) {
        mAvatarView.loadUrl(avatarUrl)
    }
}
