/*
 * Splits the profile's entry beans into pages of eight, each shown by an EntryPageFragment inside
 * a ViewPager, with a row of dots marking the current page. setEntryBeans and setUserId must be
 * called before the view is created, because buildPages runs once from onViewCreated and reads
 * both. buildPages sizes the container, slices the beans into pages, adds the dots, attaches the
 * pager adapter and registers a listener. The listener recolours the dots and uses currentPosition
 * to find the dot it last made black. In RTL layouts the pager starts on its last page, and the
 * listener maps pager positions back to dot indices.
 */
package com.lorrenia.quasato.profile.newentrance.draft

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.setHeight
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.ProfileEntryBean
import com.lorrenia.quasato.profile.newentrance.entrance.EntryPagerAdapter

class MiddleEntranceFragment : TrackedFragment2(), View.OnClickListener {
    private val pageSize = 8
    private val mViewPager: ViewPager by findView(R.id.new_entrance_viewpager)
    private val mContainer: FrameLayout by findView(R.id.new_entrance_container)
    private val mPointContainer: LinearLayout by findView(R.id.ll_point_container)
    private var entryBeans = mutableListOf<ProfileEntryBean>()
    private var userId = ""
    private var dotView: View? = null
    /**
     * Index of the dot that is currently black; it is a dot index, not a pager position, and
     * buildPages resets it to 0.
     */
    private var currentPosition: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_middle_entrance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        buildPages()
    }

    private fun buildPages() {
        currentPosition = 0
        // With no beans nothing is built, and the container keeps its layout height.
        if (!CollectionUtils.isEmpty(entryBeans)) {
            // The page grid has four columns, so up to four beans fill one row and use the shorter
            // container; more beans need the taller one.
            if (entryBeans.size <= 4) {
                mContainer.setHeight(ResourceUtils.dpToPxInt(185))
            } else {
                mContainer.setHeight(ResourceUtils.dpToPxInt(275))
            }
            val fragmentList = ArrayList<EntryPageFragment>()
            // Ceiling division: 8 beans give 1 page, 9 give 2, and 17 give 3.
            val pageNum = if (entryBeans.size % pageSize == 0) entryBeans.size / pageSize else (entryBeans.size / pageSize + 1)
            for (i in 0 until pageNum) {
                // The page number passed is the zero-based page index i.
                val fragment = EntryPageFragment.newInstance(sourceName ?: "", "profile", userId, i)
                val entries = mutableListOf<ProfileEntryBean>()
                // The last page takes only the remainder: with 19 beans, pages 0 and 1 take 8 each
                // and page 2 takes 19 % 8 = 3.
                val maxSize = if (entryBeans.size % pageSize > 0 && i == pageNum - 1) entryBeans.size % pageSize else pageSize
                for (j in 0 until maxSize) {
                    if (entryBeans.size > pageSize * i + j) {
                        entries.add(entryBeans[pageSize * i + j])
                    }
                }
                // The slice is handed over before the pager creates the page's view, which is when
                // EntryPageFragment reads it.
                fragment.setEntries(entries)
                fragmentList.add(fragment)
            }
            for (i in 0 until fragmentList.size) {
                dotView = View(activity)
                if (i == 0) {
                    dotView?.setBackgroundResource(R.drawable.bg_circle_black)
                } else {
                    dotView?.setBackgroundResource(R.drawable.bg_circle_gray)
                }
                val params = LinearLayout.LayoutParams(ResourceUtils.dpToPxInt(5),
                        ResourceUtils.dpToPxInt(5))
                // Dots are added only when there is more than one page, so a single page shows no
                // indicator. Each dot, including the first, gets a 6dp left margin.
                if (fragmentList.size > 1) {
                    params.leftMargin = ResourceUtils.dpToPxInt(6)
                    mPointContainer.addView(dotView, params)
                }
            }
            val adapter = EntryPagerAdapter(childFragmentManager, fragmentList)
            mViewPager.adapter = adapter
            // In RTL the first page sits at the far end, so the pager opens on index pageNum - 1.
            if (ResourceUtils.isRtl()) {
                mViewPager.setCurrentItem(pageNum - 1, false)
            } else {
                mViewPager.setCurrentItem(0, false)
            }
            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    var position = position
                    if (ResourceUtils.isRtl()) {
                        // In RTL the pages run backwards, so the dot index counts back from the last page
                        mPointContainer.getChildAt(currentPosition)?.setBackgroundResource(R.drawable.bg_circle_gray)
                        // (entryBeans.size - 1) / pageSize equals pageNum - 1. With 19 beans that
                        // is 18 / 8 = 2, so pager position 2 lights dot 0 and position 0 lights
                        // dot 2.
                        mPointContainer.getChildAt((entryBeans.size - 1) / pageSize - position)?.setBackgroundResource(R.drawable.bg_circle_black)
                        position = (entryBeans.size - 1) / pageSize - position
                    } else {
                        mPointContainer.getChildAt(currentPosition)?.setBackgroundResource(R.drawable.bg_circle_gray)
                        mPointContainer.getChildAt(position)?.setBackgroundResource(R.drawable.bg_circle_black)
                    }
                    // Stores the dot index, so the next selection grays the correct dot in both
                    // directions.
                    currentPosition = position
                }

            })
        }
    }

    /**
     * The list is kept by reference and read only when the view is built, so it must be set before
     * onViewCreated.
     */
    fun setEntryBeans(entryBeans: MutableList<ProfileEntryBean>) {
        this.entryBeans = entryBeans
    }

    fun setUserId(userId: String?) {
        // A null id keeps the previous value.
        userId ?: return
        this.userId = userId
    }

    override fun onClick(v: View?) {
    }
}
