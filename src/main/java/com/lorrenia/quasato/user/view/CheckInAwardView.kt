/*
 * Inflates a layout holding an award list and a check-in button, and shows the awards as centred
 * rows that wrap, separated by a transparent spacer. setAwardData fills the list with one card per
 * award, and setAwardResult replaces the whole list with a single summary entry. The button is
 * driven on its own: setButtonEnable toggles clickability and text, setButtonText overrides the
 * text, and taps go to the listener passed to setCheckInListener.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.checkIn.CheckInAwardAdapter
import com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent
import com.lorrenia.quasato.user.checkIn.CheckInAwardItems
import com.lorrenia.quasato.user.model.CheckInAwardModel
import com.lorrenia.quasato.user.model.CheckInResultModel

class CheckInAwardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private val mAdapter by lazy { CheckInAwardAdapter() }

    /**
     * Reused buffer that setAwardData clears each call; the adapter gets a separate new ArrayList,
     * so clearing this one later leaves that list unchanged.
     */
    private val mAwardData by lazy { ArrayList<CheckInAwardItemComponent.AwardModel>() }

    /**
     * Used twice: converted to pixels for the spacer size, and added into the width value given to
     * each award item.
     */
    private val dividerSize = 8f

    private val itemSpacing = 68

    private var buttonEnabled = true

    private lateinit var mRvAwardList: RecyclerView
    private lateinit var mBtnCheckIn: QuasaToButton

    init {

        val rootView = LayoutInflater.from(context).inflate(R.layout.user_view_check_in_award, this, true)

        // The !! throws at construction if the inflated layout lacks this id.
        mRvAwardList = rootView.findViewById(R.id.rv_award_list)!!
        mBtnCheckIn = rootView.findViewById(R.id.btn_check_in)!!
        mBtnCheckIn.setStyle(QuasaToButton.Style.solid)
        val decor = FlexboxItemDecoration(context)
        val layoutManager = FlexboxLayoutManager(context)

        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.CENTER
        layoutManager.flexWrap = FlexWrap.WRAP

        val drawableSize = ResourceUtils.dpToPx(dividerSize)
        // Transparent square drawable that spaces the award items apart
        val dividerDrawable = object : GradientDrawable() {
            override fun getIntrinsicWidth() = drawableSize

            override fun getIntrinsicHeight() = drawableSize
        }
        // ARGB 0 is fully transparent, so the spacer draws nothing and only its intrinsic size
        // creates the gap.
        dividerDrawable.setColor(0)

        decor.setDrawable(dividerDrawable)

        // BOTH spaces items horizontally within a row and vertically between wrapped rows.
        decor.setOrientation(FlexboxItemDecoration.BOTH)

        mRvAwardList.layoutManager = layoutManager

        val animator = DefaultItemAnimator()
        // These durations apply to the inserts and removals the adapter reports, such as swapping
        // award cards for the summary.
        animator.addDuration = 350L
        animator.removeDuration = 350L
        mRvAwardList.itemAnimator = animator
        mRvAwardList.adapter = mAdapter
        mRvAwardList.addItemDecoration(decor)
    }


    fun setAwardData(haveChecked: Boolean, checkInCount: Int, model: ArrayList<CheckInAwardModel>) {
        mAwardData.clear()
        // Each item's position is its index in model, so the first award gets position 0.
        for (i in 0 until model.size) {
            mAwardData.add(createAwardItem(haveChecked, checkInCount, i, model[i]))
        }
        mAdapter.commitData(ArrayList<Any>().apply {
            addAll(mAwardData)
        })
    }

    fun setAwardResult(result: CheckInResultModel) {
        mAdapter.commitData(ArrayList<Any>().apply {
            // Null result fields fall back to an empty image URL and counts of 0.
            add(CheckInAwardItems.CheckInAwardSummary(result.awardImageUrl ?: "", result.increaseAwardNum ?: 0, result.totalAwardNum ?: 0))
        })
    }

    fun setButtonEnable(value: Boolean) {
        buttonEnabled = value
        mBtnCheckIn.setClickAble(value)
        mBtnCheckIn.setText(if (value) ResourceUtils.getString(R.string.user_text_check_in) else ResourceUtils.getString(R.string.user_text_have_checked_in))
    }

    fun setCheckInListener(listener: QuasaToButton.OnTapListener) {
        mBtnCheckIn.setListener(listener)
    }

    /**
     * This text stays until the next setButtonEnable call, which rewrites the text.
     */
    fun setButtonText(text: String) {
        mBtnCheckIn.setText(text)
    }

    private fun createAwardItem(haveChecked: Boolean, checkInCount: Int, position: Int, model: CheckInAwardModel): CheckInAwardItemComponent.AwardModel {
        // Null fields default to award type 1, empty image and description, and not checked in;
        // the last argument is 8 + 68 * 2 = 144f.
        return CheckInAwardItemComponent.AwardModel(position,
                model.awardType
                        ?: 1, haveChecked, checkInCount, model.checkInAwardImage ?: "", model.checkInAwardDescription ?: "", model.haveCheckedIn
                ?: false, dividerSize + itemSpacing * 2)

    }
}
