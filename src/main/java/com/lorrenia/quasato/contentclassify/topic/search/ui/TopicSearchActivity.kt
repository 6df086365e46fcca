/*
 * Hosts the topic search screen, which another activity opens for a result, letting the user pick
 * a recommended topic or type a query. Typing is debounced and drives the search-result fragment,
 * which is stacked in the same container over the recommend fragment, shown on non-empty text and
 * hidden when the text is cleared. A chosen or typed topic goes to TopicHistorySavePresenter,
 * which saves it and calls returnChosenTopic; that call finishes the screen with RESULT_OK and the
 * topic name and id as extras.
 */
package com.lorrenia.quasato.contentclassify.topic.search.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.preference.RemoteConfigManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.keyboard.KeyboardHelper
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.topic.search.TopicSelectCallback
import com.lorrenia.quasato.contentclassify.topic.search.TopicSelectContract
import com.lorrenia.quasato.contentclassify.topic.search.presenter.TopicHistorySavePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class TopicSearchActivity : PresenterActivity<TopicSelectContract.TopicSelectPresenter, TopicSelectContract.TopicSelectView>(), View.OnClickListener, TopicSelectCallback, TopicSelectContract.TopicSelectView {

    lateinit var recommendTopicFragment: RecommendTopicFragment
    lateinit var searchTopicResultFragment: SearchTopicResultFragment

    val etInput: EditText by bindView(R.id.et_input_activity_topic_search)

    val tvCancel: TextView by bindView(R.id.tv_cancel_activity_topic_search)

    private val flContent: FrameLayout by bindView(R.id.fl_content_activity_topic_search)

    // Fragment transactions are only run while the state has not been saved.
    private var isResumed = true

    /**
     * Read once from the launch intent. A missing extra or a null intent gives false, and the
     * value is passed to both fragments.
     */
    val isNeedRemoveTopicItem: Boolean by lazy {
        intent?.getBooleanExtra(KEY_IS_NEED_REMOVE_TOPIC, false).isTrue()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated views pick up the dark or
        // light style.
        applyTheme()
        setContentView(R.layout.activity_topic_search)
        initFragments()
        bindEvents()
    }

    private fun applyTheme() {
        if (intent.getStringExtra(THEME_KEY) == THEME_DARK) {
            setTheme(R.style.AppTheme_NoActionBar_SearchTopic_Dark)
        } else {
            setTheme(R.style.AppTheme_NoActionBar_SearchTopic_Light)
        }
    }


    private fun bindEvents() {
        // Pressing the keyboard's done action submits the raw text with id 0, since typed text has
        // no known topic id.
        addDisposable(RxTextView.editorActionEvents(etInput).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            if (event.actionId() == EditorInfo.IME_ACTION_DONE) {
                submitTopic(etInput.text.toString(), 0L)
            }
        })
        // skip(1) drops the current text that RxTextView emits on subscribe, so only user edits
        // trigger a search. The debounce delay, in milliseconds, comes from remote config under
        // search_instant_delay.
        addDisposable(RxTextView.textChangeEvents(etInput).skip(1).debounce(RemoteConfigManager.instance.getLong("search_instant_delay"), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
                    val query = event.text().toString()
                    LogUtils.debug("输入变化：$query")
                    // Clearing the field hides the result fragment, which reveals the recommend
                    // fragment again.
                    if (query.isEmpty()) {
                        hideSearchResult()
                    } else {
                        searchTopic(query)
                    }
                })
        tvCancel.setOnClickListener(this)
    }

    private fun searchTopic(content: String) {
        // Outside the resumed state the fragment is not added or shown, but the search below still
        // runs.
        if (isResumed && isActivityAlive()) {
            if (!searchTopicResultFragment.isAdded) {
                supportFragmentManager.beginTransaction().add(R.id.fl_content_activity_topic_search, searchTopicResultFragment).commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().show(searchTopicResultFragment).commitAllowingStateLoss()
            }
        }
        // The query is trimmed here, so a query of only spaces passes the isEmpty check above and
        // reaches search as an empty string.
        searchTopicResultFragment.search(content.trim())
    }

    private fun hideSearchResult() {
        if (isResumed && isActivityAlive()) {
            searchTopicResultFragment.clearResults()
            supportFragmentManager.beginTransaction().hide(searchTopicResultFragment).commitAllowingStateLoss()
        }
    }

    private fun initFragments() {

        // After recreation the FragmentManager already holds the restored fragments, so the
        // existing instance is reused instead of a second copy being added to the container.
        recommendTopicFragment = supportFragmentManager.fragments.filterIsInstance<RecommendTopicFragment>().firstOrNull()
                ?: RecommendTopicFragment.newInstance(isNeedRemoveTopicItem)
        if (!recommendTopicFragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content_activity_topic_search, recommendTopicFragment).commitAllowingStateLoss()
        }

        // The result fragment is restored or created here, and a new one is only added on the first non-empty query.
        searchTopicResultFragment = supportFragmentManager.fragments.filterIsInstance<SearchTopicResultFragment>().firstOrNull()
                ?: SearchTopicResultFragment.newInstance(isNeedRemoveTopicItem)

    }

    override fun onTopicSelected(topic: String, topicId: Long) {
        submitTopic(topic, topicId)
    }

    /**
     * Returns only the remove flag, without a chosen topic, and closes the screen.
     */
    override fun onClearHistory() {
        val intent = Intent()
        intent.putExtra(REMOVE_TOPIC, true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun submitTopic(topic: String, topicId: Long) {
        // Blank text closes the screen without setting a result. Otherwise the trimmed text is
        // handed to the presenter, which calls returnChosenTopic once saving ends.
        if (topic.isBlank()) {
            finish()
        } else {
            presenter.saveHistoryAndSelect(topic.trim(), topicId)
        }
    }

    /**
     * Called by the presenter after the history save completes or fails. The caller reads the
     * result by the CHOOSE_TOPIC and CHOOSE_TOPIC_ID keys.
     */
    override fun returnChosenTopic(topic: String, topicId: Long) {
        val intent = Intent()
        intent.putExtra(CHOOSE_TOPIC, topic)
        intent.putExtra(CHOOSE_TOPIC_ID, topicId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun createPresenter(): TopicSelectContract.TopicSelectPresenter = TopicHistorySavePresenter()

    override fun onResumeFragments() {
        super.onResumeFragments()
        isResumed = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isResumed = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The keyboard is hidden only by a press that begins outside the focused edit text, and
        // the event is always passed on to normal dispatch.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (SystemUtils.isTouchOutsideEditText(v, ev)) {
                KeyboardHelper.hideKeyboard(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel_activity_topic_search -> finish()
        }
    }

    companion object {
        private const val THEME_KEY = "theme_key"
        private const val THEME_DARK = "dark"
        private const val REMOVE_TOPIC = "remove_topic"
        private const val KEY_IS_NEED_REMOVE_TOPIC = "key_is_need_remove_topic"

        const val CHOOSE_TOPIC = "choose_topic"
        const val CHOOSE_TOPIC_ID = "choose_topic_id"

        /**
         * Launches for a result, so the chosen topic, or the remove flag, arrives in the caller's
         * onActivityResult under this requestCode.
         */
        fun start(ctx: Activity, requestCode: Int, theme: String ,isNeedRemoveTopic : Boolean = false) {
            val intent = Intent(ctx, TopicSearchActivity::class.java)
            intent.putExtra(THEME_KEY, theme)
            intent.putExtra(KEY_IS_NEED_REMOVE_TOPIC, isNeedRemoveTopic)
            ctx.startActivityForResult(intent, requestCode)
        }

        /**
         * Same launch as start, under a name that states a result is expected.
         */
        fun startForResult(ctx: Activity, requestCode: Int, theme: String, isNeedRemoveTopic: Boolean = false) =
                start(ctx, requestCode, theme, isNeedRemoveTopic)
    }
}
