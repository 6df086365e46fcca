/*
 * Runs the full-screen guide: a pager of GuideFragment pages, with a dot indicator and a caption
 * that follow the selected page. The skip button and a long leftward swipe on the last page both
 * go through openMainAndFinish, which opens the main screen and closes this activity. onCreate
 * binds the views and loads the captions before calling initPager, which needs them.
 */
package com.lorrenia.quasato.guide

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.widget.TextView
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.banner.CircleIndicator
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * 引导页
 */
class GuideVersionAc : TrackedActivity() {

    private var viewPager: ViewPager? = null

    private var indicator: CircleIndicator? = null

    private var guideText: TextView? = null

    private var skipButton: TextView? = null

    private val descs: ArrayList<String> = ArrayList()

    /**
     * downX holds the touch-down x, and downY is reused to hold the release x, not a y value.
     */
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()

    /**
     * Last selected page, which the touch listener uses to detect the final page.
     */
    private var currentIndex: Int = 0

    private val mPagerAdapter: GuideFragmentAdapter by lazy {
        GuideFragmentAdapter(supportFragmentManager)
    }

    private val screenWidth: Int by lazy(ScreenUtils::getScreenWidth)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_guide_newers)
        viewPager = findViewById(R.id.view_pager)!!
        indicator = findViewById(R.id.indicator)!!
        guideText = findViewById(R.id.guide_text)!!
        skipButton = findViewById(R.id.skip_guide)!!
        descs.addAll(GuideConfig.getDescriptions())
        skipButton?.setOnClickListener { openMainAndFinish() }
        initPager()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    /**
     * Overridden with an empty body, so no system UI refresh happens here.
     */
    override fun refreshSystemUi() {
    }

    fun initPager() {
        indicator?.setCircleCount(descs.size)
        indicator?.mCurrentCircle = R.drawable.guide_viewpaper_point2
        indicator?.mOtherCircle = R.drawable.guide_viewpaper_point1

        viewPager?.adapter = mPagerAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentIndex = position
                guideText?.text = descs[position]
                indicator?.setActivePos(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // onPageSelected does not fire for the initial page, so the indicator and caption are set
        // by hand here, and descs must not be empty.
        indicator?.setActivePos(viewPager?.currentItem ?: 0)
        guideText?.text = descs[0]
        viewPager?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> downX = event.x
                MotionEvent.ACTION_UP -> {
                    downY = event.x
                    // Acts only on the last page, for a leftward swipe of at least a quarter of
                    // the screen. On a 1080 px screen the threshold is 270, so a touch-down at 900
                    // and a release at 600 qualify.
                    if (currentIndex == descs.size - 1 && downX - downY > 0) {
                        if (downX - downY >= screenWidth / 4) {
                            openMainAndFinish()
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_in)
                        }
                    }
                }
            }
            // Returning false lets the pager still handle the event, so swiping keeps working.
            return@setOnTouchListener false
        }
    }

    private fun openMainAndFinish() {
        indicator?.resetCircleRes()
        ActivityJumpUtil.openMain(this)
        finish()
    }

    class GuideFragmentAdapter(private val fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * The page count comes from the GuideConfig captions, the same list as descs, so
         * onPageSelected indexes stay in range.
         */
        override fun getItem(position: Int): Fragment = GuideFragment.newInstance(position)

        override fun getCount(): Int {
            return GuideConfig.getCount()
        }
    }

}
