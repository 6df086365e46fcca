/*
 * The finished flag is shared by the redirect handler and the cancel listener, so whichever runs
 * first reports to the callback and the other then does nothing, giving one result per dialog.
 * onCreate builds the web view, installs the redirect check and the cancel listener, and only then
 * loads the authorization URL.
 */
package com.lorrenia.quasato.connect.instagram;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Instagram's authorization page in a web view. When the page redirects to the redirect
 * URI, the code (or access token) it carries goes to {@link InstagramDialogCallback#onSuccess}
 * and an error to {@link InstagramDialogCallback#onError}; closing the dialog first is a cancel.
 */
public class InstagramDialog extends Dialog {

    private final String authUrl;
    private final String redirectUri;
    private final InstagramDialogCallback callback;
    /**
     * Once true, neither a later redirect nor a cancel reaches the callback.
     */
    private boolean finished = false;

    public InstagramDialog(Context context, String authUrl, String redirectUri, InstagramDialogCallback callback) {
        super(context);
        this.authUrl = authUrl;
        this.redirectUri = redirectUri;
        this.callback = callback;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a prefix match: any URL that begins with redirectUri, whatever its query
                // or fragment, is handled here and never loaded. Returning false lets the web view
                // load every other URL itself.
                if (url != null && url.startsWith(redirectUri)) {
                    handleRedirect(Uri.parse(url));
                    return true;
                }
                return false;
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A back press or an outside touch cancels the dialog; this reports a cancel only when no
        // redirect has reported first.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!finished) {
                    finished = true;
                    callback.onCancel();
                }
            }
        });
        // Loading comes last, after both listeners are in place, so even an immediate redirect is
        // caught.
        webView.loadUrl(authUrl);
    }

    private void handleRedirect(Uri uri) {
        if (finished) {
            return;
        }
        finished = true;
        String token = uri.getQueryParameter("code");
        // When there is no code, everything after the prefix is taken, so a fragment
        // "access_token=abc" yields "abc".
        if (TextUtils.isEmpty(token) && uri.getFragment() != null && uri.getFragment().startsWith("access_token=")) {
            token = uri.getFragment().substring("access_token=".length());
        }
        if (!TextUtils.isEmpty(token)) {
            callback.onSuccess(token);
        } else {
            // onError gets error_description if present, otherwise error, and null when the
            // redirect carries neither.
            String error = uri.getQueryParameter("error_description");
            callback.onError(error != null ? error : uri.getQueryParameter("error"));
        }
        // dismiss() does not fire the cancel listener, so only the result above reaches the
        // callback.
        dismiss();
    }

    /**
     * accessToken receives the code query parameter when present, otherwise the token from the
     * fragment.
     */
    public interface InstagramDialogCallback {
        void onSuccess(String accessToken);

        void onCancel();

        void onError(String error);
    }
}
