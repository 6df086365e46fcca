/*
 * Shows a small "not interested" panel placed at given coordinates over a tweet. newInstance
 * stores position, height, tweet and logging names in the arguments, and hands the background
 * bitmap over through a field. The panel closes through a DismissEvent on the event bus. That
 * event is posted on a tap on the title, a tap on the background layout, or a TouchEvent that
 * falls outside the panel. Tapping the title also sends a dislike request for the tweet and logs a
 * click; showing the panel logs a show.
 */
package com.lorrenia.quasato.notinterested

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.TweetApi
import io.reactivex.android.schedulers.AndroidSchedulers

class NotInterestedFragment : TrackedFragment2() {

    private var positionY: Int = 0

    private var positionX: Int = 0

    /**
     * Stays -1 only when no arguments were given; as a layout height, -1 is MATCH_PARENT.
     */
    private var viewHeight: Int = -1

    private var tweetBean: TweetBean? = null

    private var bitmap: Bitmap? = null

    private var page: String? = null

    private var source: String? = null

    var contentView: View? = null
        private set

    private var icon: ImageView? = null

    private var title: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read here, before onCreateView, because that method uses the position and
        // height to place the view.
        arguments?.apply {
            positionY = getInt(POSITION_Y)
            positionX = getInt(POSITION_X)
            viewHeight = getInt(VIEW_HEIGHT)
            tweetBean = getParcelable(TWEET_BEAN)
            page = getString(ARG_PAGE)
            source = getString(ARG_SOURCE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_not_intrested_dialog, container, false)
        icon = view.findViewById(R.id.iv_not_interested)
        title = view.findViewById(R.id.tx_not_interested)
        // The panel is half of the screen width minus 3 dp. For example, at 3x density on a 1080
        // px screen, (1080 - 9) / 2 = 535 px.
        view?.layoutParams = FrameLayout.LayoutParams((DeviceUtils.getScreenWidth() - ResourceUtils.dpToPxInt(3)) / 2, viewHeight)
        view.x = positionX.toFloat()
        view.y = positionY.toFloat()
        this.contentView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title?.setOnClickListener {
            // Nothing happens unless the tweet has an id. The grade falls back to 0.
            tweetBean?.tweetId?.apply {
                // The request result is handed to a subscriber that does nothing with it, so the
                // panel closes right away without waiting for the reply.
                TweetApi.dislikeTweet(this, tweetBean?.grade ?: 0).subscribe(NotInterestedSubscriber())
                EventBus.getDefault().post(DismissEvent())
                logDismiss()
            }
        }
        // The bitmap from newInstance fills the icon background.
        icon?.background = BitmapDrawable(resources, bitmap)
        title?.visibility = View.VISIBLE

        view.findViewById<View>(R.id.layout_not_interested).setOnClickListener(DismissClickListener.instance)
        // A touch that lands outside this view dismisses it
        addDisposable(EventBus.getDefault().toObservable(TouchEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    contentView?.apply {
                        val rect = Rect()
                        getGlobalVisibleRect(rect)
                        // Compares the touch's raw screen coordinates with the panel's global
                        // visible rectangle, and posts a dismissal only when the touch lands
                        // outside it.
                        if (!rect.contains(it.event.rawX.toInt(), it.event.rawY.toInt())) {
                            EventBus.getDefault().post(DismissEvent())
                        }
                    }
                })
        logShow()
    }

    private fun logShow() {
        EventLogger.getInstance().trackShow(page, NOT_INTERESTED, source, buildLogParams())
    }

    private fun logDismiss() {
        EventLogger.getInstance().trackClick(page, NOT_INTERESTED, source, null)
    }

    /**
     * Returns an empty map when there is no tweet, so the show event is then logged without a
     * tweet id.
     */
    private fun buildLogParams(): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        tweetBean?.apply {
            params[SM_ID] = tweetId
            params[DATA_SOURCE] = page
        }
        return params
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val POSITION_X = "position_X"
        private const val POSITION_Y = "position_y"
        private const val VIEW_HEIGHT = "view_height"
        private const val TWEET_BEAN = "tweet_bean"
        private const val ARG_PAGE = "arg_page"
        private const val ARG_SOURCE = "arg_source"
        private const val NOT_INTERESTED = "not_interested"
        private const val SM_ID = "sm_id"
        private const val DATA_SOURCE = "data_source"

        /**
         * Only the bitmap bypasses the Bundle; every other value is written to the arguments and
         * read back in onCreate.
         */
        fun newInstance(posX: Int, posY: Int, height: Int, tweetBean: TweetBean, page: String, source: String, setBackground: Bitmap?): NotInterestedFragment {
            return NotInterestedFragment().apply {
                val bundle = Bundle()
                bundle.putInt(POSITION_X, posX)
                bundle.putInt(POSITION_Y, posY)
                bundle.putInt(VIEW_HEIGHT, height)
                bundle.putParcelable(TWEET_BEAN, tweetBean)
                bundle.putString(ARG_PAGE, page)
                bundle.putString(ARG_SOURCE, source)
                arguments = bundle
                bitmap = setBackground
            }
        }

        /**
         * Carries a raw MotionEvent from whoever posts it; the panel uses it to detect touches
         * outside itself.
         */
        class TouchEvent(val event: MotionEvent)

        class DismissEvent
    }
}
