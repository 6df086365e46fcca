/*
 * Shows a list of photo strings one per page in a ViewPager, with an "n/total" text above.
 * newInstance packs the list and start index into arguments, onCreate reads them back, and
 * onViewCreated builds the adapter, attaches it, jumps to the start page and draws the indicator.
 * A page-change listener then redraws the indicator on every selection. The inner adapter reads
 * the fragment's photos field directly, so that field must be set before the pager asks for pages.
 */
package com.lorrenia.quasato.reported

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import java.util.Locale

class AlbumBrowserFragment2 : TrackedFragment2() {
    private val photoPager: ViewPager by bindView(R.id.pager)

    private val txtIndicator: TextView by bindView(R.id.txt_indicator)


    /**
     * Evaluated once, on first use in onCreate, so a bundle assigned to arguments afterwards is
     * not seen here.
     */
    private val argumentsLazy by lazy { arguments }

    private var photos: ArrayList<String>? = null
    /**
     * Null only when there is no arguments bundle at all; onViewCreated then falls back to page 0.
     */
    private var currentIndex: Int? = 0

    private var pagerAdapter: PagerAdapter? = null

    private val chooseTv: TextView by bindView(R.id.txt_choose)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photos = argumentsLazy?.getStringArrayList("photos")
        // getInt gives 0 when the "current" key is absent, so a missing index opens the first
        // page.
        currentIndex = argumentsLazy?.getInt("current")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_album_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the adapter is assigned, because it creates pagerAdapter;
        // updateIndicator also dereferences that field.
        setupPager()
        photoPager.adapter = pagerAdapter
        // false jumps straight to the page without a scroll animation.
        photoPager.setCurrentItem(currentIndex ?: 0, false)
        // Draws the indicator for the page the pager actually shows; later pages are handled by
        // onPageSelected.
        updateIndicator(photoPager.currentItem)
    }

    private fun setupPager() {
        chooseTv.visibility = View.GONE
        pagerAdapter = PhotoPagerAdapter()
        photoPager.run {
            // Keeps up to 3 pages on each side of the current one created, so their images have
            // already started loading when the user swipes.
            offscreenPageLimit = 3
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    updateIndicator(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    /**
     * Converts the 0-based position to 1-based, e.g. position 2 of 5 photos gives "3/5";
     * Locale.ENGLISH keeps Western digits whatever the device locale.
     */
    private fun updateIndicator(curPos: Int) =
        txtIndicator.setText(
            String.format(
                Locale.ENGLISH, "%1\$d/%2\$d",
                curPos + 1, pagerAdapter!!.count
            )
        )

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class PhotoPagerAdapter : PagerAdapter() {
        override fun getCount(): Int =
            photos?.size ?: 0

        /**
         * Each page is keyed by the ImageView itself, the object instantiateItem returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        /**
         * Builds a fresh cropping ImageView per page, adds it to the container, then starts
         * loading the photo string into it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val photo = photos!![position]
            container.addView(imageView)
            ImageLoader.with(container.context).load(photo).into(imageView)
            return imageView
        }

        /**
         * Removes the same view that instantiateItem added and returned for this position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        /**
         * Puts the photos under "photos" and the start index under "current", the keys onCreate
         * reads back.
         */
        fun newInstance(
            mPhotos: ArrayList<String>,
            position: Int
        ): AlbumBrowserFragment2 {
            return AlbumBrowserFragment2().apply {
                arguments = Bundle().apply {
                    putStringArrayList("photos", mPhotos)
                    putInt("current", position)
                }
            }
        }
    }
}
