/*
 * Shows a language list during the new-user guide and applies the chosen language to the app. The
 * presenter delivers the list through showLanguages into a component adapter holding one
 * NuxLanguageAdapter. A pick arrives in onLanguageSelected, which stores the code, resets the app
 * to the new locale and tells the presenter. A 7-second timer started in onCreate picks the first
 * listed language if the user has not acted first. A container touch, a back press, a pick or
 * destruction cancels that timer, and back press never leaves the page.
 */
package com.lorrenia.quasato.user.guide

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.lorrenia.common.utils.LanguageUtils
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.ViewFinders
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.adapter.NuxLanguageAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit

class NuxLanguageActivity : PresenterActivity<ContentLanguageContract.ContentLanguagePresenter, ContentLanguageContract.ContentLanguageView>(), NuxLanguageAdapter.LanguageSelectListener, ContentLanguageContract.ContentLanguageView {

    private val rccRecycler: RecyclerView by ViewFinders.bindView(this, R.id.rcc_recycler)

    private val mContainer: RelativeLayout by ViewFinders.bindView(this, R.id.nsv_nux_language_container)

    private val adapter = com.quavarex.lego.ComponentAdapter()

    private var timerDisposable: Disposable? = null

    override fun createPresenter(): LanguagePresenter {
        return LanguagePresenter()
    }


    override fun getPage(): String {
        return "nux_language"
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.user_activity_nux_language)

        adapter.addComponent(NuxLanguageAdapter(this))
        // Returns false, so the touch still reaches the inner views. A touch-down only stops the
        // timer and repeats the prompt.
        mContainer.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    cancelTimer()
                    ToastUtils.showShort(R.string.please_choose_language)
                }
            }

            return@setOnTouchListener false
        }
        startTimer()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setSwipeBackEnable(this, false)
    }

    override fun onDestroy() {
        cancelTimer()
        super.onDestroy()
    }

    /**
     * This runs after setContentView, so the recycler view exists when the adapter is attached.
     */
    override fun onContentChanged() {
        rccRecycler.adapter = adapter
    }

    override fun onBackPressed() {
        cancelTimer()
        ToastUtils.showShort(R.string.please_choose_language)
    }

    override fun showLanguages(data: List<Any>, from: String) {
        // Each delivery logs its source before the adapter's models are replaced.
        EventLogger.getInstance().trackClick("nux_language_content_show", mapOf("from" to from))
        adapter.updateModels(data)
    }

    private fun applyLocale(locale: Locale) {
        // The stored code uses a hyphen, so a Locale printing pt_BR is saved as pt-BR.
        saveLanguage(locale.toString().replace('_', '-'))
        AppRouter.setLanguageAndResetApp(this, locale)
        finish()
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)

    }

    override fun onLanguageSelected(code: String?) {
        EventLogger.getInstance().trackClick("nux_language_apply", mapOf("language" to code))
        cancelTimer()
        // A null code closes the page with the fade animation and leaves the language unchanged.
        if (code != null) {
            applyLocale(LanguageUtils.getLocale(code))
            presenter().selectLanguage(code)
        } else {
            finish()
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
        }
    }

    private fun saveLanguage(code: String) {
        AppPreferences.contentLanguageCode = code
    }

    // Applies the first listed language if the user has not chosen one within 7 seconds
    private fun startTimer() {
        timerDisposable = Observable.timer(7, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only a first model of type NuxLanguageModel with a non-null code is applied.
                    // In every other case the timer ends without effect.
                    val list = adapter.models
                    (list.firstOrNull() as? NuxLanguageAdapter.NuxLanguageModel)?.apply {
                        code?.let {
                            applyLocale(LanguageUtils.getLocale(it))
                            presenter().selectLanguage(it)
                            finish()
                            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
                        }
                    }
                }, {

                })
    }

    private fun cancelTimer() {
        // Does nothing when no timer was started or it is already disposed, so it can run from
        // several places.
        timerDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }
}
