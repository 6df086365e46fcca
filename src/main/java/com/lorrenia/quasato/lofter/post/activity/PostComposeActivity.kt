/*
 * Base screen for composing a post: it hosts a content panel and a function panel, routes picker
 * results into them and blocks submit when the text is too long. Both panels are built from the
 * same "composite_attachment" intent extra. The content panel reports each text length change
 * through onTextLengthChanged. That value updates the function panel's counter and the overLimit
 * flag, which the next button checks before it calls onSubmit. Subclasses supply onSubmit and
 * onLocationEnabled, may turn on the location entry through shouldShowLocation, and set the limit
 * with setMaxLength.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lorrenia.common.location.LocationModel
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent
import com.lorrenia.quasato.contentclassify.atuser.ui.AtUserActivity
import com.lorrenia.quasato.contentclassify.topic.search.ui.TopicSearchActivity
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.composer.base.CompositeAttachment
import com.lorrenia.quasato.lofter.post.PostTrackLogger
import com.lorrenia.quasato.lofter.post.adapter2.StickerModels
import com.lorrenia.quasato.lofter.post.panel.ContentPanelFragment
import com.lorrenia.quasato.lofter.post.panel.FunctionPanelFragment

abstract class PostComposeActivity :
    BasePostActivity(),
    ContentPanelFragment.ContentPanelListener,
    FunctionPanelFragment.FunctionPanelListener {

    /**
     * Set only after the fragment transaction in setContentPanel has committed, and null before
     * that, so every use goes through a safe call.
     */
    protected var contentPanel: ContentPanelFragment? = null
        private set
    protected var functionPanel: FunctionPanelFragment? = null
        private set
    /**
     * Recomputed on each text length change and read only by the next button's click handler.
     */
    private var overLimit = false
    /**
     * Stays 0 until a subclass calls setMaxLength.
     */
    private var maxLength = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbar.setNavigationOnClickListener { onBackClick() }
        mBtnNext.setOnClickListener {
            if (overLimit) {
                // While over the limit, only this toast appears, with the limit filled into the
                // string, and onSubmit is not called.
                ToastUtils.showShort(ResourceUtils.getStringFormatted(R.string.picasso_no_more_than_characters_v2, "${maxLength}"))
            } else {
                onSubmit()
            }
        }
    }

    abstract fun onSubmit()

    override fun setFunctionPanel(containerViewId: Int) {
        // setContentPanel reads the same extra, so both panels start from one attachment. It is
        // null when the intent has no extras.
        val attachment = intent.extras?.getParcelable<CompositeAttachment>("composite_attachment")
        val fragment = FunctionPanelFragment.newInstance(attachment, shouldShowLocation())
        supportFragmentManager.beginTransaction()
                .replace(containerViewId, fragment)
                .commitNowAllowingStateLoss()
        functionPanel = fragment
    }

    override fun setContentPanel(containerViewId: Int) {
        val attachment = intent.extras?.getParcelable<CompositeAttachment>("composite_attachment")
        val fragment = ContentPanelFragment.newInstance(attachment)
        supportFragmentManager.beginTransaction()
                .replace(containerViewId, fragment)
                .commitNowAllowingStateLoss()
        contentPanel = fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 111 and 222 match the request codes passed in onHashtagTyped and onAtTyped. Any other
        // code except 999 goes to the base class.
        when (requestCode) {
            111 -> { // topic
                if (resultCode == Activity.RESULT_OK) {
                    data?.getStringExtra("choose_topic")?.let { contentPanel?.insertTopic(it) }
                }
            }
            222 -> { // at
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val model = data.getParcelableExtra<AtUserComponent.Model>("choose_at_user")
                    // If the model or its id is missing, handling ends without inserting a
                    // mention.
                    val id = model?.id ?: return
                    contentPanel?.insertMention(id, model.stageName)
                }
            }
            999 -> { // location
                // The location result is forwarded whatever the resultCode is. Only a null intent
                // is skipped.
                forwardLocation(data)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun onReset() {

    }

    private fun forwardLocation(data: Intent?) {
        if (data != null) {
            val locationModel = data.getParcelableExtra<LocationModel>("selected_location")
            // Passes null to the panel when the intent lacks the "selected_location" extra.
            functionPanel?.setLocationModel(locationModel)
        }
    }

    override fun onTextLengthChanged(text: Int) {
        functionPanel?.setTextCount(text)
        // The check is strictly greater, so the limit itself is allowed. With maxLength 100, a
        // length of 101 sets the flag and 100 clears it. Before setMaxLength runs, any length
        // above 0 sets it.
        overLimit = text > maxLength
    }

    override fun onHashtagTyped() {
        TopicSearchActivity.start(this, 111, "light")
    }

    fun onLocationCancelled() {

    }

    override fun onLocationClicked() {
        val rxPermissions = RxPermissions(this)
        // If granted, the keyboard is hidden before onLocationEnabled. If neither granted nor a
        // rationale is due, permission settings open. Otherwise nothing happens.
        addDisposable(rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { permission ->
            if (permission.granted) {
                KeyboardHelper.hideKeyboard(this)
                onLocationEnabled()
            } else if (!permission.shouldShowRequestPermissionRationale) {
                PermissionUtils.openPermissionSettings(this, 0)
            }
        })
    }

    abstract fun onLocationEnabled()

    override fun onAtTyped() {
        AtUserActivity.start(this, 222, "light")
    }

    override fun onStickerChosen(backgroundModel: StickerModels.BackgroundModel) {
        contentPanel?.applyBackground(backgroundModel)
    }

    override fun onAtClicked() {
        // Tapping the toolbar button and typing "@" both lead here, so they open the same picker
        // with the same request code.
        onAtTyped()
    }

    override fun onTopicClicked() {
        // Shares the topic search path with typing a hashtag, so both results arrive as request
        // 111.
        onHashtagTyped()
    }

    open fun shouldShowLocation() = false

    override fun onTopicSelected(topicModel: TopicModel?) {
        // The recommendation is logged even when topicModel is null, with a null id and name. Only
        // a non-null name is inserted.
        PostTrackLogger.logRecommendTopic(source, getPage(), topicModel?.topicId, topicModel?.name)
        topicModel?.name?.let { contentPanel?.insertTopic(it) }
    }

    protected fun setMaxLength(length: Int) {
        // Kept here for the submit check. If this runs before setFunctionPanel, the panel does not
        // receive the limit.
        maxLength = length
        functionPanel?.setMaxTextLength(length)
    }

    fun onBackClick(){
        onBackPressed()
    }

    companion object
}
