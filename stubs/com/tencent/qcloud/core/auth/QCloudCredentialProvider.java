/*
 * Stand-in for the Tencent COS XML Android SDK 5.4.x (com.tencent.qcloud:cosxml), which Maven Central does not serve.
 * Uploads go over HTTP to the endpoint the credential names: a region that is a URL (the server stand-in gives
 * its own) is the endpoint itself, else https://{bucket}-{appid}.cos.{region}.myqcloud.com.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials() throws QCloudClientException;
}
