/*
 * Exposes four remote-config values for request throttling. Each is read from RemoteConfigManager
 * on first access and then cached for the life of the process, so later config updates are not
 * seen.
 */
package com.lorrenia.framework.network.kit

import com.lorrenia.framework.preference.RemoteConfigManager

object ThrottlingControl {
    val enable by lazy {
        RemoteConfigManager.getConfig()
            .getBoolean("throttling_control_enable")
    }

    val expired by lazy {
        RemoteConfigManager.getConfig()
            .getLong("throttling_control_expired_time")
    }

    val enterCount by lazy {
        RemoteConfigManager.getConfig()
            .getLong("throttling_control_enter_error_count")
    }

    val outCount by lazy {
        RemoteConfigManager.getConfig()
            .getLong("throttling_control_out_error_count")
    }
}
