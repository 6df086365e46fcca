/*
 * Holds a lazily created singleton that starts the anti-fraud SDK and reads its device id, with
 * one enabled flag gating both. It also forwards verification settings to DeviceVerifier.
 * setEnabled(false) must come before init to stop the SDK from starting.
 */
package com.milelin.antispam

import android.content.Context

class AntiSpam private constructor() {
    private var enabled = true

    companion object {
        fun getInstance() = Holder.instance
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun init(context: Context) {
        if (enabled) {
            startSdk(context)
        }
    }


    private fun startSdk(context: Context) {
        val option = com.ishumei.smantifraud.SmAntiFraud.SmOption()
        val organizationId = "YOUR_ORGANIZATION_ID"
        option.setOrganization(organizationId)
        try {
            com.ishumei.smantifraud.SmAntiFraud.create(context, option)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns disable when turned off, and a fixed fallback string if the SDK call throws.
     */
    fun getDeviceId(): String {
        if (!enabled)
            return "disable"
        try {
            return com.ishumei.smantifraud.SmAntiFraud.getDeviceId()
        } catch (e: Exception) {
            return "DEADBEAF"
        }
    }

    fun setVerifyEnabled(enable: Boolean) {
        DeviceVerifier.setEnabled(enable)
    }

    /**
     * Only timeouts from 1 to 29 seconds are passed on; any other value is ignored and the current
     * timeout stays.
     */
    fun setVerifyTimeout(timeout: Long) {
        if (timeout > 0 && timeout < 30)
        DeviceVerifier.setTimeoutSeconds(timeout)
    }

    private object Holder {
        val instance = AntiSpam()
    }
}
