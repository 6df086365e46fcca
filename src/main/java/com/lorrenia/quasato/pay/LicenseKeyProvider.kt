/*
 * Acts as a zero-argument function for lazy delegates; each call reads the Google Pay license key
 * from string resources.
 */
package com.lorrenia.quasato.pay

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

internal object LicenseKeyProvider : () -> String {
    override fun invoke(): String {
        return getLicenseKey()
    }

    private fun getLicenseKey(): String {
        return ResourceUtils.getString(R.string.googlepay_license_key)
    }
}
