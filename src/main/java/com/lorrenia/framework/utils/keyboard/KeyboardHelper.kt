/*
 * Detects the soft keyboard and controls it for an activity through static entry points on the
 * companion. Keyboard detection hooks a global layout listener on the decor view and compares the
 * visible display frame between layouts. The listener returned by addKeyboardListener is the
 * handle that must later go to removeKeyboardListener. FullScreenKeyboardHandler instead resizes
 * the activity's content child to fit above the keyboard. It registers itself in its constructor
 * and stays active until detach is called.
 */
package com.lorrenia.framework.utils.keyboard

import android.animation.LayoutTransition
import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils

class KeyboardHelper {

    companion object {
        @JvmStatic
        fun addKeyboardListener(activity: Activity, listener: KeyboardHeightListener?): ViewTreeObserver.OnGlobalLayoutListener {
            val view = activity.window.decorView
            val keyboardListener = KeyboardVisibilityListener(view, listener)
            view.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)
            return keyboardListener
        }

        @JvmStatic
        fun removeKeyboardListener(activity: Activity, listener: ViewTreeObserver.OnGlobalLayoutListener?) {
            activity.window.decorView.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }

        @JvmStatic
        fun hideKeyboard(activity: Activity?) {
            // peekDecorView does not create the decor view, so before it exists this call does
            // nothing.
            val view = activity?.window?.peekDecorView()
            view?.let { hideSoftInput(view.windowToken) }
        }

        @JvmStatic
        fun showKeyboard(editText: EditText?) {
            editText?.let {
                editText.isFocusable = true
                editText.isFocusableInTouchMode = true
                editText.requestFocus()
                (editText.context.getSystemService("input_method") as InputMethodManager).let {
                    it.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
                }
            }
        }

        @JvmStatic
        fun hideSoftInput(windowToken: IBinder?) {
            windowToken?.run {
                (App.INSTANCE.getSystemService("input_method") as InputMethodManager).let {
                    it.hideSoftInputFromWindow(windowToken, 0)
                }
            }
        }

        @JvmStatic
        fun createFullScreenHandler(activity: Activity): FullScreenKeyboardHandler {
            return FullScreenKeyboardHandler(activity)
        }
    }

    interface KeyboardHeightListener {
        fun onKeyboardShown(height: Int)

        fun onKeyboardHidden(height: Int)
    }


    class KeyboardVisibilityListener(private val decorView: View, private val heightListener: KeyboardHeightListener?) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Zero means no baseline yet: the first layout only records the visible height and fires
         * no callback.
         */
        private var previousHeight = 0
        private val tag = this.javaClass.simpleName

        /**
         * Read once at construction. A height change of exactly this many pixels updates the
         * baseline silently instead of counting as a keyboard change.
         */
        private var statusBarHeight = -1

        init {
            statusBarHeight = StatusBarUtil.getStatusBarHeight(decorView.context)
        }

        override fun onGlobalLayout() {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)

            val visibleHeight = rect.height()

            Log.d(tag, "visibleHeight: $visibleHeight, mOld: $previousHeight")

            if (previousHeight == 0) {
                previousHeight = visibleHeight
            } else {
                // Example: baseline 1800 and visible 1000 give offset 800, which reports keyboard
                // shown with height 800. Going back to 1800 gives -800, which reports hidden with
                // 800.
                val offset = previousHeight - visibleHeight
                when {
                    offset == 0 -> Log.d(tag, "offset == 0")
                    // This case is checked before the ±200 thresholds, so it wins even if the
                    // status bar is taller than 200. Offsets between -200 and 200 that match no
                    // case leave the baseline unchanged, so later offsets are still measured from
                    // it.
                    Math.abs(offset) == statusBarHeight -> {
                        Log.d(tag, "offset == status bar height")
                        previousHeight = visibleHeight
                    }
                    offset > 200 -> {
                        heightListener?.onKeyboardShown(offset)
                        Log.d(tag, "keyboard show")
                        previousHeight = visibleHeight
                    }
                    offset < -200 -> {
                        Log.d(tag, "keyboard hide")
                        heightListener?.onKeyboardHidden(Math.abs(offset))
                        previousHeight = visibleHeight
                    }
                }
            }
        }

    }

    /**
     * The content view with id android.R.id.content must be a FrameLayout. Its first child must
     * carry FrameLayout.LayoutParams, or construction throws ClassCastException.
     */
    class FullScreenKeyboardHandler(activity: Activity) {
        private val contentView: View
        private val contentLayoutParams: FrameLayout.LayoutParams
        private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener
        private var previousUsableHeight = 0

        private var keyboardHeight = -1

        init {
            val frameLayout = activity.findViewById<View>(android.R.id.content) as FrameLayout
            val mTransition = LayoutTransition()
            mTransition.setDuration(4, 200)
            mTransition.enableTransitionType(LayoutTransition.CHANGING)
            frameLayout.layoutTransition = mTransition

            contentView = frameLayout.getChildAt(0)
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener { adjustContentHeight() }
            // Registered for the handler's whole life. Call detach when done, or the listener
            // keeps resizing the view.
            contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            contentLayoutParams = contentView.layoutParams as FrameLayout.LayoutParams
        }

        private fun adjustContentHeight() {
            val usableRect = usableRect
            val usableHeightNow: Int
            // From KITKAT on, the frame's bottom edge is used, so space above the frame's top is
            // counted as usable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                usableHeightNow = usableRect.bottom
            else
                usableHeightNow = usableRect.bottom - usableRect.top

            // requestLayout below triggers another global layout. Acting only when the usable
            // height changes stops that from looping.
            if (usableHeightNow != previousUsableHeight) {
                // rootView is the FrameLayout graciously added by the Android system
                val rootView = contentView.rootView
                val usableHeightSansKeyboard = rootView.height
                val heightDifference = usableHeightSansKeyboard - usableHeightNow
                // Example: root height 1920 and usable height 1100 give a difference of 820. If
                // 820 reaches the threshold, the content height becomes 1100. Otherwise it is
                // restored to the full 1920, minus the frame top before KITKAT.
                if (heightDifference >= getKeyboardHeight(usableHeightSansKeyboard)) {
                    // keyboard is probably visible
                    contentLayoutParams.height = usableHeightSansKeyboard - heightDifference

                } else {
                    // keyboard is probably hidden
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        contentLayoutParams.height = usableHeightSansKeyboard
                    else
                        contentLayoutParams.height = usableHeightSansKeyboard - usableRect.top
                }
                contentView.requestLayout()
                previousUsableHeight = usableHeightNow

            }
        }

        private val usableRect: Rect
            get() {
                val r = Rect()
                contentView.getWindowVisibleDisplayFrame(r)
                return r
            }

        /**
         * The threshold is the cached navigation bar height. If that height is 0, it stays cached
         * at 0 and a quarter of the root height is used instead, for example 480 for 1920.
         */
        private fun getKeyboardHeight(usableHeightSansKeyboard: Int): Int {
            if (keyboardHeight < 0)
                keyboardHeight = NavigationBarHeightUtil.getNavigationBarHeight(contentView.context)
            if (keyboardHeight > 0)
                return keyboardHeight
            return usableHeightSansKeyboard / 4
        }

        fun detach() {
            // Failures while removing the listener are logged, not rethrown.
            try {
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            } catch (e: Throwable) {
                LogUtils.errorWithCause("FullScreenKeyboardHandler, detach()", e)
            }
        }
    }

}
