package com.lorrenia.quasato.user.checkIn

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * Contract between the daily check-in screen and its presenter. The screen loads and submits
 * through CheckInRepository and CheckInHelper itself, so the contract carries no calls of its own.
 */
interface LoginContract {

    interface View : BaseView

    abstract class Presenter : BasePresenter<View>()
}
