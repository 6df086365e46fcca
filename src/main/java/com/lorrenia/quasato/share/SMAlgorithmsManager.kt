package com.lorrenia.quasato.share

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkManager
import com.lorrenia.quasato.share.model.ShareDataModel
import io.reactivex.functions.Function

/**
 * Holds the share service, built on first use with the app's network set-up.
 */
object SMAlgorithmsManager {

    private val shareService: ShareService by lazy {
        NetworkManager.ServiceFactory(App.INSTANCE).createService(ShareService::class.java)
    }

    @JvmStatic
    fun getService(): ShareService = shareService
}

/**
 * Fallbacks for share requests that fail.
 */
object RX {
    /** A failed share-config request gives one empty config, so the share entry stays hidden. */
    @JvmStatic
    fun onErrorOne(): Function<Throwable, ShareDataModel> = Function { ShareDataModel() }
}

/**
 * The image a share shows when the server gave none; there is no app logo address here, so the share
 * goes without an image.
 */
const val APP_LOGO_2 = ""
