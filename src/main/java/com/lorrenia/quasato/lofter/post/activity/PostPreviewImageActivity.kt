/*
 * Shows a full-screen pager over image paths passed as extras, starting at a given index. The
 * activity hosts a PreviewFragment. Once the fragment hands over its ViewPager, the activity
 * attaches a path adapter, fills it and moves to the start page. Each page selection updates a
 * position indicator against the total count. The close icon or a single tap on an image finishes
 * the activity with a fade.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.photoalbum.internal.ui.adapter.PathPreviewPagerAdapter
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.ui.PreviewFragment

class PostPreviewImageActivity : TrackedActivity() {
    private val tvIndicator: TextView by bindView(R.id.tv_indicator)

    private val ivClose: ImageView by bindView(R.id.iv_close)

    private val mAdapter: PathPreviewPagerAdapter by lazy { PathPreviewPagerAdapter() }

    private var paths: ArrayList<String>? = null

    private var currentIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fade is set before super.onCreate so that it applies to the opening transition.
        overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_preview_image)
        ivClose.setOnClickListener { finish() }
        paths = intent.getStringArrayListExtra("path_list")
        currentIndex = intent.getIntExtra("current_index", 0)

        // The count is taken once; a missing "path_list" extra gives 0.
        val count = paths?.size ?: 0

        // The indicator is 1-based: a start index of 0 with 5 paths passes 1 and 5 to the format
        // string.
        tvIndicator.text = getString(R.string.photopreview_indicator, currentIndex + 1, count)

        val previewFragment = PreviewFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .apply {
                add(R.id.ll_preview, previewFragment)
                commit()
            }
        // commit() is asynchronous, so this listener is set before the fragment builds its
        // ViewPager and calls onPagerReady.
        previewFragment.setPageListener(object : PreviewFragment.PageListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tvIndicator.text = getString(R.string.photopreview_indicator, position + 1, count)
            }

            override fun onScrollStateChanged(state: Int) {
            }

            override fun onPagerReady(viewPager: ViewPager?) {
                viewPager?.adapter = mAdapter
                viewPager?.setBackgroundColor(resources.getColor(R.color.black))

                // The urls are set before the position, so the page requested by
                // setCurrentPage exists in the adapter.
                mAdapter.urls = paths
                previewFragment.setCurrentPage(currentIndex)
            }

        })
        // A single tap on any page closes the preview.
        mAdapter.singleTapListener = object : ImageViewTouch.SingleTapListener {
            override fun onSingleTap() {
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
    }

    companion object {
        /**
         * The paths are copied into an ArrayList because putStringArrayListExtra requires one.
         * currentIndex is not checked against the list size here.
         */
        fun start(context: Context, paths: List<String>, currentIndex: Int) {
            val intent = Intent(context, PostPreviewImageActivity::class.java)
            intent.putStringArrayListExtra("path_list", ArrayList(paths))
            intent.putExtra("current_index", currentIndex)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
