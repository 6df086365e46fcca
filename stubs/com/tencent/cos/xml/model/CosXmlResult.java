/*
 * Stand-in for the Tencent COS XML Android SDK 5.4.x (com.tencent.qcloud:cosxml), which Maven Central does not serve.
 * Uploads go over HTTP to the endpoint the credential names: a region that is a URL (the server stand-in gives
 * its own) is the endpoint itself, else https://{bucket}-{appid}.cos.{region}.myqcloud.com.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    /** Where the object can be read. */
    public String accessUrl;
}
