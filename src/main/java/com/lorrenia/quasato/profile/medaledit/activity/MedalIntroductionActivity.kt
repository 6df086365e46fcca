/*
 * Shows one medal's image, name and description, all read from string extras of the launching
 * intent. onCreate installs the layout and then calls bindData, which reads the extras, stops
 * early when the image URL is missing, and otherwise fills the views and sets up closing.
 */
package com.lorrenia.quasato.profile.medaledit.activity

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.widget.FrameLayout
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R

class MedalIntroductionActivity : TrackedActivity() {

    private var imageUrl: String? = null
    private var medalName: String? = null
    private var medalDesc: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medal_introduction)
        bindData()
    }

    private fun bindData() {
        imageUrl = intent.getStringExtra("medal_image_url")
        medalName = intent.getStringExtra("medal_name")
        medalDesc = intent.getStringExtra("medal_desc")
        // Only the image URL is required. A null or empty value shows a toast and finishes the
        // activity, while a missing name or description just leaves that text view empty.
        if (StringUtils.isEmpty(imageUrl)) {
            ToastUtils.showShort("params error!")
            finish()
            // finish() does not end this method, so the return is what keeps the views below from
            // being bound.
            return
        }

        ImageLoader.with(this).load(imageUrl).centerCrop().placeholder(0).into(medalIntroductionImage)
        titleView.text = getString(R.string.medal_detail_title)
        medalIntroductionName.text = medalName
        medalIntroductionDescription.text = medalDesc
        // Both the back icon and a tap anywhere on the outer layout close the screen.
        mBack.setOnClickListener { finish() }
        medalDetailLayout.setOnClickListener { finish() }
    }


    /**
     * These views are read only in bindData, after setContentView has installed the layout that
     * holds their ids.
     */
    private val titleView: AppCompatTextView by bindView(R.id.title_tv)
    private val mBack: AppCompatImageView by bindView(R.id.back_iv)
    private val medalIntroductionImage: AppCompatImageView by bindView(R.id.iv_medal_introduction)
    private val medalIntroductionName: AppCompatTextView by bindView(R.id.tv_medal_introduction_name)
    private val medalIntroductionDescription: AppCompatTextView by bindView(R.id.tv_medal_introduction_description)
    private val medalDetailLayout: FrameLayout by bindView(R.id.medal_detail_layout)
}
