/*
 * Shows the first-run gender choice screen. Tapping the male or female card stores a gender code
 * on the current user, sends it to the server through GenderPresenterImpl and logs the choice. It
 * then hands control to a host listener or closes the host activity.
 */
package com.lorrenia.quasato.user.guide.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.guide.presenter.GenderContract
import com.lorrenia.quasato.user.guide.presenter.GenderPresenterImpl

class NuxChooseGenderFragment : MvpSupportFragment<GenderContract.GenderPresenter, GenderContract.GenderView>(), GenderContract.GenderView {

    private var maleCard : FrameLayout? = null
    private var femaleCard : FrameLayout? = null
    private var genderContainer : LinearLayout? = null

    override fun getPageName(): String {
        return "nux_gender"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_fragment_choose_gender, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // The !! makes a layout without these ids fail here at once rather than later on a click.
        maleCard = view.findViewById(R.id.cv_choose_gender_male)!!
        femaleCard = view.findViewById(R.id.cv_choose_gender_female)!!
        genderContainer = view.findViewById(R.id.choose_gender_container)!!
        // Taps on the container outside the cards only show the prompt title as a toast and save
        // nothing.
        genderContainer?.setOnClickListener {
            ToastUtils.showShort(R.string.user_title_choose_gender)
        }
        // Male is sent as code 1 and female as code 2.
        maleCard?.setOnClickListener {
            applyGender(1)
        }
        femaleCard?.setOnClickListener {
            applyGender(2)
        }

        EventLogger.getInstance().logEvent(pageName,"page_open","","",null)

        setTouchFeedback(maleCard)
        setTouchFeedback(femaleCard)
    }

    /**
     * Sets the gender on the cached user object and assigns that same object back; with no current
     * user, only null is assigned back.
     */
    private fun applyGender(code :Int ){
        UserManager2.currentUser?.apply {
            gender = code
        }.apply {
            UserManager2.currentUser = this
        }

        presenter.saveGender(code)

        EventLogger.getInstance().logEvent(pageName,"nux_gender_apply","",sourceName,null)
        logPageClose()

        // onGenderChosen returns Unit, so the activity is finished only when no listener was
        // attached, and the context must then be an Activity.
        listener?.onGenderChosen()?:(context as Activity).finish()
    }

    private fun logPageClose(){
        EventLogger.getInstance().logEvent(pageName,"page_close","","",null)
    }

    interface GenderChosenListener {
        fun onGenderChosen()
    }

    private var listener: GenderChosenListener? = null

    /**
     * The listener is taken only from a host that implements GenderChosenListener; otherwise
     * applyGender falls back to finishing the activity.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is GenderChosenListener) {
            listener = context
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchFeedback(view: View?) {
        // Returning false leaves the event unconsumed, so the click listeners set in onViewCreated
        // still fire.
        view?.setOnTouchListener({ v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        })
    }

    /**
     * The upload result is only logged, and the screen has already moved on without waiting for
     * it.
     */
    override fun onUploadFinish(success: Boolean) {
        LogUtils2.debug(logTag, "onUploadFinish success = $success ")
    }

    override fun createPresenter(): GenderPresenterImpl {
        return GenderPresenterImpl()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
