/*
 * Edit screen shown before a recording is published. It shows the description with highlighted
 * hashtags and a word count, the chosen location, and a cover picker fragment. It is the view half
 * of EditContract: clicks, activity results and back presses go to PublishEditPresenter, which
 * calls back through the View methods. Those calls update the text, show or hide progress, and
 * start the upload service or the next publish screen. onCreate gives the presenter the intent
 * before asking whether the content is valid, and wires in the cover fragment as
 * CoverSelectListener only after that check passes.
 */
package com.lorrenia.quasato.publish.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.location.LocationModel
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.draft.MultiLinePattern
import com.lorrenia.quasato.manager.PromoteIntentHolder
import com.lorrenia.quasato.publish.edit.collab.CoverSelectFragment
import com.lorrenia.quasato.publish.edit.collab.CoverSelectListener
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

/**
 * 录音上传界面
 */
class UpdateRecordInfoActivity : PresenterActivity<EditContract.Presenter, EditContract.View>(), EditContract.View {

    companion object LAUNCHER {
        /**
         * Started with a plain startActivity, so no result comes back. The whole intent, with all
         * three extras, is handed to the presenter in onCreate, and the bean is read again for the
         * cover fragment.
         */
        fun launch(context: Context, chorusInvite: Boolean, recordingId: String, publishRecordBean: PublishRecordBean) {
            val intent = Intent(context, UpdateRecordInfoActivity::class.java)
            intent.putExtra("isChorusInvite", chorusInvite)
            intent.putExtra("recordingId", recordingId)
            intent.putExtra("bean", publishRecordBean)
            context.startActivity(intent)
        }
    }

    // cover select fragment
    private var editFragment: CoverSelectFragment? = null

    private val mTvContent: TextView by bindView(R.id.tv_content_activity_update_record_info)

    //location
    private val mTvLocation: TextView by bindView(R.id.tv_location)

    private val mIvAt: ImageView by bindView(R.id.tv_at_desc_activity_update_record_follow)

    private val mIvHashTag: ImageView by bindView(R.id.tv_at_desc_activity_update_record_hashtag)

    private val mTvWordCount: TextView by bindView(R.id.tv_word_count_desc_activity_update_record_info)

    private val mRlDesc: RelativeLayout by bindView(R.id.rl_desc_activity_update_record_info)

    private val mTvDone: TextView by bindView(R.id.tv_done_activity_update_record_info)
    private val mSTProgress: STProgress by lazy { STProgress(this) }

    override fun createPresenter(): EditContract.Presenter = PublishEditPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter().setIntent(intent)
        if (!presenter().isContentValid()) {
            // On invalid content the activity finishes before the layout is set, so no listeners
            // or fragment are created.
            finish()
            return
        }
        setContentView(R.layout.activity_update_record_info)
        bindClickListeners()

        addCoverSelectFragment(intent)
        // The cast requires CoverSelectFragment to implement CoverSelectListener. The fragment is
        // created just above, so editFragment is non-null here.
        presenter().setCoverSelectListener(editFragment as CoverSelectListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first so that the fragment activity dispatches results meant for its
        // fragments. Every result is then also passed to the presenter with its request code.
        super.onActivityResult(requestCode, resultCode, data)

        presenter().onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Progress is hidden before teardown, and the default hashtag held in PromoteIntentHolder
        // is reset whenever this screen is destroyed.
        hideLoading()
        PromoteIntentHolder.setDefaultHashtag("")
        super.onDestroy()
    }

    private fun bindClickListeners() {
        mTvLocation.setOnClickListener {
            presenter().requestLocationPermission(this)
        }
        mIvAt.setOnClickListener {
            presenter().logAtClick(this)
        }
        mIvHashTag.setOnClickListener {
            presenter().logHashtagClick(this)
        }
        mTvDone.setOnClickListener {
            presenter().onPublishClicked()
        }
        mRlDesc.setOnClickListener {
            presenter().onDescriptionClick(this)
        }
        // Shows a count of zero before any description exists; showHashtag later replaces it with
        // the real length.
        updateWordCountText(0)
    }

