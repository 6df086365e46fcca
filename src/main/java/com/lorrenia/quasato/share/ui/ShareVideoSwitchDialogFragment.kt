/*
 * Shows a two-button popup beside a feed card: one button sends the post straight to WhatsApp with
 * share params built from it, the other opens the full post share sheet. The companion show
 * methods fill the post, page name, log bean and anchor position on a new instance before it is
 * shown, and onCreateDialog reads posY and anchorHeight when the window is built, so those fields
 * must be set before show. Both buttons close the popup after acting; with no post, a tap only
 * closes it.
 */
package com.lorrenia.quasato.share.ui

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareManager
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * The small share popup a video card opens where WhatsApp is on the device, placed at the card
 * (posY, height): share straight to WhatsApp, or switch to the full share sheet.
 */
class ShareVideoSwitchDialogFragment : DialogFragment() {

    private var tweet: TweetBean? = null
    private var pageName: String? = null
    private var logBean: TweetTrendLogBean? = null
    /**
     * The card's top on screen and its height, in pixels; only the window's vertical offset is
     * taken from them.
     */
    private var posY = 0
    private var anchorHeight = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.let { window ->
                window.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                val params = window.attributes
                // With TOP gravity, y is an offset from the top of the screen, so the popup's top
                // edge sits at the card's vertical middle: a card at posY 400 with height 300 puts
                // it at 550.
                params.y = posY + anchorHeight / 2
                // Wraps the two buttons instead of taking the dialog's default width.
                params.width = WindowManager.LayoutParams.WRAP_CONTENT
                // Assigning the attributes back applies the changed offset and width to the
                // window.
                window.attributes = params
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(TextView(context).apply {
                text = "WhatsApp"
                setPadding(40, 30, 40, 30)
                setOnClickListener {
                    // Share params are built from the post here, at tap time, and WhatsApp is
                    // opened with them.
                    tweet?.let { ShareManager2.shareWhatsApp(activity, TweetShareManager.buildShareParams(it)) }
                    dismissAllowingStateLoss()
                }
            })
            addView(TextView(context).apply {
                setText(R.string.share_more)
                setPadding(40, 30, 40, 30)
                setOnClickListener {
                    // Read before the dismiss, while the popup is still attached, so the share
                    // sheet goes to the same manager that showed it.
                    val fm = fragmentManager
                    // A missing page name is passed on as the empty string.
                    tweet?.let { ShareManager2.showTweetShare(fm, it, pageName ?: "", false, logBean) }
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager?, posY: Int, height: Int, tweet: TweetBean,
                 pageName: String?, logBean: TweetTrendLogBean?) {
            // Without a fragment manager nothing is shown.
            fragmentManager ?: return
            val dialog = ShareVideoSwitchDialogFragment()
            dialog.tweet = tweet
            dialog.pageName = pageName
            dialog.logBean = logBean
            dialog.posY = posY
            dialog.anchorHeight = height
            showDialogAllowingStateLoss(dialog, fragmentManager, ShareVideoSwitchDialogFragment::class.java.simpleName)
        }

        /** The feed's form: the card's model comes along; the popup needs only its post. */
        @JvmStatic
        fun show(fragmentManager: FragmentManager?, posY: Int, height: Int, tweet: TweetBean,
                 model: TweetViewModel, pageName: String?, logBean: TweetTrendLogBean?) {
            show(fragmentManager, posY, height, tweet, pageName, logBean)
        }
    }
}
