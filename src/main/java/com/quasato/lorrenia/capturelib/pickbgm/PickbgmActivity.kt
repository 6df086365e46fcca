/*
 * Lets the user choose background music from three fragments stacked in one container:
 * SynopsisFragment (tag main), BgmCategoryFragment (cate) and BgmSearchFragment (search). Listener
 * callbacks from those fragments hide the current tag and show the next one, and they also update
 * the title and close icon. currentTag decides where back navigation goes. Picking an audio
 * returns it under extra_bgm_result with RESULT_OK, and leaving from main returns RESULT_CANCELED.
 */
package com.quasato.lorrenia.capturelib.pickbgm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.widget.ImageView
import android.widget.TextView
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmSelectListener
import com.quasato.lorrenia.capturelib.pickbgm.favorite.FavoriteUtils
import com.quasato.lorrenia.capturelib.pickbgm.synopsis.BgmCategoryFragment
import com.quasato.lorrenia.capturelib.pickbgm.synopsis.BgmSearchFragment as SearchBgmFragment
import com.quasato.lorrenia.capturelib.pickbgm.synopsis.SynopsisFragment
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.event.AppEventBus
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.bean.LabelBean

class PickbgmActivity : TrackedActivity(), BgmSelectListener {

    /**
     * Cleared in onSaveInstanceState and set again in onResumeFragments, this flag gates every
     * fragment transaction issued after creation.
     */
    private var isResumed2 = false

    private var fragmentManager: FragmentManager? = null

    /**
     * Each lazy lookup reuses a fragment restored under its tag after recreation and falls back to
     * a new instance only when none exists.
     */
    private val synopsisFragment by lazy { (supportFragmentManager.findFragmentByTag("main") as? SynopsisFragment) ?: SynopsisFragment() }

    private val categoryFragment by lazy { (supportFragmentManager.findFragmentByTag("cate") as? BgmCategoryFragment) ?: BgmCategoryFragment.newInstance() }

    private val searchBgmFragment by lazy { (supportFragmentManager.findFragmentByTag("search") as? SearchBgmFragment) ?: SearchBgmFragment() }

    //当前显示的fragment的tag
    private var currentTag = "main"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isResumed2 = true
        setContentView(R.layout.capturelib_activity_pickbgm)
        fragmentManager = supportFragmentManager
        // After recreation the fragment manager already holds the restored fragments, so adding
        // them again would duplicate them.
        if (savedInstanceState == null) {
            addInitialFragments()
        }
    }

    /**
     * Adds main after cate so main sits on top; search is added only when first needed.
     */
    private fun addInitialFragments() {
        val transaction = fragmentManager?.beginTransaction()
        transaction?.add(R.id.lyt_content, categoryFragment, "cate")
        transaction?.add(R.id.lyt_content, synopsisFragment, "main")
        transaction?.commitAllowingStateLoss()
    }

    /**
     * Runs after setContentView, so the bound close button exists at this point; pressing close
     * behaves like back.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        ivClose.setOnClickListener {
            handleBack()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isResumed2 = false
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        isResumed2 = true
    }


    /**
     * Switches to the search fragment and adds it under tag search the first time, but only if the
     * same transaction gate used in showFragment passes.
     */
    override fun clear() {
        hideFragment("main")
        currentTag = "search"
        mTvTitle.text = ResourceUtils.getString(R.string.capture_bgm_search_title)
        if (searchBgmFragment.isAdded) {
            showFragment("search")
        } else {
            if (isResumed2 && !isActivityValid) {
                val transaction = fragmentManager?.beginTransaction()
                transaction?.add(R.id.lyt_content, searchBgmFragment, "search")
                transaction?.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Switches from the current fragment, and always from search, to the category page; the close
     * icon becomes a back arrow because back now returns to main.
     */
    override fun onLabelSelected(bgmCategory: LabelBean) {
        hideFragment(currentTag)
        hideFragment("search")
        ivClose.setImageResource(R.drawable.navigation_back_black)
        mTvTitle.text = bgmCategory?.text
        currentTag = "cate"
        showFragment("cate")
        categoryFragment.setCategory(bgmCategory)
    }

    /**
     * Does nothing when no fragment carries the tag or the gate fails, even though callers have
     * already changed currentTag and the title.
     */
    private fun showFragment(fTag: String) {
        val fragment: Fragment? = fragmentManager?.findFragmentByTag(fTag)
        if (isResumed2 && !isActivityValid && fragment != null) {
            fragmentManager?.beginTransaction()?.show(fragment)?.commitNowAllowingStateLoss()
        }
    }

    override fun reset() {
        hideFragment(currentTag)
        ivClose.setImageResource(R.drawable.capture_topnav_close_black)
        mTvTitle.text = ResourceUtils.getString(R.string.capture_bgm_select_music)
        currentTag = "main"
        showFragment("main")
    }

    /**
     * Leaving main or search posts a FavoriteUtils event on AppEventBus before the hide
     * transaction runs.
     */
    private fun hideFragment(fTag: String) {
        if (fTag == "main" || fTag == "search") {
            AppEventBus.getInstance().post(FavoriteUtils())
        }
        val fragment: Fragment? = fragmentManager?.findFragmentByTag(fTag)
        if (isResumed2 && !isActivityValid && fragment != null) {
            fragmentManager?.beginTransaction()?.hide(fragment)?.commitNowAllowingStateLoss()
        }
    }

    /**
     * Reuses the launching intent when one exists, so its extras travel back together with the
     * chosen audio.
     */
    override fun onAudioSelected(audio: CaptureAudioModel) {
        val intent = intent ?: Intent()
        intent.putExtra("extra_bgm_result", audio)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun refreshSystemUi() {

    }


    override fun onBackPressed() {
        handleBack()
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun handleBack() {
        when (currentTag) {
            "main" -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            "search" -> reset()
            "cate" -> reset()
        }
    }

    private val ivClose: ImageView by bindView(R.id.imb_close)
    private val mTvTitle: TextView by bindView(R.id.txt_title)

    companion object {

    }

}
