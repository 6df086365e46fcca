/*
 * Runs the rank detail screen for one recording. onCreate hands the launching intent to the
 * presenter and asks it to load. The presenter then calls back into showRankDetail, showError, the
 * two tab-icon methods, the link-opening methods or showInvalidParams. A non-null response fills
 * the user and rank fields, reveals the toolbar action and share area, and starts the spinning
 * image. A null response or an error stops the spin and shows the warning state, whose click
 * reloads.
 */
package com.lorrenia.quasato.profile.rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.startSpinning
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.bean.RecordingRankDetailRspBean
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.share.ui.ShareRecordGridLayout

class RecordingRankDetailActivity : PresenterActivity<RecordingRankContract.RecordingRankDetailPresenter, RecordingRankContract.RecordingRankDetailView>(), RecordingRankContract.RecordingRankDetailView {
    /**
     * View 属性
     */
    val ivBack by bindView<ImageView>(R.id.iv_back)
    val ivToolbarAction by bindView<ImageView>(R.id.iv_tool_bar_action)
    val contentContainer by bindView<ContentContainer>(R.id.content_container)
    val ivSunshine by bindView<ImageView>(R.id.iv_sunshine)
    val userAvatar by bindView<AvatarView>(R.id.user_avatar)
    val tvUserName by bindView<TextView>(R.id.tv_user_name)
    val tvRankDesc by bindView<TextView>(R.id.tv_rank_desc)
    val tvRankNum by bindView<TextView>(R.id.tv_recording_rank_num)
    val shareParent by bindView<View>(R.id.share_parent)
    val shareContainer by bindView<ShareRecordGridLayout>(R.id.share_container)


    override fun createPresenter(): RecordingRankContract.RecordingRankDetailPresenter {
        return RecordingRankDetailPresenterImpl()
    }

    /**
     * setContentView must come before bindListeners, which touches the bound views. The intent
     * goes to the presenter before the load is requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recording_rank_detail)
        bindListeners()
        presenter().setIntent(intent)
        presenter().loadRankDetail()
        reportRankDetailView()
    }

    private fun bindListeners() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        ivToolbarAction.setOnClickListener {
            presenter().onDetailClick()
        }
        // The warning state is the only retry path, both after an error and after a null response,
        // and it repeats the same load.
        contentContainer.setWarningClickListener {
            presenter().loadRankDetail()
        }
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.no_content_tips))
        shareContainer.textColor = ResourceUtils.getColor(R.color.white)
        // The share grid is filled once here, so its items stay fixed while the activity lives.
        // Each click is logged, then handed to the presenter together with this activity.
        shareContainer.populateItems(loadShareItems())
        shareContainer.setMShareItemListener(object : ShareRecordGridLayout.ShareItemListener {
            override fun onItemClick(model: ShareItemModel) {
                logRankDetailShare(model.fhTracker())
                presenter().shareRecording(this@RecordingRankDetailActivity, model)
            }
        })
    }

    /**
     * A null model shows the warning view with the no-content text rather than the empty view, and
     * hides the toolbar action so no detail click can follow.
     */
    override fun showRankDetail(model: RecordingRankDetailRspBean?) {
        when (model) {
            null -> {
                ivToolbarAction.visibility = View.GONE
                showError(ResourceUtils.getString(R.string.no_content_tips))
            }
            else -> {
                ivToolbarAction.visibility = View.VISIBLE
                bindRecordingDetail(model)
                contentContainer.showContent()
                setRotateAnimation(true)
            }
        }
    }

    /**
     * Every nested field may be null. The rank description and number fall back to an empty
     * string, while the avatar URL and stage name are passed on as they are.
     */
    private fun bindRecordingDetail(model: RecordingRankDetailRspBean) {
        val recording = model.recording
        val user = recording?.user
        val rankInfo = model.rankInfo
        val shareInfo = model.shareInfo
        userAvatar.loadUrl(user?.avatar)
        tvUserName.text = user?.stageName
        tvRankDesc.text = rankInfo?.desc.orEmpty()
        tvRankNum.text = rankInfo?.rankNum?.toString().orEmpty()

        // Only whether shareInfo exists is used here; the share grid itself was filled at setup.
        when (shareInfo) {
            null -> shareParent.visibility = View.GONE
            else -> shareParent.visibility = View.VISIBLE
        }
    }

    /**
     * Stopping the spin here means the image only turns while content is on screen. A null message
     * falls back to the unknown-error text.
     */
    override fun showError(msg: String?) {
        setRotateAnimation(false)
        contentContainer.setWarningMessage(msg ?: ResourceUtils.getString(R.string.tip_unknown_error))
        contentContainer.showWarning()
    }

    /**
     * Drops the in-app, friend, Facebook video and Instagram targets. If more than four remain,
     * the MORE entries are pulled out, the first three others are kept, and MORE is appended. For
     * example, six remaining entries with one MORE give three others plus MORE, four in all. Four
     * or fewer remain unchanged and in order.
     */
    private fun loadShareItems(): List<ShareItemModel> {
        val sharePicList = ArrayList<ShareItemModel>()
        val totalShareList = ShareManager.shareItems.filterNot {
            it.typeId == ShareType.TYPE_IN_APP.typeId
                    || it.typeId == ShareType.TYPE_FRIEND.typeId
                    || it.typeId == ShareType.TYPE_FACEBOOK_VIDEO.typeId
                    || it.typeId == ShareType.TYPE_INSTAGRAM.typeId
        }.toMutableList()
        if (totalShareList.size > 4) {
            val copyLinkAndMore = totalShareList.filter { it.typeId == ShareType.TYPE_MORE.typeId }
            totalShareList.removeAll(copyLinkAndMore)
            sharePicList.addAll(totalShareList.subList(0, 3))
            sharePicList.addAll(copyLinkAndMore)
        } else {
            sharePicList.addAll(totalShareList)
        }
        return sharePicList
    }

    /**
     * The icon always points to the other view: the recording tab shows the rank icon, and the
     * ranking tab shows the recording icon.
     */
    override fun showRecordingTab() {
        ivToolbarAction.setImageResource(R.drawable.ic_recording_rank_rank)
    }

    override fun showRankingTab() {
        ivToolbarAction.setImageResource(R.drawable.ic_recording_rank_recording)
    }

    override fun showRecordingLink(recordingId: String?) {
        UrlRouter.openUrl(this, DeepLinks.builder.playRecording(recordingId))
    }

    override fun showActionUrl(actionUrl: String?) {
        // A null actionUrl opens nothing.
        actionUrl?.run {
            UrlRouter.openUrl(this@RecordingRankDetailActivity, this)
        }
    }

    private fun setRotateAnimation(isRotate: Boolean) {
        when (isRotate) {
            true -> {
                this.ivSunshine.startSpinning(8000)
            }
            false -> {
                ivSunshine.clearAnimation()
            }
        }
    }

    /**
     * Missing or invalid launch parameters simply close the screen.
     */
    override fun showInvalidParams() {
        finish()
    }

    override fun getPage(): String = "ranking_detail"

    companion object
}
