/*
 * Stand-in for the Tencent COS XML Android SDK 5.4.x (com.tencent.qcloud:cosxml), which Maven Central does not serve.
 * Uploads go over HTTP to the endpoint the credential names: a region that is a URL (the server stand-in gives
 * its own) is the endpoint itself, else https://{bucket}-{appid}.cos.{region}.myqcloud.com.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlSimpleService {
    protected final Context context;
    protected final CosXmlServiceConfig config;
    protected final QCloudCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig configuration, QCloudCredentialProvider provider) {
        this.context = context;
        this.config = configuration;
        this.credentialProvider = provider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }
}
