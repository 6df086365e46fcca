/*
 * Shows a bottom sheet that lets the user check in for the day and see the award. The constructor
 * fills the views from the page model and wires listeners. A tap on the award view's button goes
 * to onTap, which either sends the check-in request through CheckInHelper or, once checked in,
 * closes the sheet. A successful response sets checkedIn and rebinds the views to the result, so
 * the same button then acts as OK. dismiss() logs the reason and result, then disposes the
 * follow-success subscription.
 */
package com.lorrenia.quasato.user.checkIn

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.support.design.widget.BottomSheetDialog
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.setClickableWord
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.CheckInPageModel
import com.lorrenia.quasato.user.model.CheckInResultModel
import com.lorrenia.quasato.user.view.CheckInAwardView
import io.reactivex.disposables.CompositeDisposable

class CheckInDialog(context: Context, private val pageData: CheckInPageModel) :
    BottomSheetDialog(context),
    QuasaToButton.OnTapListener {

    /**
     * Holds only the follow-success subscription from bindListeners. It is disposed in dismiss(),
     * after which a CompositeDisposable disposes anything added to it immediately.
     */
    private val compositeDisposable by lazy {
        CompositeDisposable()
    }
    private val closeButton: ImageView
    private val titleView: TextView
    private val contentView: TextView
    private val awardView: CheckInAwardView
    /**
     * Set only by a non-null successful response. It decides whether onTap sends a request or
     * closes the sheet, and it is logged as the result on dismiss.
     */
    private var checkedIn = false
    /**
     * Empty means no explicit path set a reason, and dismiss() then logs "outside". The close icon
     * sets "close" and the button after check-in sets "ok".
     */
    private var dismissReason = ""
    /**
     * True while a check-in request is outstanding, so further taps do not send another one.
     */
    private var requesting = false

    /**
     * The non-null assertions throw if the layout lacks any of these ids. The views must be
     * assigned before bindPageData and bindListeners use them.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.user_dialog_check_in, null)
        setContentView(view)
        closeButton = view.findViewById(R.id.img_close)!!
        titleView = view.findViewById(R.id.tv_title)!!
        contentView = view.findViewById(R.id.tv_content)!!
        awardView = view.findViewById(R.id.view_check_in)!!
        bindPageData()
        bindListeners()
    }

    private fun disposeSubscriptions() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    private fun bindPageData() {
        // A null haveCheckedIn counts as not checked in, so the button stays enabled.
        awardView.setButtonEnable(!(pageData.haveCheckedIn ?: false))
        pageData.checkInTitle?.let {
            titleView.text = it
        }
        if (UserManager2.isVip()) {
            pageData.checkInTitleContent?.let {
                contentView.text = it
            }
        } else {
            // Non-VIP users get a clickable "get VIP now" link appended to the content
            pageData.checkInTitleContent?.let {
                // The full text is the content, a space and the upper-cased get-VIP text. That
                // same upper-cased text is passed as the word to style, so both are built
                // identically. toUpperCase() uses the default locale.
                contentView.setClickableWord(
                    String.format(
                        "%s %s",
                        it,
                        ResourceUtils.getString(R.string.user_text_get_vip_now).toUpperCase()
                    ),
                    ResourceUtils.getString(R.string.user_text_get_vip_now).toUpperCase(),
                    R.color.common_base_color,
                    object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.isAntiAlias = true
                            ds.isUnderlineText = true
                            ds.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                        }

                        override fun onClick(widget: View) {
                            UrlRouter.openUrl(context, DeepLinks.recharge())
                            EventLogger.getInstance().logEvent(
                                StateManager.getInstance().getTopPageName(),
                                "click",
                                "vip_recharge",
                                StateManager.getInstance().sourceName,
                                null
                            )
                        }
                    }
                )
            }
        }
        // The award row is filled only when the list is present. A missing flag and count default
        // to false and 0.
        pageData.checkInAwardList?.let {
            awardView.setAwardData(
                pageData.haveCheckedIn ?: false,
                pageData.haveCheckedCount ?: 0,
                it
            )
        }
    }

    /**
     * Replaces the page text with the result's title and content and relabels the button OK.
     * checkedIn is set just before this call, so the next tap dismisses.
     */
    private fun bindResult(model: CheckInResultModel) {
        titleView.text = model.title
        contentView.text = model.content
        awardView.setAwardResult(model)
        awardView.setButtonText(ResourceUtils.getString(R.string.user_text_ok).toUpperCase())
    }

    private fun bindListeners() {
        closeButton.setOnClickListener {
            dismissReason = "close"
            dismiss()
        }
        awardView.setCheckInListener(this)
        // On a follow success the content is reset to the plain page content. This drops the
        // get-VIP link for non-VIP users and replaces any result text already shown.
        compositeDisposable.add(UserManager2.observeFollowSuccess().subscribe {
            pageData.checkInTitleContent?.let {
                contentView.text = it
            }
        })
    }

    override fun onTap(view: View) {
        if (!checkedIn) { // 未签到
            // The flag is cleared only in the subscriber's onFinish.
            if (requesting) return
            requesting = true
            CheckInHelper.requestCheckIn().subscribe(subscriber)
            EventLogger.getInstance().logEvent(
                StateManager.getInstance().getTopPageName(),
                "click",
                "check_in",
                StateManager.getInstance().sourceName,
                null
            )
        } else { // 已签到
            dismissReason = "ok"
            dismiss()
        }
    }

    override fun dismiss() {
        // Also runs for outside-touch and back-press dismissals, since Dialog.cancel calls
        // dismiss(). These arrive with no reason set.
        if (dismissReason.isEmpty()) dismissReason = "outside"
        EventLogger.getInstance().logEvent(
            StateManager.getInstance().getTopPageName(),
            "dismiss",
            "check_in",
            StateManager.getInstance().sourceName,
            MapUtils.buildMap("result", checkedIn, "position", dismissReason)
        )
        // Disposed before super.dismiss(), so the follow-success callback stops writing to these
        // views.
        disposeSubscriptions()
        super.dismiss()
    }

    /**
     * This property is initialized after the init block. That works because only onTap uses it,
     * and one instance serves every request.
     */
    private val subscriber = object : ApiSubscriber<CheckInResultModel>() {
        override fun onFinish() {
            requesting = false
        }

        // A null model still logs success but leaves checkedIn false, so the button keeps sending
        // requests.
        override fun onSuccess(model: CheckInResultModel?) {
            if (model != null) {
                checkedIn = true
                bindResult(model)
            }
            EventLogger.getInstance().logEvent(
                StateManager.getInstance().getTopPageName(),
                "request",
                "check_in",
                StateManager.getInstance().sourceName,
                MapUtils.buildMap("result", "success")
            )
        }

        override fun onApiError(code: Int, message: String?) {
            when (code) {
                // This code gets an alert whose OK button dismisses the sheet. The alert is shown
                // only while the context is a live Activity. Any other code shows a toast with the
                // server message or a generic error.
                130001 -> {
                    AlertDialog.Builder(context)
                        .setTitle(ResourceUtils.getString(R.string.user_text_check_in_failed))
                        .setMessage(message)
                        .setPositiveButton(ResourceUtils.getString(R.string.user_text_ok).toUpperCase()) { _: DialogInterface, _: Int ->
                            dismiss()
                        }
                        .setCancelable(true)
                        .also {
                            if (context is Activity && ActivityUtils.isActivityAlive(context)) {
                                it.show()
                            }
                        }
                }
                else -> {
                    ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                }
            }
            EventLogger.getInstance().logEvent(
                StateManager.getInstance().getTopPageName(),
                "request",
                "check_in",
                StateManager.getInstance().sourceName,
                MapUtils.buildMap("result", "failed: $code")
            )
        }

        // Network failures only show a toast and log no request event.
        override fun onNetworkError() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
        }
    }
}
