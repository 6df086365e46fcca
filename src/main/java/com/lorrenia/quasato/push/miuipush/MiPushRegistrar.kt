/*
 * Starts Xiaomi push registration with the SDK: registerIfEnabled does so only on MIUI devices,
 * register on any device, and both do nothing for a null context.
 */
package com.lorrenia.quasato.push.miuipush

import android.content.Context
import com.lorrenia.framework.utils.DeviceUtils
import com.xiaomi.mipush.sdk.MiPushClient

object MiPushRegistrar {
    fun registerIfEnabled(ctx: Context?) {
        if (DeviceUtils.isMiuiDevice() && ctx != null) {
            MiPushClient.registerPush(ctx,
                    "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY")
        }
    }

    fun register(ctx: Context?) {
        if (ctx != null) {
            MiPushClient.registerPush(ctx,
                    "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY")
        }
    }
}
