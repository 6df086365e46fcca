/*
 * Bottom toolbar of the composer: it inflates its buttons and text counter into a horizontal,
 * vertically centred row. The host screen wires clicks and pushes state into it: listeners, a text
 * limit and the current count, the chosen location, and whether the image button is usable or
 * shown. Only the limit is kept as a field; everything else is written straight onto the child
 * views.
 */
package com.lorrenia.quasato.lofter.composer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.setTextColorRes
import com.lorrenia.quasato.R

/**
 * Composer文字等输入功能
 */
class ComposerFunctionView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     intStyDef: Int = 0)
    : LinearLayout(context, attrs, intStyDef) {

    private val ivImage by findView<ImageView>(R.id.iv_image)
    private val ivAt by findView<ImageView>(R.id.iv_at)
    private val ivTopic by findView<ImageView>(R.id.iv_topic)
    private val ivLocation by findView<ImageView>(R.id.iv_location)
    private val tvLocation by findView<TextView>(R.id.tv_location)
    private val txtDescCount by findView<TextView>(R.id.bottom_text_count)

    /**
     * Stays 0 until setMaxTextLength is called, so any positive count passed to updateTextCount
     * before then is shown as over the limit.
     */
    private var maxTextLength = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_composer_function, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setImageButtonClickListener(listener: View.OnClickListener?) {
        ivImage.setOnClickListener(listener)
    }

    fun setAtButtonClickListener(listener: View.OnClickListener?) {
        ivAt.setOnClickListener(listener)
    }

    fun setTopicButtonClickListener(listener: View.OnClickListener?) {
        ivTopic.setOnClickListener(listener)
    }

    /**
     * The icon and the location name share one listener, so tapping either triggers the same
     * action.
     */
    fun setLocationClickListener(listener: View.OnClickListener?) {
        ivLocation.setOnClickListener(listener)
        tvLocation.setOnClickListener(listener)
    }

    fun setMaxTextLength(maxLength: Int) {
        maxTextLength = maxLength
    }

    /**
     * Colours the counter pink only when number is strictly above the limit: with a limit of 200,
     * a count of 200 stays gray and 201 turns pink. Both number and limit are formatted into the
     * counter text.
     */
    fun updateTextCount(number: Int) {
        if (number > maxTextLength) {
            txtDescCount.setTextColorRes(R.color.st_pink)
        } else {
            txtDescCount.setTextColorRes(R.color.common_gray_primary)
        }
        txtDescCount.text = ResourceUtils.getStringFormatted(R.string.picasso_input_number, number, maxTextLength)
    }

    fun setLocationName(locationName: CharSequence?) {
        // A null name clears the label and switches to the grey icon; any non-null name, even an
        // empty one, gets the red icon.
        if (locationName == null) {
            tvLocation.text = ""
            ivLocation.setImageResource(R.drawable.icon_location_grey)
        } else {
            tvLocation.text = locationName
            ivLocation.setImageResource(R.drawable.icon_location_red)
        }
    }

    fun setImageFunctionEnable(isEnable: Boolean) {
        ivImage.isEnabled = isEnable
        ivImage.alpha = if (isEnable) 1f else 0.5f
    }

    fun setImageFunctionVisible(visibility: Int) {
        ivImage.visibility = visibility
    }

    fun setTopicFunctionVisible(visibility: Int) {
        ivTopic.visibility = visibility
    }
}
