/*
 * A full-screen dialog fragment that lets the user pick a content language from a two-column grid,
 * and use an English switch to choose whether content follows the app language. onViewCreated
 * binds the views, settles the stored switch preference and asks the presenter to load the
 * languages; onLanguagesLoaded then fills the shared languageList and marks the current choice.
 * Item taps, the switch, the outer view and the back key each end in dismissal. onDismiss reports
 * to the listener and, unless languageSelected is set, runs checkLanguageChange, which may store
 * the code and reset the app locale; the flags languageSelected and forceRefresh carry each
 * handler's decision to that point.
 */
package com.lorrenia.quasato.general.language

import android.animation.Animator
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.utils.LanguageUtils
import com.lorrenia.common.utils.ViewBounceAnimator
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPrefs
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.dialog.AlertDialogs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

class LanguageDialog : BaseFragment(), DialogInterface.OnShowListener, LanguageListContract.LanguageListCallback {
    private var recyclerView: RecyclerView? = null
    private var adapter: LanguageAdapter? = null
    private var noContentView: NoContentView? = null
    private var loadingView: STLoadingView? = null
    private var englishSwitch: SwitchCompat? = null
    private var noContentLayout: View? = null
    private var languageSwitchLayout: View? = null
    private var languageView: RelativeLayout? = null
    /**
     * When true at dismissal, onDismiss skips checkLanguageChange; it is set by the back key, the
     * outer view, tapping the already-selected item, or turning English on, and cleared when a new
     * item is selected.
     */
    private var languageSelected = false
    /**
     * Makes checkLanguageChange apply even when the code is unchanged, and makes applyLanguage
     * reset the locale even when content does not follow the app language.
     */
    private var forceRefresh = false
    private var changeListener: OnLanguageChangeListener? = null
    /**
     * Holds selectedLanguage, which the selection helpers, the dialogs and onDismiss all read and
     * write.
     */
    private val presenter: LanguageListPresenter by lazy {
        LanguageListPresenter(this)
    }
    /**
     * Backing list handed to the adapter; it is changed in place, so the grid only shows changes
     * after notifyDataSetChanged.
     */
    private val languageList: MutableList<LanguageItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ChooseLanguageDialogFullScreen)
    }

    override fun onStart() {
        super.onStart()
        activity?.let {
            val window = dialog?.window
            val lp = window?.attributes
            // Leaves room above the window, e.g. a 1920 px screen with a 72 px status bar at
            // density 3 gives 1920 - 72 - 75 = 1773 px.
            lp?.height = DeviceUtils.getScreenHeight() - DeviceUtils.getStatusBarHeightRes(it) - DensityUtils.dpToPx(25f)
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            window?.attributes = lp
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setWindowAnimations(R.style.Animation_FragmentDialog_ContentLang)
        return inflater.inflate(R.layout.trend_content_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupSystemUi()
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        bindClickListeners()
        EventLogger.getInstance().trackShow("content_language", null, null, null)
    }


    override fun onShow(dialog: DialogInterface?) {
        EventLogger.getInstance().trackShow("content_language", null, null, null)
    }


    private fun bindClickListeners() {
        noContentView?.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                // Retry from the empty view: with no network only a toast appears; otherwise the
                // spinner replaces the empty view and the "diy" list is requested again.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.showShort(R.string.no_network_toast)
                } else {
                    noContentView?.visibility = View.GONE
                    loadingView?.visibility = View.VISIBLE
                    presenter.loadLanguages("diy")
                }
            }
        })
        // Turning English on while content is not "en" resets the app to en-US and marks the
        // choice as made; turning it off marks it unmade and forced, so onDismiss applies the grid
        // choice. When content is already "en", only the preferences change.
        englishSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (AppPrefs.contentLanguageCode != "en" && isChecked) {
                context?.let {
                    languageSelected = true
                    forceRefresh = true
                    AppRouter.setLanguageAndResetApp(it, Locale("en", "US"))
                }
            } else if (AppPrefs.contentLanguageCode != "en" && !isChecked) {
                forceRefresh = true
                languageSelected = false
            }
            // The switch preference uses 1 for on and 0 for off; -1 is the unset value that
            // bindViews resolves.
            AppPrefs.contentLanguageSwitch = if (isChecked) 1 else 0
            AppPrefs.contentLanguageEqApp = !isChecked
            // Dismissal waits 300 ms on the main thread; errors from the timer are ignored.
            addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
                dismissAllowingStateLoss()
            }, {}))
        }
        languageView?.setOnClickListener {
            languageSelected = true
            dismissAllowingStateLoss()
        }
        // Returns true for every key, so all key events are consumed; back marks the choice as
        // made, so closing this way never applies a language.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                languageSelected = true
                dismissAllowingStateLoss()
            }
            true
        }
    }


    private fun bindViews(view: View) {
        noContentView = view.findViewById<View>(R.id.no_content_view) as NoContentView
        loadingView = view.findViewById<View>(R.id.loading_view) as STLoadingView
        recyclerView = view.findViewById<View>(R.id.rcy_content_language_list) as RecyclerView
        noContentLayout = view.findViewById(R.id.lyt_no_content)
        englishSwitch = view.findViewById(R.id.english_switch)
        languageSwitchLayout = view.findViewById(R.id.rl_language_switch)
        languageView = view.findViewById(R.id.rl_language_view)

        languageSwitchLayout?.visibility = View.VISIBLE
        noContentView?.hideLogo()
        recyclerView?.isNestedScrollingEnabled = false
        // Android N moved the locale into a list, so the first entry is used there and the older
        // single field below N.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0]
        } else {
            resources.configuration.locale
        }
        // Only the language part is compared, e.g. "pt-BR" becomes "pt".
        val contentLanguageCode = AppPrefs.contentLanguageCode.substringBefore("-")
        val localeLanguage = locale.language.substringBefore("_")
        // Resolves an unset switch: a content language that is neither English nor the device
        // language turns it on, e.g. content "es-MX" on a French device gives "es", so the switch
        // becomes 1; otherwise an unset switch with content following the app turns off, and any
        // other case stays -1.
        if (AppPrefs.contentLanguageSwitch == -1 && contentLanguageCode != "en" && contentLanguageCode != localeLanguage) {
            AppPrefs.contentLanguageSwitch = 1
            AppPrefs.contentLanguageEqApp = false
        } else if (AppPrefs.contentLanguageSwitch == -1 && AppPrefs.contentLanguageEqApp) {
            AppPrefs.contentLanguageSwitch = 0
            AppPrefs.contentLanguageEqApp = true
        }
        // Both 1 and an unresolved -1 show as checked; only 0 shows unchecked.
        englishSwitch?.isChecked = AppPrefs.contentLanguageSwitch != 0
        // The adapter is created before the load starts, so onLanguagesLoaded always has a grid to
        // refresh.
        setupRecyclerView()
        presenter.loadLanguages("diy")
        dialog.setCancelable(true)
    }

    /**
     * Asks whether to keep the current language or switch to English; it is reached from a tap on
     * an English item while the switch is off.
     */
    private fun showKeepLanguageDialog(position: Int) {
        val context = context
        if (isAdded && context != null) {
            val mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_content_language_select, null, false)
            val mCustomViewDialog = AlertDialogs.showViewDialog(context, mDialogView, false)
            mCustomViewDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            val mKeepTitle: TextView = mDialogView.findViewById(R.id.tv_keep_language_title)
            val mKeepContent: TextView = mDialogView.findViewById(R.id.tv_keep_language_content)
            val mReatinVideos: TextView = mDialogView.findViewById(R.id.tv_retain_videos)
            val mEnglishVideos: TextView? = mDialogView.findViewById(R.id.tv_change_to_english_videos)
            // Takes the text inside the parentheses, e.g. "Español (Spanish)" gives "Spanish"; a
            // name without parentheses is used whole.
            var languageName = presenter.selectedLanguage?.name?.substringAfter("(")?.substringBefore(")")
            mKeepTitle.text = String.format(resources.getString(R.string.app_content_language_keep), languageName)
            mKeepContent.text = String.format(resources.getString(R.string.app_content_language_change_english), languageName)
            mReatinVideos.text = String.format(resources.getString(R.string.app_content_keep_language), languageName)
            // Keeping the language turns the switch on and resets the app to en-US, with the
            // choice marked as made, so onDismiss applies nothing further.
            mReatinVideos.setOnClickListener {
                AppPrefs.contentLanguageEqApp = false
                AppPrefs.contentLanguageSwitch = 1
                languageSelected = true
                forceRefresh = true
                AppRouter.setLanguageAndResetApp(context, Locale("en", "US"))
                mCustomViewDialog?.dismiss()
            }
            // Choosing English turns the switch off and selects the tapped item; because
            // forceRefresh is set, the later dismissal applies it.
            mEnglishVideos?.setOnClickListener {
                forceRefresh = true
                AppPrefs.contentLanguageEqApp = true
                AppPrefs.contentLanguageSwitch = 0
                updateLanguageSelection(position)
                mCustomViewDialog?.dismiss()
            }

            // Either button closes this dialog, and its dismissal closes the fragment 300 ms
            // later.
            mCustomViewDialog?.setOnDismissListener {
                addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    dismissAllowingStateLoss()
                })
            }
            // Not cancelable, so only the two buttons can close it.
            mCustomViewDialog?.setCancelable(false)
            mCustomViewDialog?.show()
            val layoutParams: WindowManager.LayoutParams? = mCustomViewDialog?.window?.attributes
            // Integer division runs first, e.g. a width of 1079 gives 1079 / 5 * 4 = 860 px.
            layoutParams?.width = DeviceUtils.getScreenWidth() / 5 * 4
            mCustomViewDialog?.window?.attributes = layoutParams
        }
    }

    private fun setupSystemUi() {
        // Acts only on devices that report a navigation bar for this window.
        if (context != null && dialog?.window != null && DeviceUtils.hasNavigationBar(context!!, dialog!!.window)) {
            dialog!!.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            // Hide the navigation bar again whenever the system UI visibility changes
            dialog!!.window?.decorView?.setOnSystemUiVisibilityChangeListener {
                // KitKat and later get sticky immersive mode; older versions fall back to
                // low-profile mode.
                val uiOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE
                }
                dialog!!.window?.decorView?.systemUiVisibility = uiOptions
            }
        }
    }

    private fun checkLanguageChange() {
        // With no choice, or a choice not marked selected, a tip is shown and nothing is stored.
        if (null == presenter.selectedLanguage || presenter.selectedLanguage?.selected == false) {
            ToastUtils.showShort(R.string.content_apply_tip)
            return
        }
        // Applies when the chosen code differs from the stored one, e.g. stored "en" and chosen
        // "fr", or whenever a refresh was forced.
        if (presenter.selectedLanguage?.code != AppPrefs.contentLanguageCode || forceRefresh) {
            applyLanguageSettings()
        }
    }


    private fun setupRecyclerView() {
        // Runs before any load, so on the first call the list is usually empty and the selection
        // stays null.
        initSelection()
        recyclerView?.let {
            it.layoutManager = GridLayoutManager(context, 2)
            adapter = LanguageAdapter(languageList, listener = object : LanguageAdapter.LanguageSelectListener {
                override fun onLanguageSelected(languageHolder: LanguageItemHolder) {
                    var map = HashMap<String, Any>()
                    // Logs the name of the language chosen before this tap, with state 2 if a
                    // choice was already marked as made, else 1.
                    map.put("state", if (languageSelected) 2 else 1)
                    EventLogger.getInstance().trackClick(presenter.selectedLanguage?.name, map)
                    // Picking an unselected English entry while the English switch is off asks the user first
                    if (languageList.getOrNull(languageHolder.adapterPosition)?.selected != true && languageList.getOrNull(languageHolder.adapterPosition)?.code?.contains("en") == true && AppPrefs.contentLanguageSwitch == 0) {
                        // The check uses contains("en"), so codes such as "en-GB" also count; the
                        // outer view is hidden while the question is open.
                        languageView?.visibility = View.INVISIBLE
                        showKeepLanguageDialog(languageHolder.adapterPosition)
                        return
                    }
                    // Otherwise the tapped cell is selected, the grid is redrawn, and the cell
                    // bounces from 1.0 to 0.95 and back over 250 ms before the fragment is
                    // dismissed.
                    updateLanguageSelection(languageHolder.adapterPosition)
                    adapter?.notifyDataSetChanged()
                    ViewBounceAnimator.animateBounce(languageHolder.itemView, 250L, object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            dismissAllowingStateLoss()
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }
                    }, floatArrayOf(1.0f, 0.95f, 1.0f))
                }
            })
            it.adapter = adapter
        }
        // The spinner and empty layout stay up until onLanguagesLoaded decides what to show.
        noContentLayout?.visibility = View.VISIBLE
        loadingView?.visibility = View.VISIBLE
    }


    /**
     * Marks the item whose code equals the stored code exactly; if none matches, "en" is marked
     * instead. Each pass rewrites every item's flag, and if codes repeat, the last match becomes
     * selectedLanguage.
     */
    private fun initSelection() {
        presenter.selectedLanguage = null

        if (!CollectionUtils.isEmpty(languageList)) {
            val langCode = AppPrefs.contentLanguageCode
            languageList.forEach {
                it.selected = (it.code.equals(langCode))
                if (it.selected) {
                    presenter.selectedLanguage = it
                }
            }
        }

        if (presenter.selectedLanguage == null) {
            languageList.forEach {
                it.selected = (it.code.equals("en"))
                if (it.selected) {
                    presenter.selectedLanguage = it
                }
            }
        }
    }


    private fun updateLanguageSelection(mItemIndex: Int) {
        // Out-of-range indexes are ignored, including the -1 a holder reports when it has no
        // position.
        if (!CollectionUtils.isEmpty(languageList) && mItemIndex >= 0 && mItemIndex < languageList.size) {
            // Re-tapping the current item only marks the choice as made, so dismissal keeps the
            // stored language.
            if (languageList[mItemIndex].selected) {
                languageSelected = true
            } else {
                for (i in 0..languageList.size - 1) {
                    // The target is known to be unselected here, so only mItemIndex ends up true
                    // and every other item false.
                    languageList[i].selected = !languageList[i].selected && (i == mItemIndex)
                }
                languageSelected = false
                presenter.selectedLanguage = languageList[mItemIndex]
            }
        }
    }

    /**
     * Stores the display name and code, then saves and applies the code; e.g. the name "Español
     * (Spanish)" is stored as "Español " with its trailing space, and a name without "(" is stored
     * whole.
     */
    private fun applyLanguageSettings() {
        presenter.selectedLanguage?.let {
            it.name?.let {
                AppPrefs.settingLanguageShowName = it.substringBefore("(", it)
            }
            it.code?.let {
                AppPrefs.contentLanguageCode = it
            }
        }
        presenter.saveLanguage(presenter.selectedLanguage?.code)
        applyLanguage(presenter.selectedLanguage?.code)
    }


    /**
     * A null or empty result keeps the previous list; the empty view shows only when the list is
     * still empty.
     */
    override fun onLanguagesLoaded(languages: List<LanguageItem>?) {
        loadingView?.visibility = View.GONE
        if (!CollectionUtils.isEmpty(languages)) {
            languageList.clear()
            languageList.addAll(languages!!)
            initSelection()
        }
        adapter?.notifyDataSetChanged()
        noContentLayout?.visibility = if (CollectionUtils.isEmpty(languageList)) View.VISIBLE else View.GONE
        if (CollectionUtils.isEmpty(languageList)) {
            noContentView?.visibility = View.VISIBLE
        }
    }

    /**
     * When content does not follow the app and no refresh is forced, only a LanguageStub event is
     * posted; otherwise the app is reset, e.g. "zh-TW" gives language "zh" with the country from
     * LanguageUtils.
     */
    private fun applyLanguage(langCode: String?) {
        if (!AppPrefs.contentLanguageEqApp && !forceRefresh) {
            EventBus.getDefault().post(LanguageStub())
            return
        }
        val languageName = langCode?.substringBefore("-", langCode) ?: ""
        val mCountryCode = LanguageUtils.getCountryCode(languageName)
        context?.let {
            AppRouter.setLanguageAndResetApp(it, Locale(languageName, mCountryCode))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // The listener gets the comparison before checkLanguageChange can change the stored code,
        // so it reflects the state at the moment of dismissal.
        changeListener?.onLanguageChanged(presenter.selectedLanguage?.code == AppPrefs.contentLanguageCode, forceRefresh)
        if (!languageSelected) {
            checkLanguageChange()
        }
    }


    interface OnLanguageChangeListener {
        /**
         * needRefresh is true when the chosen code equals the stored content code.
         */
        fun onLanguageChanged(needRefresh: Boolean?, forceRefresh: Boolean?)
    }

    companion object Factory {
        /**
         * The listener is set on the instance; the arguments bundle is empty.
         */
        fun create(listener: OnLanguageChangeListener): LanguageDialog {
            val dialog = LanguageDialog()
            dialog.changeListener = listener
            val bundle = Bundle()
            dialog.arguments = bundle
            return dialog
        }
    }

}
