/*
 * Shows a bubble-shaped popup next to a tweet with three actions: quick repost, repost through the
 * editor, and share. Callers go through show, which builds click-log params from the tweet and
 * asks the user to log in. The dialog opens through showWithLogParams only when the login result
 * reports the user as logged in now. Position and tweet travel in the arguments Bundle, while log
 * params, page and data source are assigned as plain fields on the instance. Each button logs a
 * click, performs its action and then dismisses the popup.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.util.ArrayMap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.RxTransformers
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.lofter.composer.draft.RepostHelper
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.loginstatus.LoginStatus
import io.reactivex.functions.Consumer

class RepostDialog : DialogFragment() {

    /**
     * Screen y of the anchor in pixels, read from arguments, which decides whether the bubble
     * opens below or above the anchor.
     */
    private var positionY: Int? = null
    private var viewHeight: Int? = null
    private var tweetBean: TweetBean? = null
    /**
     * Click-log map built by buildLogParams and set by showWithLogParams rather than through
     * arguments; while it is null, no click events are logged.
     */
    private var params: Map<String, Any?>? = null
    private var page: String? = null
    /**
     * Merged into the log params on every click, and also passed to the editor activity and to the
     * tweet share sheet.
     */
    private var dataSource: TweetTrendLogBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // Arguments come from newInstance; getInt returns 0 for a missing key, so once arguments
        // exist positionY is never null.
        arguments?.let {
            positionY = it.getInt(POSITION_Y)
            viewHeight = it.getInt(VIEW_HEIGHT)
            tweetBean = it.getParcelable(TWEET_BEAN)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets only the bubble drawable show.
        dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
        val view = inflater.inflate(R.layout.fragment_re_post_dialog, container, false)

        // Quick repost logs the click, then checks login again; only when the user is logged in
        // now does it send the request without opening an editor.
        view.findViewById<View>(R.id.tv_dire_forward)!!.setOnClickListener {
            trackFastRepost(params, page, dataSource)
            UserManager2
                .showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_repost))
                .subscribe {
                    if (it.now) repostTweet()
                }
        }

        // Uses the same login gate as quick repost, but opens the repost editor activity instead
        // of sending a request.
        view.findViewById<View>(R.id.tv_forward)!!.setOnClickListener {
            trackRepost(params, page, dataSource)
            UserManager2
                .showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_repost))
                .subscribe {
                    if (it.now) openPicasso()
                }
        }

        // Sharing needs no login check.
        view.findViewById<View>(R.id.tv_share)!!.apply {
            setOnClickListener {
                share()
            }
        }
        // Bubble sits below the anchor in the upper half of the screen, above it otherwise
        if ((positionY ?: 0) <= DeviceUtils.getScreenHeight() / 2) {
            // For example, on a screen 1920 px tall, an anchor at y=600 lies in the top half (600
            // <= 960), so the window sits 10 dp below it with an up arrow; at y=1500 it moves 200
            // dp above with a down arrow.
            dialog.window!!.setGravity(Gravity.TOP)
            val params = dialog.window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // With TOP gravity, y is an offset from the top of the screen, so the window starts
            // just under the anchor.
            params.y = (positionY ?: 0) + DensityUtils.dpToPx(10f)
            dialog.window!!.attributes = params
            view.findViewById<View>(R.id.layout_background)!!
                .setBackgroundResource(R.drawable.bg_bubble_arrow_up)
        } else {
            dialog.window!!.setGravity(Gravity.TOP)
            val params = dialog.window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // The fixed 200 dp shift lifts the window above the anchor; the bubble's real height
            // is not measured here.
            params.y = (positionY ?: 0) - DensityUtils.dpToPx(200f)
            dialog.window!!.attributes = params
            view.findViewById<View>(R.id.layout_background)!!
                .setBackgroundResource(R.drawable.bg_bubble_arrow_down)
        }
        return view
    }

    /**
     * buildRepostRequest may return null, and then nothing is sent. The request runs on the IO
     * thread and delivers its result on the main thread to RepostCallback. The popup is dismissed
     * right away, without waiting for the response.
     */
    private fun repostTweet() {
        tweetBean?.let { tweetBean ->
            RepostHelper.buildRepostRequest(tweetBean)
                ?.compose(RxTransformers.ioMainTransformer())
                ?.subscribe(RepostCallback(tweetBean))
        }
        dismissAllowingStateLoss()
    }

    /**
     * Starts the repost editor with the tweet and its data source; with no tweet it only dismisses
     * the popup.
     */
    fun openPicasso() {
        tweetBean?.let { tweetBean ->
            PicassoActivity.startRepostTweet(this.activity, tweetBean, dataSource)
        }
        dismissAllowingStateLoss()
    }

    fun share() {
        trackShare(params, page, dataSource)
        showShareDialog()
    }

    /**
     * A tweet of type "record" that carries recording data gets the audio share sheet, and a
     * "record" tweet without that data shows no sheet. Every other type gets the tweet share
     * sheet. In all cases the popup is dismissed afterwards.
     */
    private fun showShareDialog() {
        tweetBean?.let { tweetBean ->
            if (tweetBean.tweetType == "record") {
                val recordingBean = tweetBean.recoding
                if (recordingBean != null) {
                    //分享音频
                    val model = recordingBean
                    val shareParams = ShareManager.buildShareParams(model)
                    // isSelf is true when the recording belongs to the current user, and canSave
                    // is true only for a recording that is not public.
                    val isSelf = (model.userId == UserManager2.getCurrentUserId())
                    val canSave = !model.recording.is_public
                    val fromPage = StateManager.getInstance().currentPage
                    // The sheet is shown through this dialog's fragmentManager, with the current
                    // page name as the source page, or an empty string when there is none.
                    ShareManager2.showPlayDetailShare(
                        fragmentManager,
                        isSelf,
                        canSave,
                        fromPage.orEmpty(),
                        true,
                        0,
                        shareParams,
                        model.recording
                    )
                }
            } else {
                val fromPage = StateManager.getInstance().currentPage
                ShareManager2.showTweetShare(fragmentManager, tweetBean, fromPage.orEmpty(), true, dataSource)
            }
        }
        dismissAllowingStateLoss()
    }

    /**
     * Adds the data-source fields through toParams, then logs a "fast_repost" click on page. The
     * map built by buildLogParams is an ArrayMap, so the cast to MutableMap succeeds for it.
     */
    private fun trackFastRepost(
        params: Map<String, Any?>?,
        page: String?,
        dataSource: TweetTrendLogBean?
    ) {
        params?.let {
            TweetTrendLogBean.CREATOR.toParams(it as MutableMap<String, Any?>, dataSource)
            EventLogger.getInstance().trackClick(page.orEmpty(), "fast_repost", "", it)
        }
    }

    /**
     * Works like trackFastRepost but logs the event name "repost".
     */
    private fun trackRepost(params: Map<String, Any?>?, page: String?, dataSource: TweetTrendLogBean?) {
        params?.let {
            TweetTrendLogBean.CREATOR.toParams(it as MutableMap<String, Any?>, dataSource)
            EventLogger.getInstance().trackClick(page.orEmpty(), "repost", "", it)
        }
    }

    /**
     * Works like trackFastRepost but logs the event name "share".
     */
    private fun trackShare(params: Map<String, Any?>?, page: String?, dataSource: TweetTrendLogBean?) {
        params?.let {
            TweetTrendLogBean.CREATOR.toParams(it as MutableMap<String, Any?>, dataSource)
            EventLogger.getInstance().trackClick(page.orEmpty(), "share", "", it)
        }
    }

    /**
     * Set in onStart, once the dialog window exists, so the popup spans the full screen width and
     * only as tall as its content.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog.window!!

        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives the outcome of the login prompt from showAfterLogin and carries every value that
     * showWithLogParams needs to open the dialog.
     */
    private class LoginConsumer(
            private val fragmentManager: FragmentManager,
            private val posY: Int,
            private val height: Int,
            private val tweetBean: TweetBean,
            private val params: Map<String, Any?>,
            private val page: String?,
            private val dataSource: TweetTrendLogBean?
    ) : Consumer<LoginStatus> {
        override fun accept(it: LoginStatus) {
            onLoginResult(it)
        }

        private fun onLoginResult(it: LoginStatus) {
            // A login result that does not report the user as logged in now simply leaves the
            // dialog unopened.
            if (it.now) {
                RepostDialog.showWithLogParams(fragmentManager, posY, height, tweetBean, params, page, dataSource)
            }
        }
    }

    companion object {
        private const val POSITION_Y = "position_y"
        private const val VIEW_HEIGHT = "view_height"
        private const val TWEET_BEAN = "tweet_bean"

        /**
         * The login prompt comes before the dialog opens; the buttons prompt again when tapped,
         * because the login state can change while the popup is open.
         */
        private fun showAfterLogin(fragmentManager: FragmentManager, posY: Int, height: Int, tweetBean: TweetBean, params: Map<String, Any?>, page: String?, dataSource: TweetTrendLogBean?) {
            UserManager2
                .showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_repost))
                .subscribe(LoginConsumer(fragmentManager, posY, height, tweetBean, params, page, dataSource))
        }

        /**
         * A null fragmentManager does nothing. The log params are built once here and the same map
         * is used by every click in the dialog.
         */
        fun show(fragmentManager: FragmentManager?, posY: Int, height: Int, tweetBean: TweetBean, page: String?, dataSource: TweetTrendLogBean?) {
            if (fragmentManager != null) {
                val params = buildLogParams(tweetBean)
                showAfterLogin(fragmentManager, posY, height, tweetBean, params, page, dataSource)
            }
        }

        /**
         * Opens the dialog with no login check. The log fields are set after newInstance, so they
         * live only on this instance, and the class's simple name is used as the fragment tag.
         */
        fun showWithLogParams(fragmentManager: FragmentManager?, posY: Int, height: Int, tweetBean: TweetBean, logParams: Map<String, Any?>, page: String?, dataSource: TweetTrendLogBean?) {
            fragmentManager?.apply {
                val dialog = newInstance(posY, height, tweetBean).apply {
                    this.params = logParams
                    this.page = page
                    this.dataSource = dataSource
                }
                dialog.showDialogAllowingStateLoss(fragmentManager, RepostDialog::class.java.simpleName)
            }
        }

        /**
         * Packs the position, height and tweet into the arguments that onCreate reads back.
         */
        fun newInstance(posY: Int, height: Int, tweetBean: TweetBean) =
            RepostDialog().apply {
                arguments = Bundle().apply {
                    putInt(POSITION_Y, posY)
                    putInt(VIEW_HEIGHT, height)
                    putParcelable(TWEET_BEAN, tweetBean)
                }
            }

        /**
         * For example, a tweet with id "t1" and type "repost" whose inner tweet has type "image"
         * gives sm_id=t1 and container_type=repost_image; a null inner repost gives repost_null. A
         * null model or missing fields simply leave the keys out.
         */
        private fun buildLogParams(model: TweetBean?): Map<String, Any?> {
            return ArrayMap<String, Any>().apply {
                model?.tweetId?.let { put("sm_id", it) }
                model?.tweetType?.let {
                    when (it) {
                        "repost" -> put("container_type", "repost_${model.repost?.tweetType}")
                        else -> put("container_type", it)
                    }
                }
            }
        }
    }
}
