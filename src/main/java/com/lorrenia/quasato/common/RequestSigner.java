/*
 * Makes an OAuth 1.0 Authorization header value for an OkHttp request. It rebuilds the request as
 * an Apache HttpClient request and signs it with the signpost library. Token and secret come from
 * UserPrefs, with request headers as the fallback. Any missing input, unexpected URL or signing
 * failure yields an empty string, which means that no header could be made. getUserAgent
 * separately builds a slash-separated identity string.
 */
package com.lorrenia.quasato.common;

import android.text.TextUtils;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.quasato.user.UserPrefs;

import java.net.URI;
import java.net.URLEncoder;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

public class RequestSigner {
    /**
     * The signed URL is this base plus the part of the request path after "v17", so the signature
     * covers the rewritten URL and not the request's own host.
     */
    private static String apiBaseUrl = "https://api-host.example/api/v16";

    public static String buildOAuthHeader(Request request) {
        String oauthToken = UserPrefs.INSTANCE.getOauthToken();
        String oauthTokenSecret = UserPrefs.INSTANCE.getOauthSecret();
        // Each value missing from UserPrefs is taken from its own request header, so token and
        // secret can come from different sources.
        if (TextUtils.isEmpty(oauthToken)) {
            oauthToken = request.header("accessToken");
        }
        if (TextUtils.isEmpty(oauthTokenSecret)) {
            oauthTokenSecret = request.header("oauthTokenSecret");
        }
        if (TextUtils.isEmpty(oauthToken) || TextUtils.isEmpty(oauthTokenSecret)) {
            return "";
        }

        if (request == null || request.url() == null || TextUtils.isEmpty(request.url().toString())) {
            return "";
        }

        String fullPath = request.url().toString();
        // URLs that contain access_token are left unsigned.
        if (fullPath.contains("access_token")) {
            return "";
        }

        oauth.signpost.OAuthConsumer auth = new oauth.signpost.commonshttp.CommonsHttpOAuthConsumer("CONSUMER_KEY_PLACEHOLDER", "CONSUMER_SECRET_PLACEHOLDER");
        auth.setTokenWithSecret(oauthToken, oauthTokenSecret);
        //形如/v17/xxx
        String url;
        try {
            int versionIndex = fullPath.indexOf("v17");
            if (versionIndex < 0) {
                return "";
            }
            url = apiBaseUrl + fullPath.substring(versionIndex + 3);
        } catch (StringIndexOutOfBoundsException e) {
            return "";
        }
        HttpUrl urlInstance = HttpUrl.parse(url);
        URI requestURI = null;
        // When OkHttp cannot parse the rebuilt string, the code falls back to java.net.URI.
        if (urlInstance == null) {
            requestURI = URI.create(url);
        } else {
            requestURI = urlInstance.uri();
        }

        HttpRequestBase httpRequest;
        // Maps the OkHttp method onto an Apache request, and unknown methods are signed as GET. No
        // body is copied onto httpRequest, so only the URL and its query feed the signature.
        switch (request.method()) {
            case "GET":
                httpRequest = new HttpGet(requestURI);
                break;
            case "PATCH":
                httpRequest = new PatchRequest(requestURI);
                break;
            case "POST":
                httpRequest = new HttpPost(requestURI);
                break;
            case "PUT":
                httpRequest = new HttpPut(requestURI);
                break;
            case "DELETE":
                httpRequest = new HttpDelete(requestURI);
                break;
            default:
                httpRequest = new HttpGet(requestURI);
        }

        try {
            auth.sign(httpRequest);
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
            return "";
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
            return "";
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
            return "";
        }

        // Returns the Authorization header that signpost added to httpRequest while signing.
        return httpRequest.getFirstHeader("Authorization").getValue();
    }

    public static String getUserAgent() {
        String os = "Android";
        String osVersion = CommonUtils.getOsVersion();
        osVersion = URLEncoder.encode(osVersion);

        String channel = "google play";

        // A non-empty debug version name from the framework preferences replaces the fixed
        // version.
        String appVersion = "7.4.3";
        if (!TextUtils.isEmpty(AppPreferences.INSTANCE.getDebugVersionName())) {
            appVersion = URLEncoder.encode(AppPreferences.INSTANCE.getDebugVersionName());
        }
        String deviceId = URLEncoder.encode(DeviceIdUtils.getDeviceId());
        // Twelve %s slots yield for example "jal/7.4.3/Android/<os>/<channel>/<deviceId>/", with a
        // trailing slash; the OS version and device id are URL-encoded.
        String user_agent = String.format("%s%s%s%s%s%s%s%s%s%s%s%s",
                "jal", "/", appVersion, "/",
                os, "/", osVersion, "/",
                channel, "/", deviceId, "/"
        );
        return user_agent;
    }

    /**
     * Lets PATCH requests be signed: it is an entity-enclosing request whose getMethod reports
     * "PATCH", so the OAuth base string uses that method.
     */
    private static final class PatchRequest extends HttpEntityEnclosingRequestBase {

        public PatchRequest() {
            super();
        }

        public PatchRequest(URI requestUri) {
            super();
            setURI(requestUri);
        }

        @Override
        public String getMethod() {
            return "PATCH";
        }

    }

}
