/*
 * Acts as a zero-argument function for lazy delegates; each call builds a new GooglePayManager,
 * imported here as RechargeVIPManager.
 */
package com.lorrenia.quasato.pay

import com.lorrenia.quasato.billing.GooglePayManager as RechargeVIPManager

internal object VipManagerProvider : () -> RechargeVIPManager {
    override fun invoke(): RechargeVIPManager {
        return createVipManager()
    }

    private fun createVipManager(): RechargeVIPManager {
        return RechargeVIPManager()
    }
}
