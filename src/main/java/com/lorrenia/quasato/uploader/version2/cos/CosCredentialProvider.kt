/*
 * Supplies temporary COS session credentials to the SDK, using a cached copy when it can and a
 * network request when it cannot. getCredential first parses the JSON stored by CredentialCache
 * and keeps it only while it is more than 60 seconds from expiry. Otherwise fetchCosCredential
 * calls the credential endpoint, writes the bean back to the cache and returns it. Each server
 * fetch also passes the bean's signStartTime to the base class and records the current user id, so
 * needsRefresh can force a refresh after the user changes. CosUploadTask also calls
 * fetchCosCredential directly when no cached credential parses.
 */
package com.lorrenia.quasato.uploader.version2.cos

import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.qcloud.core.common.QCloudClientException
import com.lorrenia.framework.router.Router
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.bean.CosCredentialBean
import com.lorrenia.quasato.uploader.version2.cos.network.CosApiHolder
import retrofit2.Response
import java.io.IOException

class CosCredentialProvider(signStartTime: Long) : CredentialProvider(signStartTime) {
    companion object {
        /**
         * Blocks the calling thread until the response arrives, and every failure path ends in
         * QCloudClientException, which is what initCosXmlService catches.
         */
        fun fetchCosCredential(): CosCredentialBean {
            val response: Response<CosCredentialBean>? = try {
                CosApiHolder.API.getCosCredential().execute()
            } catch (e: IOException) {
                // Wrapping the IOException means callers only need to handle
                // QCloudClientException.
                throw QCloudClientException("getCosCredential failed : IOException!", e)
            }

            if (response == null) {
                throw QCloudClientException("getCosCredential failed : the response is null!")
            }

            if (response.isSuccessful) {
                val cosCredentialBean = response.body()
                        ?: throw QCloudClientException("getCosCredential failed : the response's body is null!")
                LogUtils.debug("getCredentialsFromServer()--->>cosCredentialBean:$cosCredentialBean")
                // updateTime runs before serialising, so whatever it records becomes part of the
                // cached JSON.
                cosCredentialBean.updateTime()
                val credentialJsonStr = JsonUtils.toJson(cosCredentialBean)
                // The cache entry goes to the preferences of whichever user is current at this
                // moment.
                CredentialCache.saveCredentialJson(credentialJsonStr)
                return cosCredentialBean
            } else {
                val errorCode = response.code()
                // The error body is read only to build the log line and the exception message.
                val errorMsg = response.errorBody()?.string()
                LogUtils.debug("getCredentialsFromServer()--->>errorCode = $errorCode, errorMsg = $errorMsg")
                throw QCloudClientException("getCosCredential failed :$errorCode<-->$errorMsg")
            }
        }

    }

    /**
     * Starts as "0", so until a server fetch records a real id, needsRefresh returns true whenever
     * the current id is anything else.
     */
    private var lastUserId: String = "0"

    override fun getCredential(): QCloudLifecycleCredentials? {
        val credential = getValidCredentialFromLocal()
        LogUtils.debug("getValidCredentialsFromLocal()--->>credential is null : ${credential == null}")
        // A failed server fetch throws rather than returning null, so the apply block only logs
        // and passes the credential through.
        return credential ?: fetchCredentialFromServer().apply {
            LogUtils.debug("getCredentialsFromServer()--->>credential is null : ${this == null}")
        }
    }

    private fun fetchCredentialFromServer(): QCloudLifecycleCredentials {
        val credentialBean: CosCredentialBean = fetchCosCredential()
        updateSignStartTime(credentialBean.signStartTime)
        lastUserId = getCurrentUserId()
        return credentialBean.toCredentials()
    }

    private fun getValidCredentialFromLocal(): QCloudLifecycleCredentials? {
        // Returns null when the cached string is missing or empty, when it doesn't parse, or when
        // the parsed bean is too close to expiry.
        return CredentialCache.getCredentialJson()?.takeIf { it.isNotEmpty() }?.let { credentialJsonStr ->
            val credentialBean: CosCredentialBean? = JsonUtils.fromJson(credentialJsonStr, CosCredentialBean::class.java)
            credentialBean?.takeIf { isCredentialValid(it) }?.toCredentials()
        }
    }

    private fun CosCredentialBean.toCredentials(): QCloudLifecycleCredentials {
        return SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, signStartTime, expiredTime)
    }

    // Credentials count as expired 60 seconds before their expiry time
    private fun isCredentialValid(bean: CosCredentialBean): Boolean {
        val expireTime: Long = bean.expiredTime
        val currentTime: Long = bean.getCurrentCorrectedTime()
        LogUtils.debug("isCredentialValid()--->>currentTime = $currentTime, expireTime = $expireTime")
        // With expiredTime 1000, a current time of 940 is still valid, while 941 is rejected and
        // forces a server fetch.
        return currentTime <= expireTime - 60
    }

    override fun needsRefresh(): Boolean {
        LogUtils.debug("lastUserId:$lastUserId<---->currentUserId:${getCurrentUserId()}")
        // A user switch forces a refresh even if the base class would not, and the next
        // getCredential then reads the new user's cache.
        return lastUserId != getCurrentUserId() || super.needsRefresh()
    }

    private fun getCurrentUserId(): String {
        // Falls back to "-1" when the router returns null.
        return (Router.instance.navigate("user", "/getUserId") ?: "-1").toString()
    }
}
