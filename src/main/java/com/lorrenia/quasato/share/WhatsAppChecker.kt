package com.lorrenia.quasato.share

import com.lorrenia.framework.utils.DeviceUtils

/**
 * Whether the apps a card can share to straight away are on the device: the cards show a
 * WhatsApp button (or Facebook) only when the app is installed.
 */
object WhatsAppChecker {

    private const val WHATSAPP_PACKAGE = "com.whatsapp"
    private const val FACEBOOK_PACKAGE = "com.facebook.katana"

    @JvmStatic
    fun isInstalled(): Boolean = DeviceUtils.isPackageInstalled(WHATSAPP_PACKAGE)

    @JvmStatic
    fun isWhatsAppInstalled(): Boolean = isInstalled()

    @JvmStatic
    fun isAvailable(): Boolean = isInstalled()

    @JvmStatic
    fun isFacebookInstalled(): Boolean = DeviceUtils.isPackageInstalled(FACEBOOK_PACKAGE)
}