    private fun addCoverSelectFragment(intent: Intent?) {
        val bean: PublishRecordBean? = intent?.getParcelableExtra("bean")
        editFragment = CoverSelectFragment.newInstance(bean)

        supportFragmentManager.beginTransaction()
            .replace(R.id.update_cover_content, editFragment!!)
            .commitAllowingStateLoss()
    }

    override fun showHashtag(desc: CharSequence?) {
        val disposableObserver = object : DisposableObserver<Pair<CharSequence, Int>>() {
            override fun onComplete() = Unit
            override fun onError(e: Throwable) = Unit
            override fun onNext(t: Pair<CharSequence, Int>) {
                mTvContent.text = t.first
                updateWordCountText(t.second)
            }
        }
        // Parsing and counting run inside fromCallable, so they happen on subscription, under the
        // thread setup of the CacheTransformers transformer. onNext then sets the spanned text and
        // the count together. An error leaves the old text and count in place.
        Observable.fromCallable {
            val descParseTopicSpan = HashTagHelper.parseTags(
                desc, this,
                HashTagHelper.DEFAULT_NORMAL_COLOR,
                HashTagHelper.DEFAULT_PRESSED_COLOR
            )
            val wordCount = MultiLinePattern.calculateLength(descParseTopicSpan)
            Pair(descParseTopicSpan, wordCount)
        }.compose(CacheTransformers.getIoMainTransformer())
            .subscribe(disposableObserver)
        addDisposable(disposableObserver)
    }

    /**
     * Formats the count against a fixed limit of 280. Only lengths above 280 are colored, so 280
     * shows in the normal color and 281 is highlighted. The span covers the text before the first
     * '/', so the formatted string must contain one; otherwise indexOf gives -1, which setSpan
     * does not accept as an end.
     */
    private fun updateWordCountText(length: Int) {
        val text = ResourceUtils.getStringFormatted(R.string.select_hashtag_act_text_count, length, 280)

        val spannableString = SpannableString(text)
        if (length > 280) {
            val colorSpan = ForegroundColorSpan(ResourceUtils.getColor(R.color.common_base_color))
            spannableString.setSpan(colorSpan, 0, text.indexOf('/'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvWordCount.text = spannableString
        } else {
            mTvWordCount.text = text
        }
    }

    override fun showLocation(selectedLocationModel: LocationModel?) {
        // A null model shows empty text with the white icon. Any other model shows its name, or
        // empty text if the name is null, with the red icon.
        mTvLocation.text = selectedLocationModel?.name ?: ""
        mTvLocation.setCompoundDrawablesWithIntrinsicBounds(if (selectedLocationModel == null) R.drawable.icon_location_white else R.drawable.icon_location_red, 0, 0, 0)
    }

    override fun getPage(): String = "edit"

    override fun showLoading() {
        // Showing is skipped once the activity is no longer alive. Hiding is not guarded, so
        // onDestroy can always dismiss the progress.
        if (this.isActivityAlive()) {
            mSTProgress.showProgress()
        }
    }

    override fun hideLoading() {
        mSTProgress.hideProgress()
    }

    override fun startUpload(recordingId: String?, coverPath: String?, sourceName: String?, songId: String?, changeCoverType: Int, isChangeCover: Boolean, needAddToMv: Boolean) {
        // All arguments go to UploadRecordingCoverService unchanged. startPublish opens the collab
        // invite screen and startPublishRecording opens the share screen, both with the same
        // recording id and bean.
        UploadRecordingCoverService.start(this, recordingId, coverPath, sourceName, songId, changeCoverType, isChangeCover, needAddToMv)
    }

    override fun startPublish(recordingId: String?, publishRecordBean: PublishRecordBean?) {
        ActivityJumpUtil.openInviteCollab(this, recordingId, publishRecordBean)
    }

    override fun startPublishRecording(recordingId: String?, publishRecordBean: PublishRecordBean?) {
        ActivityJumpUtil.openShareRecord(this, recordingId, publishRecordBean)
    }

    override fun finishEdit() {
        finish()
    }

    override fun onBackPressed() {
        // super is not called, so back never closes the screen directly. The presenter's
        // onDoneClicked handles it and can close the screen through finishEdit.
        presenter().onDoneClicked()
    }
}
