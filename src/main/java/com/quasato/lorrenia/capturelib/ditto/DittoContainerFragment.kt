/*
 * Hosts the item pager for a DittoBean list. While the list is empty, or briefly before a list of
 * more than two items appears, a non-swipeable placeholder pager inflated from a ViewStub fills
 * the area. DittoFragment is then added as a child into frLoopContent. refreshData appends items
 * and can swap the placeholder for the real fragment, and the play button forwards to
 * DittoFragment.playCurrentItem once that child is attached.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.view.loopviewpager.LoopViewPager
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 容器Fragment
 */
class DittoContainerFragment : TrackedFragment2() {
    /**
     * Set only through newInstance, and it must be in place before dittoFragment is first read,
     * because the lazy builder captures it at that moment.
     */
    private var listener: DittoCallback? = null
    private val dittoList = ArrayList<DittoBean>()//item列表
    private var emptyViewShown = false
    /**
     * Built on first access with the listener and list as they are then; every add, hide, show and
     * play call goes through this single instance.
     */
    private val dittoFragment: DittoFragment by lazy {
        DittoFragment.newInstance(listener, dittoList)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_style_view_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        dittoContent.layoutParams.height = getPagerHeight()
        // Dimmed and made non-clickable when there is nothing to play; refreshData enables it
        // again.
        updatePlayButton(dittoList.isEmpty())
        // Three blank beans give the placeholder pager a middle page to rest on.
        if (dittoList.isEmpty()) {
            val fakeData = ArrayList<DittoBean>()
            fakeData.add(DittoBean())
            fakeData.add(DittoBean())
            fakeData.add(DittoBean())
            showEmptyPager(fakeData)
        } else if (dittoList.size > 2) {
            val fakeData = ArrayList<DittoBean>()
            fakeData.add(dittoList[dittoList.size - 1])
            fakeData.add(dittoList[0])
            fakeData.add(dittoList[1])
            showEmptyPager(fakeData)
            addDisposable(io.reactivex.Observable.timer(250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                //确保fragment没有被销毁
                if (activity != null) {
                    showDittoFragment()
                    vpEmpty.visibility = View.GONE
                }
            })
        } else {
            showDittoFragment()
        }
        btnPlay.setOnClickListener {
            // Taps are ignored until the child fragment is attached.
            if (dittoFragment.isAdded) {
                dittoFragment.playCurrentItem()
            }
        }
    }

    private fun updatePlayButton(isInValid: Boolean) {
        if (isInValid) {
            btnPlay.alpha = 0.5f
            btnPlay.isClickable = false
        } else {
            btnPlay.alpha = 1f
            btnPlay.isClickable = true
        }
    }

    /**
     * A ViewStub can be inflated only once, so this runs at most once per view; paging and looping
     * are turned off so the page stays static.
     */
    private fun showEmptyPager(list: ArrayList<DittoBean>) {
        val viewStub = vpEmpty.inflate()
        val viewPager = viewStub.findViewById<LoopViewPager>(R.id.vp_empty)
        viewPager.setPagingEnabled(false)
        viewPager.setupViewPager()
        val adapter = DittoPagerAdapter(context, list)
        adapter.isLooping = false
        viewPager.adapter = adapter
        viewPager.currentItem = 1
        emptyViewShown = true
    }

    /**
     * 添加数据
     * @param refreshView true 同时刷新view，false 只添加数据
     */
    fun refreshData(list: List<DittoBean>?, refreshView: Boolean) {
        LogUtils2.warn("jdoe", "refreshDataOrRefreshView----------")
        // Null or empty input changes nothing; otherwise items are appended, never replaced, and
        // with refreshView false they are only stored in dittoList.
        if (list != null && list.isNotEmpty()) {
            dittoList.addAll(list)
            if (refreshView) {
                updatePlayButton(false)
                // The stub's visibility is changed only after it has been inflated, and at that
                // point the call applies to the inflated pager.
                if (emptyViewShown) {
                    vpEmpty.visibility = View.GONE
                }
                showDittoFragment()
            }
        }
    }

    private fun showDittoFragment() {
        // commitNow runs synchronously, so isAdded is already true after the first call, and later
        // calls from the timer, refreshData or setupViews cannot add the fragment twice.
        if (dittoFragment.isAdded) return
        childFragmentManager.beginTransaction().add(R.id.frLoopContent, dittoFragment).commitNowAllowingStateLoss()
    }

    /**
     * Passes this fragment's hidden state on to the child, so the child's own onHiddenChanged
     * fires as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (dittoFragment.isAdded) {
            if (hidden) {
                childFragmentManager.beginTransaction().hide(dittoFragment).commitNowAllowingStateLoss()
            } else {
                childFragmentManager.beginTransaction().show(dittoFragment).commitNowAllowingStateLoss()
            }
        }
    }

    private val btnPlay: TextView by bindView(R.id.tv_ditto_play)
    private val vpEmpty: ViewStub by bindView(R.id.vs_empty_view_pager)
    private val dittoContent: FrameLayout by bindView(R.id.frLoopContent)

    companion object {
        fun newInstance(listener: DittoCallback?): DittoContainerFragment {
            val fragment = DittoContainerFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
