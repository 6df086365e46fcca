/*
 * Drives the level view. Attaching a view subscribes to decoration activation events on the RxBus,
 * and loadLevelInfo fetches the user's level from the API, both through the io-to-main
 * transformer. A successful fetch hides the no-content state, renders the model and rebroadcasts
 * the level and user ID as an update event. An API or network failure shows a toast and the
 * no-content state, and onFinish stops the refresh indicator.
 */
package com.lorrenia.quasato.user.level

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.level.reward.DecorationActiveEvent
import com.lorrenia.quasato.user.model.UserLevelUpdateEvent
import com.lorrenia.quasato.user.network.ApiServiceHolder

class LevelUpPresenterImpl : LevelUpContract.Presenter() {
    override fun getViewClass(): Class<*> {
        return LevelUpContract.View::class.java
    }

    override fun attachView(view: LevelUpContract.View) {
        super.attachView(view)
        // Subscribes on every attach, and the disposable is handed to addDisposable, so its
        // lifetime follows the base presenter's disposable handling.
        subscribeLevelReward()
    }

    private fun subscribeLevelReward(){
        // Each DecorationActiveEvent is destructured into decorationId and isActive; an active
        // event shows that decoration, and an inactive one hides the decoration whatever its ID.
        addDisposable(RxBus.getDefault().toObservable(DecorationActiveEvent::class.java)
                .compose(RxUtils.ioMainTransformer())
                .subscribe { (decorationId, isActive) ->
                    if (isActive) {
                        view?.showDecoration(decorationId)
                    } else {
                        view?.hideDecoration()
                    }
                })
    }

    override fun loadLevelInfo() {
        ApiServiceHolder.instance
                .api
                .getUserLevelInfo()
                .compose(RxUtils.ioMainTransformer())
                .subscribe(object : ApiSubscriber<UserLevelModel>() {
                    override fun onSuccess(userLevelModel: UserLevelModel) {
                        view?.setNoContentVisible(false)
                        view?.showUserLevel(userLevelModel)
                        // User fields are read with safe calls, so a model without a user still
                        // posts an event, with a null level and a null ID.
                        RxBus.getDefault().post(UserLevelUpdateEvent(userLevelModel.user?.userLevel, userLevelModel.user?.userID))
                    }

                    override fun onFinish() {
                        view?.setRefreshing(false)
                    }

                    override fun onApiError(code: Int, message: String?) {
                        // Falls back to the generic unknown-error string when the API gives no
                        // message.
                        ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                        view?.setNoContentVisible(true)
                    }

                    override fun onNetworkError() {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                        view?.setNoContentVisible(true)
                    }
                })
    }
}
