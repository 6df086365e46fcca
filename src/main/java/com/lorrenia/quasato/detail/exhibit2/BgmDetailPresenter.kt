/*
 * Drives a background-music detail screen: it loads the detail once, plays its track through the
 * shared PlayerManager while the screen is resumed, and toggles the favorite flag. markResumed and
 * markPaused work as a pair. Resume registers this presenter as a status listener, saves the
 * player's mute flag and forces mute on. Pause unregisters it, restores that flag and pauses the
 * player. Each network call goes through an ApiSubscriber whose disposable is handed to
 * addDisposable.
 */
package com.lorrenia.quasato.detail.exhibit2

import com.quasato.lorrenia.capturefacade.bean.BgmFavorModel
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.detail.bean.BgmDetailResponse
import com.lorrenia.quasato.detail.presenter.DetailHostPresenter
import com.lorrenia.quasato.detail.presenter.DetailInfoView
import com.lorrenia.quasato.player.MediaEntity
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerManager

class BgmDetailPresenter(private var bgmId: Long) :
    DetailHostPresenter(),
    MediaPlayer2.StatusListener {

    /**
     * Maps player status codes to the view: 21 shows the playing state, 23 the paused state, and
     * any other value changes nothing.
     */
    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        view?.apply {
            when (status) {
                21 -> showPlaying()
                23 -> showPaused()
            }
        }
    }

    val httpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }
    /**
     * Null until the first fetch succeeds; markResumed reads it to decide whether to fetch again
     * and whether playback can start at once.
     */
    private var detail: BgmDetailResponse? = null
    override fun markResumed() {
        super.markResumed()
        if (detail == null) {
            // A request goes out only while no detail has loaded, so later resumes reuse the
            // cached response.
            fetchDetail(bgmId)
        }
        PlayerManager.addStatusListener(this)
        playerWasPlaying = PlayerManager.isMuted()
        PlayerManager.setMuted(true)
        // On the first resume detail is still null, so playback starts from fetchDetail's
        // onSuccess instead; a null url is passed as an empty string.
        detail?.bgmItem?.apply {
            PlayerManager.play(MediaEntity(bgmId.toString(), url ?: ""), false)
        }
    }

    private var playerWasPlaying = false
    override fun markPaused() {
        PlayerManager.removeStatusListener(this)
        // Restores the flag saved in markResumed, which relies on resume and pause calls arriving
        // in pairs.
        PlayerManager.setMuted(playerWasPlaying)
        PlayerManager.pause()
        view?.showPaused()
        super.markPaused()
    }

    private fun fetchDetail(id: Long) {
        val callback = object : ApiSubscriber<BgmDetailResponse>() {
            override fun onSuccess(model: BgmDetailResponse) {
                view?.showDetail(model)
                detail = model
                // Playback starts here when the response arrives after resume.
                detail?.bgmItem?.apply {
                    PlayerManager.play(MediaEntity(bgmId.toString(), url ?: ""), false)
                }
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
                if (message == null) {
                    view?.showWarning(ResourceUtils.getString(R.string.tip_unknown_error))
                } else {
                    view?.showWarning(message)
                }
            }

            override fun onNetworkError() {
                view?.showWarning(ResourceUtils.getString(R.string.network_error_tips))
            }

        }
        view?.showLoading()
        httpClient.apiService.getBGMDetail(id)
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(callback)
        addDisposable(callback.disposable)
    }

    fun refresh(id: Long) {
        fetchDetail(id)
    }

    fun togglePlayback(model: BgmDetailResponse) {
        if (PlayerManager.isPlaying) {
            PlayerManager.pause()
        } else {
            PlayerManager.resume()
        }
    }

    /**
     * Guard against overlapping favorite requests; toggleFavor sets it and the callback's onFinish
     * clears it.
     */
    private var favorInProgress = false
    fun setFavorInProgress(value: Boolean) {
        favorInProgress = value
    }

    fun toggleFavor() {
        // 在进行中禁止再次点击
        if (favorInProgress) return
        // Without a loaded item there is no current favorite state to invert, so nothing is sent
        // and the guard stays clear.
        if (detail?.bgmItem == null) {
            return
        }
        favorInProgress = true
        val callback = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse) {
                // Flips the local flag only after the server accepts the change; null counts as
                // false, so a null flag becomes true.
                detail?.bgmItem?.apply { isFavor = !(isFavor ?: false) }
                view?.showFavorState(isFavor = detail?.bgmItem?.isFavor ?: false)
            }

            override fun onFinish() {
                // Clears the guard set at the start of toggleFavor so the next tap is accepted.
                setFavorInProgress(false)
            }

            override fun onApiError(code: Int, message: String?) {
                if (message == null) {
                    view?.showToast(ResourceUtils.getString(R.string.tip_unknown_error))
                } else {
                    view?.showToast(message)
                }
            }

            override fun onNetworkError() {
                view?.showToast(ResourceUtils.getString(R.string.network_error_tips))
            }

        }
        // Requests the opposite of the current flag: with isFavor false or null the body carries
        // true, and with true it carries false.
        httpClient.apiService.bgmAddFavorites(
            BgmFavorModel(
                bgmId,
                !(detail?.bgmItem?.isFavor
                    ?: false)
            )
        )
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(callback)
        addDisposable(callback.disposable)
    }
}
