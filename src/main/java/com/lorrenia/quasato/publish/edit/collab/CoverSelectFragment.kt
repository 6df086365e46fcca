/*
 * Hosts one CollabCoverView and serves both as its CoverInteraction host and as the
 * CoverSelectListener the publish screen reads. newInstance stores the record bean, and
 * onCreateView picks the view by media type, feeds it the bean and wraps it in a full-size
 * FrameLayout. A cover tap opens the album directly, or, while a picked cover is shown, a two-item
 * dialog to pick again or restore. An album result replaces the cover and marks it changed with
 * type 2; restoring clears both flags. The listener methods report those flags and the view's
 * current cover path.
 */
package com.lorrenia.quasato.publish.edit.collab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PublishRecordBean
import io.reactivex.Observable

/**
 * The cover part of the publish screen: shows the cover view that fits the record type and lets
 * the user put a photo from the album in place of the default cover, or go back to it.
 */
class CoverSelectFragment : Fragment(), CoverSelectListener, CoverInteraction {

    companion object {
        private const val ARG_BEAN = "bean"

        @JvmStatic
        fun newInstance(bean: PublishRecordBean?): CoverSelectFragment {
            val fragment = CoverSelectFragment()
            fragment.arguments = Bundle().apply { putParcelable(ARG_BEAN, bean) }
            return fragment
        }
    }

    /**
     * coverView stays null until onCreateView runs, and getPhotoPathObservable turns that into an
     * error. changeCoverType is 0 while the default cover is shown.
     */
    private var coverView: CollabCoverView? = null
    private var coverChanged = false
    private var changeCoverType = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bean: PublishRecordBean? = arguments?.getParcelable(ARG_BEAN)
        val context = inflater.context
        // Same choice of cover view as the record element of the composer.
        val view: CollabCoverView = when (bean?.mediaType) {
            "audio_collab_join" -> JoinCollabCoverView(context)
            "audio_collab_invite" -> StartCollabCoverView(context)
            "video_collab_join", "video_native", "hook", "video_freestyle", "video_collab_invite" -> VideoRecordCover(context)
            else -> SoloCoverView(context)
        }
        view.setData(bean)
        view.setInteraction(this)
        coverView = view
        val root = FrameLayout(context)
        root.addView(view as View, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return root
    }

    /**
     * isShowBack comes from the cover view's own flag, and it decides whether pickCover offers the
     * restore choice.
     */
    override fun onPickCover(isShowBack: Boolean) {
        pickCover(isShowBack)
    }

    override fun onPickPhotoClick(isShowBack: Boolean) {
        pickCover(isShowBack)
    }

    override fun onBackToOldCover(isShowBack: Boolean) {
        restoreOldCover()
    }

    private fun pickCover(isShowBack: Boolean) {
        val context = context ?: return
        if (!isShowBack) {
            PhotoPickerUtil.openAlbumFromFragment(this)
            return
        }
        // With a picked cover on show, going back to the old one is offered beside the album.
        AlertDialog.Builder(context)
                .setItems(arrayOf(getString(R.string.choose_from_album), getString(R.string.cover_restore_old))) { _, which ->
                    if (which == 0) {
                        // which is the tapped item's index: 0 opens the album, 1 restores the old
                        // cover.
                        PhotoPickerUtil.openAlbumFromFragment(this)
                    } else {
                        restoreOldCover()
                    }
                }
                .show()
    }

    private fun restoreOldCover() {
        coverView?.restoreOldCover()
        coverChanged = false
        changeCoverType = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful album pick is handled. A cancelled pick, or a uri that resolves to no
        // file path, leaves the cover and both flags unchanged.
        if (requestCode != PhotoPickerUtil.REQUEST_ALBUM || resultCode != Activity.RESULT_OK) {
            return
        }
        val path = PhotoPickerUtil.resolveFilePathFromUri(data?.data) ?: return
        coverView?.showCustomCover(path)
        coverChanged = true
        changeCoverType = 2
    }

    override fun isCoverChanged(): Boolean = coverChanged

    override fun getPhotoPathObservable(): Observable<String> =
            coverView?.getCoverPath() ?: Observable.error(IllegalStateException("cover view is null"))

    override fun getChangeCoverType(): Int = changeCoverType

    override fun needAddToMv(): Boolean = false
}
