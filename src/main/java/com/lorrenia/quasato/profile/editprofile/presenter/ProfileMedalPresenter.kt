package com.lorrenia.quasato.profile.editprofile.presenter

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.profile.contract.ProfileContract

/**
 * Presenter of the medal editor (ProfileMedalActivity). The screen loads and saves the medals
 * itself, so this only binds the screen as its view.
 */
class ProfileMedalPresenter : BasePresenter<ProfileContract.View>() {
    override fun getViewClass(): Class<*> = ProfileContract.View::class.java
}
