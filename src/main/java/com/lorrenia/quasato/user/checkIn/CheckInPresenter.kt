package com.lorrenia.quasato.user.checkIn

/**
 * The check-in screen's presenter.
 */
class CheckInPresenter : LoginContract.Presenter() {
    override fun getViewClass(): Class<*> = LoginContract.View::class.java
}
