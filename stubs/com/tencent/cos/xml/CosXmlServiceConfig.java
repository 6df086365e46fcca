/*
 * Stand-in for the Tencent COS XML Android SDK 5.4.x (com.tencent.qcloud:cosxml), which Maven Central does not serve.
 * Uploads go over HTTP to the endpoint the credential names: a region that is a URL (the server stand-in gives
 * its own) is the endpoint itself, else https://{bucket}-{appid}.cos.{region}.myqcloud.com.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final boolean https;
    private final String appid;
    private final String region;
    private final boolean debuggable;

    private CosXmlServiceConfig(Builder builder) {
        https = builder.https;
        appid = builder.appid;
        region = builder.region;
        debuggable = builder.debuggable;
    }

    public String getAppid() {
        return appid;
    }

    public String getRegion() {
        return region;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /** The base URL of a bucket. */
    public String getEndpoint(String bucket) {
        if (region != null && (region.startsWith("http://") || region.startsWith("https://"))) {
            return (region.endsWith("/") ? region : region + "/") + bucket;
        }
        return (https ? "https://" : "http://") + bucket + "-" + appid + ".cos." + region + ".myqcloud.com";
    }

    public static class Builder {
        private boolean https = true;
        private String appid;
        private String region;
        private boolean debuggable;

        public Builder isHttps(boolean isHttps) {
            https = isHttps;
            return this;
        }

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean isDebuggable) {
            debuggable = isDebuggable;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
