/*
 * Stand-in for org.chromium.net.urlconnection.CronetHttpURLConnection (ships only in cronet-embedded, with native
 * libcronet .so files that can't run here): Cronet's HttpURLConnection. This one carries the request over the JDK's
 * own HTTP/1.1 connection and keeps, like Cronet, the response info in its private field mResponseInfo.
 */
package org.chromium.net.urlconnection;

import org.chromium.net.UrlResponseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CronetHttpURLConnection extends HttpURLConnection {

    private final HttpURLConnection delegate;
    private UrlResponseInfo mResponseInfo;

    public CronetHttpURLConnection(URL url) throws IOException {
        super(url);
        this.delegate = (HttpURLConnection) url.openConnection();
        // The JDK connection never follows redirects, and setInstanceFollowRedirects on this
        // object is not passed down. Cronet's connection follows redirects unless
        // instanceFollowRedirects is false, so here a 3xx reaches the caller as is.
        this.delegate.setInstanceFollowRedirects(false);
    }

    @Override
    public void connect() throws IOException {
        delegate.connect();
        connected = true;
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return false;
    }

    @Override
    public void setRequestMethod(String method) throws java.net.ProtocolException {
        super.setRequestMethod(method);
        delegate.setRequestMethod(method);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public void setRequestProperty(String key, String value) {
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        delegate.setDoOutput(doOutput);
    }

    @Override
    public void setDoInput(boolean doInput) {
        delegate.setDoInput(doInput);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return delegate.getOutputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        int code = delegate.getResponseCode();
        if (mResponseInfo == null) {
            mResponseInfo = new ResponseInfo(getURL().toString(), code, delegate.getResponseMessage(), getHeaderFields());
        }
        return code;
    }

    @Override
    public String getResponseMessage() throws IOException {
        return delegate.getResponseMessage();
    }

    /**
     * The response headers; unlike the JDK's, without the status line under a null key.
     */
    @Override
    public Map<String, List<String>> getHeaderFields() {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : delegate.getHeaderFields().entrySet()) {
            if (e.getKey() != null) {
                headers.put(e.getKey(), e.getValue());
            }
        }
        return headers;
    }

    @Override
    public String getHeaderField(String name) {
        return delegate.getHeaderField(name);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return delegate.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    private static class ResponseInfo extends UrlResponseInfo {
        private final String url;
        private final int code;
        private final String text;
        private final Map<String, List<String>> headers;

        ResponseInfo(String url, int code, String text, Map<String, List<String>> headers) {
            this.url = url;
            this.code = code;
            this.text = text;
            this.headers = headers;
        }

        @Override public String getUrl() { return url; }
        @Override public List<String> getUrlChain() { return Collections.singletonList(url); }
        @Override public int getHttpStatusCode() { return code; }
        @Override public String getHttpStatusText() { return text; }
        @Override public List<Map.Entry<String, String>> getAllHeadersAsList() {
            List<Map.Entry<String, String>> list = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                for (String v : e.getValue()) list.add(new AbstractMap.SimpleEntry<>(e.getKey(), v));
            }
            return list;
        }
        @Override public Map<String, List<String>> getAllHeaders() { return headers; }
        @Override public boolean wasCached() { return false; }
        @Override public String getNegotiatedProtocol() { return "http/1.1"; }
        @Override public String getProxyServer() { return null; }
        /**
         * The byte count is always 0 and wasCached is always false here. Cronet reports the bytes
         * actually received, headers included, and whether the response came from its cache.
         */
        @Override public long getReceivedByteCount() { return 0; }
    }
}
