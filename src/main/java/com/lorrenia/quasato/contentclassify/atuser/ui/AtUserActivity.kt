/*
 * Screen for picking a user to mention. It shows a recommended list and switches to a search
 * result fragment as text is typed. The chosen user is returned to the caller as an activity
 * result. Typed text passes through a debounced stream into showSearchResult or hideSearchResult.
 * A pick from a fragment arrives in onUserSelected, goes to the presenter to be recorded, and
 * comes back through onUserChosen, which sets the result and finishes. canCommit turns false in
 * onSaveInstanceState and true again in onResumeFragments, and the show and hide transactions run
 * only while it is true.
 */
package com.lorrenia.quasato.contentclassify.atuser.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.preference.RemoteConfigManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.atuser.AtUserBasePresenter
import com.lorrenia.quasato.contentclassify.atuser.AtUserHost
import com.lorrenia.quasato.contentclassify.atuser.AtUserView
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent
import com.lorrenia.quasato.contentclassify.atuser.presenter.AtUserPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class AtUserActivity : PresenterActivity<AtUserBasePresenter, AtUserView>(), View.OnClickListener, AtUserHost, AtUserView {

    private val flContent: FrameLayout by bindView(R.id.fl_content_activity_topic_search)

    val etInput: EditText by bindView(R.id.et_input_activity_topic_search)
    val tvCancel: TextView by bindView(R.id.tv_cancel_activity_topic_search)

    /**
     * Both are assigned in setupFragments during onCreate; reading either before then throws.
     */
    lateinit var recommendAtUserFragment: RecommendAtUserFragment
    lateinit var searchAtUserResultFragment: AtUserSearchFragment
    // Fragment transactions are only committed while the state has not been saved
    private var canCommit = true

    override fun createPresenter(): AtUserBasePresenter {
        return createAtUserPresenter()
    }

    fun createAtUserPresenter(): AtUserBasePresenter {
        return AtUserPresenter()
    }

    /**
     * The theme is applied before setContentView so the layout inflates with it, and the fragments
     * are set up before the listeners because the text stream uses searchAtUserResultFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_topic_search)
        setupFragments()
        initSearchListeners()
    }

    private fun initSearchListeners() {
        // The Done action only hides the keyboard and starts no search.
        addDisposable(RxTextView.editorActionEvents(etInput)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<TextViewEditorActionEvent> {
                    override fun accept(event: TextViewEditorActionEvent) {
                        if (event.actionId() == EditorInfo.IME_ACTION_DONE) {
                            hideSoftInput()
                        }
                    }

                }))
        // skip(1) drops the first event, and debounce waits the remotely configured number of
        // milliseconds after the last change. For example, with a 300 ms delay, typing "a" then
        // "b" 100 ms apart yields one search, for "ab".
        addDisposable(RxTextView.textChangeEvents(etInput).skip(1).debounce(RemoteConfigManager.instance.getLong("search_instant_delay"), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<TextViewTextChangeEvent> {
                    override fun accept(event: TextViewTextChangeEvent) {
                        val content = event.text().toString()
                        LogUtils.debug("输入变化：$content")
                        // Clearing the box hides the search fragment, leaving the recommended list
                        // that shares the container.
                        if (content.isEmpty()) {
                            hideSearchResult()
                        } else {
                            showSearchResult(content)
                        }
                    }

                }))

        etInput.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_searchbar_atuser, 0, 0, 0)
        etInput.hint = ResourceUtils.getString(R.string.search_at_hint_v2)
        etInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // An empty query returns false, which leaves the key to default handling;
                // otherwise the whole text is searched with searchAll and the keyboard is closed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val text = etInput.text
                    if (text == null || text.length == 0) {
                        return false
                    }
                    searchAtUserResultFragment.searchAll(etInput.text.toString())
                    KeyboardHelper.hideKeyboard(this@AtUserActivity)
                    return true
                }
                return false
            }

        })
        tvCancel.setOnClickListener(this)
    }

    /**
     * The fragment is added on the first non-empty query and only shown after that. search is
     * still called when the transaction is skipped.
     */
    private fun showSearchResult(content: String) {
        if (canCommit && isActivityAlive()) {
            if (searchAtUserResultFragment.isAdded) {
                supportFragmentManager.beginTransaction().show(searchAtUserResultFragment).commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().add(R.id.fl_content_activity_topic_search, searchAtUserResultFragment).commitAllowingStateLoss()
            }
        }

        searchAtUserResultFragment.search(content)
    }

    /**
     * Unlike showSearchResult, the reset is skipped along with the transaction while canCommit is
     * false.
     */
    private fun hideSearchResult() {
        if (canCommit && isActivityAlive()) {
            searchAtUserResultFragment.resetSearch()
            supportFragmentManager.beginTransaction().hide(searchAtUserResultFragment).commitAllowingStateLoss()
        }
    }

    private fun notifyUserSelected(user: AtUserComponent.Model) {
        getPresenter().saveHistoryData(user)
    }

    /**
     * Reached from the presenter after the history save. The Parcelable model goes under
     * "choose_at_user" for the caller's onActivityResult.
     */
    override fun onUserChosen(user: AtUserComponent.Model) {
        val data = Intent()
        data.putExtra("choose_at_user", user)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun setupFragments() {
        // After recreation, the fragment manager already holds the restored fragment, so the
        // tagged one is reused instead of a second one being added.
        recommendAtUserFragment = supportFragmentManager.findFragmentByTag("recommend_at_user") as? RecommendAtUserFragment
                ?: RecommendAtUserFragment.newInstance()
        if (!recommendAtUserFragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content_activity_topic_search, recommendAtUserFragment, "recommend_at_user")
                    .commitAllowingStateLoss()
        }
        // Restored or created here; a new one is only added to the container on the first non-empty query.
        searchAtUserResultFragment = supportFragmentManager.fragments.filterIsInstance<AtUserSearchFragment>().firstOrNull()
                ?: AtUserSearchFragment.newInstance()
    }

    private fun applyTheme() {
        val id: Int;
        // Only the exact string "dark" selects the dark style; any other value, or a missing
        // extra, gives the light one.
        if (intent.getStringExtra(KEY_THEME) == "dark") {
            id = R.style.AppTheme_NoActionBar_SearchTopic_Dark
        } else {
            id = R.style.AppTheme_NoActionBar_SearchTopic_Light
        }
        setTheme(id)
    }

    /**
     * Every launcher opens the picker for a result and stores the theme under KEY_THEME;
     * startForResult simply calls the Activity overload of start.
     */
    companion object LAUNCHER {
        const val KEY_THEME: String = "theme_key"

        fun start(ctx: Activity, requestCode: Int, theme: String) {
            val intent = Intent(ctx, AtUserActivity::class.java)
            intent.putExtra(KEY_THEME, theme)
            ctx.startActivityForResult(intent, requestCode)
        }

        fun startForResult(ctx: Activity, requestCode: Int, theme: String) = start(ctx, requestCode, theme)

        fun start(fragment: Fragment, requestCode: Int, theme: String) {
            // The fragment's activity supplies the context, while the fragment starts the
            // activity, so the result is delivered to the fragment.
            val intent = Intent(fragment.activity, AtUserActivity::class.java)
            intent.putExtra(KEY_THEME, theme)
            fragment.startActivityForResult(intent, requestCode)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel_activity_topic_search -> finish()
        }
    }

    private fun hideSoftInput() {
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?

        if (imm != null) {
            imm.hideSoftInputFromWindow(etInput.windowToken, 0)
        }
    }

    /**
     * Called by a fragment through AtUserHost when a row is picked.
     */
    override fun onUserSelected(user: AtUserComponent.Model) {
        notifyUserSelected(user)
    }

    /**
     * Fragments are resumed again, so show and hide transactions may run.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        canCommit = true;
    }

    /**
     * After the state is saved, show and hide transactions are skipped until onResumeFragments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        canCommit = false;
    }

    /**
     * On a press outside the focused EditText the keyboard is hidden, and the event is still
     * dispatched as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action === MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (SystemUtils.isTouchOutsideEditText(v, ev)) {
                KeyboardHelper.hideKeyboard(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
