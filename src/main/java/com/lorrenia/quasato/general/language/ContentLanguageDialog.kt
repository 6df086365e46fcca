/*
 * Shows a full-screen, first-run dialog where the user picks a content language from a two-column
 * grid, and applies that choice when the dialog is dismissed. The presenter loads the list,
 * onLanguagesLoaded fills the shared languages list that the adapter renders, and
 * syncSelectedLanguage and selectItem keep each item's selected flag in step with
 * presenter.selectedLanguage. A 15-second timer restarts on every user interaction; if it fires,
 * the first item is chosen and the dialog closes. On dismiss, onDismiss logs the close reason,
 * then applyLanguage stores the code and may reset the app locale, depending on the English
 * switch.
 */
package com.lorrenia.quasato.general.language

import android.animation.Animator
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lorrenia.common.utils.LanguageUtils
import com.lorrenia.common.utils.ViewBounceAnimator
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.general.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit

class ContentLanguageDialog : BaseFragment(), LanguageContract.LanguageView {

    private var recyclerView: RecyclerView? = null
    private var adapter: LanguageAdapter? = null
    private var timerDisposable: Disposable? = null
    private var noContentView: NoContentView? = null
    private var loadingView: STLoadingView? = null
    private var noContentLayout: View? = null
    private var englishSwitch: SwitchCompat? = null
    private var paused: Boolean = false
    private val presenter: LanguageSelectPresenter by lazy { LanguageSelectPresenter(this) }
    private val languages: MutableList<LanguageItem> = mutableListOf()
    private var autoDismiss = false

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // The full-screen style is set here because a DialogFragment's style must be chosen before
        // its dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ChooseLanguageDialogFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists when onCreateView runs, so its window can take the enter and
        // exit animation here.
        dialog.window?.run {
            setWindowAnimations(R.style.Animation_Dialog_Choose_Gender)
        }
        return inflater.inflate(R.layout.trend_content_language, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        // This runs before the views are looked up, so navigation hiding starts as soon as the
        // view exists, and only on devices that report a navigation bar.
        hideSystemUi()
        super.onViewCreated(view, state)
        noContentView = view.findViewById<View>(R.id.no_content_view) as NoContentView
        loadingView = view.findViewById<View>(R.id.loading_view) as STLoadingView
        recyclerView = view.findViewById<View>(R.id.rcy_content_language_list) as RecyclerView
        noContentLayout = view.findViewById(R.id.lyt_no_content)
        englishSwitch = view.findViewById(R.id.english_switch)

        noContentView?.hideLogo()
        // The retry tap loads the list again only when the network is available; otherwise it
        // shows a toast and stops the auto-select timer, so the dialog stays open on the empty
        // state.
        noContentView?.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.showShort(R.string.no_network_toast)
                    cancelTimer()
                } else {
                    noContentView?.visibility = View.GONE
                    loadingView?.visibility = View.VISIBLE
                    presenter.loadLanguages("install")
                }
            }
        })
        // A tap on the surrounding layout does not select anything; it reminds the user to choose
        // and restarts the 15-second countdown.
        view.findViewById<RelativeLayout>(R.id.rl_language_view).setOnClickListener {
            ToastUtils.showShort(R.string.please_choose_language)
            cancelTimer()
            startTimer()
        }
        setupAdapter()

        // The switch is reset on each view creation; the switch is unchecked before its listener
        // is attached, so this reset does not write contentLanguageEqApp.
        AppPreferences.contentLanguageSwitch = 0
        englishSwitch?.isChecked = false
        englishSwitch?.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.contentLanguageSwitch = if (isChecked) 1 else 0
            // When the switch is checked, contentLanguageEqApp becomes false, so updateLocale
            // later leaves the app locale unchanged.
            AppPreferences.contentLanguageEqApp = !isChecked
            // Cancelling first matters because startTimer overwrites timerDisposable, which would
            // leave the old timer running with nothing able to dispose it.
            cancelTimer()
            startTimer()
        }

        dialog.setCanceledOnTouchOutside(false)
        // Returning true consumes the back key, so back never closes the dialog; it only shows the
        // reminder and restarts the countdown.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ToastUtils.showShort(R.string.please_choose_language)
                cancelTimer()
                startTimer()
                true
            } else {
                false
            }
        }
        presenter.loadLanguages("install")
        startTimer()
        EventLogger.getInstance().logEvent("nux_language", "page_open", "", "", null)
    }

    /**
     * A null or empty result keeps any earlier list, and the no-content view with its retry button
     * appears only when the list is still empty.
     */
    override fun onLanguagesLoaded(languageList: List<LanguageItem>?) {
        loadingView?.visibility = View.GONE
        languageList?.run {
            if (!isEmpty()) {
                languages.clear()
                languages.addAll(this)
                syncSelectedLanguage()
            }
        }
        adapter?.notifyDataSetChanged()
        noContentLayout?.visibility = if (languages.isEmpty()) View.VISIBLE else View.GONE
        if (languages.isEmpty()) {
            noContentView?.visibility = View.VISIBLE
        }
    }

    // After 15 seconds without input, the first language is highlighted, selected and the dialog closes.
    private fun startTimer() {
        // The timer emits on the main thread because the callback touches views. If item 0 has no
        // view holder yet, as? yields null and nothing happens.
        timerDisposable = Observable.timer(15, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val holder = recyclerView?.findViewHolderForAdapterPosition(0) as? LanguageItemHolder
                holder?.nameView?.setBackgroundResource(com.lorrenia.quasato.general.R.drawable.icon_choose_language_select)
                holder?.itemView?.run {
                    ViewBounceAnimator.animateBounce(this, object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            // The selection and dismissal run only when the first item has a
                            // non-null code. autoDismiss marks the close as automatic for
                            // reportClose.
                            adapter?.items?.getOrNull(0)?.code?.let {
                                selectItem(0)
                                adapter?.notifyDataSetChanged()
                                autoDismiss = true
                                dismissAllowingStateLoss()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }
                    })
                }
            }, { })
    }

    private fun cancelTimer() {
        timerDisposable?.run {
            if (!isDisposed) dispose()
        }
        timerDisposable = null
    }

    /**
     * The list is empty at this point, so the sync has no effect and the loading and no-content
     * layouts stay visible until onLanguagesLoaded replaces them.
     */
    private fun setupAdapter() {
        syncSelectedLanguage()
        recyclerView?.layoutManager = GridLayoutManager(context, 2)
        adapter = LanguageAdapter(languages, object : LanguageAdapter.LanguageSelectListener {
            override fun onLanguageSelected(languageHolder: LanguageItemHolder) {
                // adapterPosition can be -1 while the item is being laid out, and selectItem
                // ignores any out-of-range index.
                selectItem(languageHolder.adapterPosition)
                adapter?.notifyDataSetChanged()
                EventLogger.getInstance().trackClick(presenter.selectedLanguage?.name, null)
                // The timer is stopped before the bounce so it cannot also fire and select item 0
                // while this dismissal is pending.
                cancelTimer()
                ViewBounceAnimator.animateBounce(languageHolder.itemView, object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        autoDismiss = false
                        dismissAllowingStateLoss()
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
            }
        })
        recyclerView?.adapter = adapter
        noContentLayout?.visibility = View.VISIBLE
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * First marks the item whose code matches the stored code; if several match, the last one
     * wins. If none match, it falls back to "en". If neither exists, every item ends up unselected
     * and selectedLanguage stays null.
     */
    private fun syncSelectedLanguage() {
        presenter.selectedLanguage = null
        if (!languages.isEmpty()) {
            val langCode = AppPreferences.contentLanguageCode
            for (item in languages) {
                item.selected = item.code == langCode
                if (item.selected) {
                    presenter.selectedLanguage = item
                }
            }
        }
        if (presenter.selectedLanguage == null) {
            for (item in languages) {
                item.selected = item.code == "en"
                if (item.selected) {
                    presenter.selectedLanguage = item
                }
            }
        }

    }

    /**
     * Does nothing when the index is out of range or the item is already selected. Example: [en
     * selected, fr], index 1 gives en=false, fr=true and selectedLanguage=fr; index 0 changes
     * nothing.
     */
    private fun selectItem(itemIndex: Int) {
        if (!languages.isEmpty() && itemIndex >= 0 && itemIndex < languages.size && (!languages[itemIndex].selected)) {
            for (i in 0 until languages.size) {
                languages[i].selected = i == itemIndex && !languages[i].selected
            }
            presenter.selectedLanguage = languages[itemIndex]
        }
    }

    /**
     * Runs on every dismiss. A missing or unselected choice only shows a tip, and a code equal to
     * the stored one is not saved again.
     */
    private fun applyLanguage() {
        presenter.selectedLanguage?.run {
            if (!selected) {
                ToastUtils.showShort(R.string.content_apply_tip)
            } else {
                if (code != AppPreferences.contentLanguageCode) {
                    saveLanguage()
                }
            }
        } ?: ToastUtils.showShort(R.string.content_apply_tip)
    }

    private fun saveLanguage() {

        presenter.selectedLanguage?.name?.let {
            // Keeps the text before the first "(", or the whole name if there is none. For
            // example, "English (US)" becomes "English " with its trailing space.
            AppPreferences.settingLanguageShowName = it.substringBefore("(", it)
        }
        presenter.selectedLanguage?.code?.let {
            AppPreferences.contentLanguageCode = it
        }

        presenter.saveLanguage(presenter.selectedLanguage?.code)
        updateLocale(presenter.selectedLanguage?.code)
    }

    /**
     * Only the part before "-" is used as the language. For example, "pt-BR" gives Locale("pt",
     * country from LanguageUtils), and a null code gives "".
     */
    private fun updateLocale(langCode: String?) {
        if (AppPreferences.contentLanguageEqApp) {
            context?.run {
                val code = langCode?.substringBefore("-", langCode) ?: ""
                var countryCode = LanguageUtils.getCountryCode(code)
                AppRouter.setLanguageAndResetApp(this, Locale(code, countryCode))
            }

        }
    }

    /**
     * The order is: notify the listener, log the close reason, apply the selection, then stop the
     * timer so it cannot fire after the dialog is gone.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed()
        reportClose()
        applyLanguage()
        cancelTimer()
    }

    private fun reportClose() {
        // "auto" is sent only when the timer selected item 0; a tapped item resets autoDismiss to
        // false.
        val params: HashMap<String, Any> = hashMapOf("reason" to if (autoDismiss) "auto" else "click")
        EventLogger.getInstance().logEvent("nux_language", "page_close", "", "", params)
    }

    private fun hideSystemUi() {
        context?.let { ctx ->
            dialog?.window?.run {
                if (DeviceUtils.hasNavigationBar(ctx, this)) {
                    dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // The listener applies the full hide flags again whenever the system UI
                    // visibility changes.
                    dialog?.window?.decorView?.setOnSystemUiVisibilityChangeListener(SystemUiListener(ctx, this@ContentLanguageDialog))

                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown while the dialog is not visible; paused lets onResume restart a
        // fresh 15-second timer.
        paused = true
        cancelTimer()
    }

    override fun onResume() {
        super.onResume()
        // The first onResume does not start a timer, because onViewCreated already started one and
        // a second start would replace the first one's handle.
        if (paused) {
            paused = false
            startTimer()
        }
    }

    override fun onStart() {
        super.onStart()
        activity?.run {
            val params = dialog?.window?.attributes
            // Example: if the screen height is 1920 px, the status bar is 72 px and dpToPx(25F)
            // gives 75, the window height is 1773 px.
            params?.height = DeviceUtils.getScreenHeight() - DeviceUtils.getStatusBarHeightRes(this) - DensityUtils.dpToPx(25F)
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialog?.window?.attributes = params
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class SystemUiListener(private val ctx: Context, private val fragment: ContentLanguageDialog) : View.OnSystemUiVisibilityChangeListener {
        override fun onSystemUiVisibilityChange(visibility: Int) {
            // From KitKat on, immersive sticky lets swiped-in bars hide again by themselves; older
            // versions fall back to low profile.
            val uiOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            } else {
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE)
            }
            fragment.dialog.window?.decorView?.systemUiVisibility = uiOptions
        }
    }

    /**
     * create gives the dialog an empty arguments Bundle. The listener is kept in the instance
     * field, not in that Bundle.
     */
    companion object Factory {
        @JvmStatic
        fun create(listener: DismissListener): ContentLanguageDialog {
            return ContentLanguageDialog().apply {
                val args = Bundle()
                setArguments(args)
                dismissListener = listener
            }
        }
    }

    /**
     * Set by create and called from onDismiss; it stays null when the dialog is built without
     * create.
     */
    private var dismissListener: DismissListener? = null

    interface DismissListener {
        fun onDismissed()
    }

}
