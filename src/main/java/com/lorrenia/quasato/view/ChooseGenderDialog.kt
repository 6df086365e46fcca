/*
 * Shows a full-screen dialog that asks the user to pick a gender and reports 1 for the male image,
 * 2 for the female image, or 3 if nothing is picked within 15 seconds. A pick disables both images
 * and bounces the chosen one. When the bounce ends, the gender is stored on the current user,
 * uploaded, the dialog is dismissed and the listener is called. The 15-second timer is the only
 * shared state that needs care: tapping the background restarts it, onPause cancels it, onResume
 * starts a fresh one, and a pick or dismissal clears it. The autoDismiss flag set along these
 * paths decides the close reason that onDismiss logs.
 */
package com.lorrenia.quasato.view

import android.animation.Animator
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorrenia.common.utils.ViewBounceAnimator
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.guide.model.GenderUpdateModel
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 选择性别浮层(Choose Gender dialog)
 */
class ChooseGenderDialog : BaseFragment() {

    /**
     * Tapping this image reports gender 1.
     */
    private var maleView: ImageView? = null

    /**
     * Tapping this image reports gender 2.
     */
    private var femaleView: ImageView? = null

    // 跟布局
    private var rootCard: CardView? = null

    // 界面布局
    private var genderLayout: RelativeLayout? = null

    // 浮层消失监听
    private var listener: OnGenderChosenListener? = null

    // 15秒未点击, 直接消失的定时器
    private var timeoutDisposable: Disposable? = null

    // 回调选择状态
    interface OnGenderChosenListener {
        /**
         * Receives 1 or 2 after the bounce animation of a tap, or 3 when the timer fires; it is
         * called after dismissAllowingStateLoss.
         */
        fun onGenderChosen(gender: Int)
    }

    companion object {
        /**
         * The listener is kept only in an instance field, and the bundle stays empty.
         */
        @JvmStatic
        fun newInstance(listener: OnGenderChosenListener): ChooseGenderDialog {
            val fragment = ChooseGenderDialog()
            fragment.listener = listener
            val bundle = Bundle()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    // onPause 时置为 true, onResume 时据此重新开始计时
    private var paused: Boolean = false

    // 是否是15秒后自动消失
    private var autoDismiss: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the style is set before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ChooseLanguageDialogFullScreen)
    }

