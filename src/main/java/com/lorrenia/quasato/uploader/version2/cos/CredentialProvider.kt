package com.lorrenia.quasato.uploader.version2.cos

import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.QCloudCredentials
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.common.QCloudClientException

/**
 * Keeps the credentials the storage client signs with and asks [getCredential] for new ones when there are none or
 * they are within 60 s of expiry, judged by the server's clock (the offset from the credentials' sign start time).
 */
abstract class CredentialProvider(signStartTime: Long) : QCloudCredentialProvider {

    private var credentials: QCloudLifecycleCredentials? = null

    /** Server time minus local time, in seconds. */
    private var timeOffset: Long = 0

    init {
        updateSignStartTime(signStartTime)
    }

    abstract fun getCredential(): QCloudLifecycleCredentials?

    fun updateSignStartTime(signStartTime: Long) {
        if (signStartTime > 0) {
            timeOffset = signStartTime - System.currentTimeMillis() / 1000
        }
    }

    open fun needsRefresh(): Boolean {
        val keyTime = credentials?.keyTime?.split(";") ?: return true
        if (keyTime.size != 2) return true
        val expiredAt = keyTime[1].toLongOrNull() ?: return true
        return System.currentTimeMillis() / 1000 + timeOffset > expiredAt - 60
    }

    @Synchronized
    @Throws(QCloudClientException::class)
    override fun getCredentials(): QCloudCredentials {
        if (needsRefresh()) {
            credentials = getCredential()
        }
        return credentials ?: throw QCloudClientException("no credential for sign")
    }
}
