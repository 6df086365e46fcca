/*
 * Supplies COS signing credentials to the SDK. It caches the current set and fetches a fresh one
 * through the subclass hook when the cached set is missing or near expiry. Expiry is judged on a
 * clock corrected by the gap between server and local time, and refreshes go through a lock.
 */
package com.lorrenia.quasato.publish.upload.cos;

import android.text.TextUtils;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseCredentialProvider implements QCloudCredentialProvider {

    private QCloudLifecycleCredentials mCredentials;
    private ReentrantLock mLock;
    private long mTimeOffset; //服务器与本地的时间差

    /**
     * A non-positive time leaves the offset at zero, so expiry checks use the local clock alone.
     */
    public BaseCredentialProvider(long currentCorrectTimeInSecond) {
        mLock = new ReentrantLock();
        mTimeOffset = 0;
        setTimeOffset(currentCorrectTimeInSecond);
    }

    @Override
    public QCloudCredentials getCredentials() throws QCloudClientException {
        if (isCredentialExpired()) {
            refreshCredentials();
        }
        return mCredentials;
    }

    public final void refreshCredentials() throws QCloudClientException {
        boolean acquired = false;
        try {
            // Waits at most 20 seconds for the lock. A timeout or an interrupt becomes a
            // QCloudClientException, and unlock runs only when the lock was acquired.
            acquired = mLock.tryLock(20, TimeUnit.SECONDS);
            if (!acquired) {
                throw new QCloudClientException("lock timeout, no credential for sign");
            }
            mCredentials = fetchCredentials();
        } catch (InterruptedException e) {
            throw new QCloudClientException("interrupt when try to get credential", e);
        } finally {
            if (acquired) {
                mLock.unlock();
            }
        }
    }

    protected abstract QCloudLifecycleCredentials fetchCredentials() throws QCloudClientException;

    public void setTimeOffset(long currentCorrectTimeInSecond) {
        if (currentCorrectTimeInSecond > 0) {
            // Offset in seconds, server minus local: if the server time is 1000 and the local
            // clock reads 990, the offset is 10.
            mTimeOffset = currentCorrectTimeInSecond - System.currentTimeMillis() / 1000;
        }
    }

    private boolean isCredentialExpired() {
        boolean expired = true;
        if (mCredentials != null) {
            // Key time is read as "start;end" in seconds. Null credentials, an empty value or any
            // other number of parts count as expired.
            String validStr = mCredentials.getKeyTime();
            if (!TextUtils.isEmpty(validStr)) {
                String[] validTime = validStr.split(";");
                if (validTime.length == 2) {
                    String expiredATStr = validTime[1];
                    long expiredAt = Long.valueOf(expiredATStr);
                    long currentTime = System.currentTimeMillis() / 1000 + mTimeOffset;
                    long advanceRefreshTime = 60; //60s
                    // Refreshes 60 seconds early: with expiredAt 2000, a corrected time of 1941
                    // already counts as expired, while 1940 does not.
                    if (currentTime > expiredAt - advanceRefreshTime) {
                        expired = true;
                    } else {
                        expired = false;
                    }
                }
            }
        }
        return expired;
    }

}