    override fun onStart() {
        super.onStart()
        val activity: FragmentActivity? = activity
        if (activity != null) {
            val window: Window? = dialog?.window
            val params: WindowManager.LayoutParams? = window?.attributes
            if (params != null) {
                val screenHeight: Int = DeviceUtils.getScreenHeight()
                val statusBarHeight: Int = DeviceUtils.getStatusBarHeightRes(activity)
                // For example, a 1920px screen with a 72px status bar and 25dp of 75px at density
                // 3 gives a window height of 1920 - 72 - 75 = 1773px.
                params.height = screenHeight - statusBarHeight - DensityUtils.dp2px(25f)
            }
            if (params != null) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT
            }
            // Assigning the attributes back is what makes the window apply the new height and
            // width.
            window?.attributes = params
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window: Window? = dialog?.window
        // The window animation is set on the dialog's window before the content is inflated.
        window?.setWindowAnimations(R.style.Animation_Dialog_Choose_Gender)
        return inflater.inflate(R.layout.user_choose_gender_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called before super so navigation-bar hiding is set up as soon as the view exists.
        hideSystemUi()
        super.onViewCreated(view, savedInstanceState)
        maleView = view.findViewById<ImageView>(R.id.iv_male_view)
        femaleView = view.findViewById<ImageView>(R.id.iv_female_view)
        rootCard = view.findViewById<CardView>(R.id.root_card)
        genderLayout = view.findViewById<RelativeLayout>(R.id.rl_choose_gender)
        // A background tap picks nothing; it shows a hint toast and restarts the full 15-second
        // countdown.
        genderLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ToastUtils.showShort(context?.resources?.getString(R.string.user_text_gender))
                clearDisposables()
                scheduleTimeout()
            }
        })
        maleView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Both images become unclickable, so a second tap cannot start another bounce and
                // upload. The timer is cleared so it cannot also report 3. autoDismiss is set to
                // false so the close is logged as a click.
                view.isSelected = true
                view.isClickable = false
                femaleView?.isClickable = false
                animateSelection(view, 1)
                clearDisposables()
                autoDismiss = false
                logState(1)
            }
        })
        femaleView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                view.isSelected = true
                view.isClickable = false
                maleView?.isClickable = false
                animateSelection(view, 2)
                clearDisposables()
                autoDismiss = false
                logState(2)
            }
        })
        // The first countdown starts here; onResume only restarts it after an onPause.
        scheduleTimeout()
        EventLogger.getInstance().logEvent("nux_gender", "page_open", "", "", null)
    }

    /**
     * Tracks the result as a click event, with state 1, 2 or 3.
     */
    private fun logState(state: Int) {
        val params: HashMap<String, Any> = hashMapOf()
        params.put("state", state)
        EventLogger.getInstance().trackClick(null, params)
    }

    /**
     * Overwrites timeoutDisposable, so each caller clears any previous timer first. The tick is
     * observed on the main thread, where the dismissal and the listener call run.
     */
    private fun scheduleTimeout() {
        timeoutDisposable = Observable.timer(15L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long) {
                        // Set before dismissing, so onDismiss logs the reason as "auto".
                        autoDismiss = true
                        val currentUser = UserManager2.getCurrentUser()
                        currentUser?.gender = 3
                        UserManager2.setCurrentUser(currentUser)
                        uploadGender(3)
                        logState(3)
                        dismissAllowingStateLoss()
                        listener?.onGenderChosen(3)
                    }
                }, ErrorIgnoringConsumer)
    }

    /**
     * Swallows timer errors, so subscribe has an error consumer and RxJava does not treat the
     * error as unhandled.
     */
    private object ErrorIgnoringConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // 忽略错误
        }
    }

    /**
     * Saving, uploading, dismissing and notifying all wait for the bounce to end. The cancel
     * callback does nothing.
     */
    private fun animateSelection(view: View, gender: Int) {
        ViewBounceAnimator.animateBounce(view, object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                val user = UserManager2.getCurrentUser()
                user?.gender = gender
                UserManager2.setCurrentUser(user)
                uploadGender(gender)
                dismissAllowingStateLoss()
                listener?.onGenderChosen(gender)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
    }

    /**
     * Every dismissal path passes through here: the timer is cleared, the close reason is logged
     * and genderFirstShow is set to true.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        clearDisposables()
        logClose()
        AppPreferences.genderFirstShow = true
    }

    /**
     * 清除之前的定时器.
     */
    private fun clearDisposables() {
        // Disposes only a still-active timer, then drops the reference so a later call does
        // nothing.
        timeoutDisposable?.takeIf {
            !it.isDisposed
        }?.dispose()
        timeoutDisposable = null
    }

    /**
     * The upload result is ignored, because every callback of GenderUpdateObserver is empty.
     */
    fun uploadGender(gender: Int) {
        ApiServiceHolder.instance.api
                .updateGender(GenderUpdateModel(gender))
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(GenderUpdateObserver())
    }

    class GenderUpdateObserver : ApiSubscriber<ApiResponse>() {
        override fun onFinish() {

        }

        override fun onSuccess(model: ApiResponse) {
        }

        override fun onNetworkError() {

        }

        override fun onApiError(code: Int, message: String?) {
        }
    }

    /**
     * The timer is cancelled while the screen is paused, and the paused flag marks that it needs
     * restarting.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        clearDisposables()
    }

    override fun onResume() {
        super.onResume()
        // The restart gives a new full 15 seconds, not the time that was left; the first onResume
        // after creation starts nothing.
        if (paused) {
            paused = false
            scheduleTimeout()
        }
    }

    private fun logClose() {
        val params: HashMap<String, Any> = hashMapOf()
        // autoDismiss is true only after the timer fired; both image taps reset it to false.
        val reason = if (autoDismiss) { "auto" } else { "click" }
        params.put("reason", reason)
        EventLogger.getInstance().logEvent("nux_gender", "page_close", "", "", params)
    }

    /**
     * Returns early when there is no context, no window or no navigation bar. Otherwise it hides
     * the navigation bar and re-applies full-screen flags whenever the system bars change.
     */
    private fun hideSystemUi() {
        val ctx = context ?: return
        val window: Window = dialog?.window ?: return
        if (!DeviceUtils.hasNavigationBar(ctx, window)) {
            return
        }
        window.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.decorView?.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(ctx, this))
    }

    // 系统栏可见性变化时重新设置全屏
    private class SystemUiVisibilityListener(private val ctx: Context,
                                             private val fragment: ChooseGenderDialog) : View.OnSystemUiVisibilityChangeListener {
        override fun onSystemUiVisibilityChange(vis: Int) {
            // From KitKat on, sticky immersive mode is used; older versions use low-profile
            // instead.
            val versionFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
            }
            // The flags go to the decor view of the fragment's dialog window.
            fragment.dialog!!.window?.decorView?.systemUiVisibility = versionFlags
        }
    }
}
