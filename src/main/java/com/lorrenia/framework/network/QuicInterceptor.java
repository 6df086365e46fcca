/*
 * Sends OkHttp requests through a Cronet engine instead of the rest of the OkHttp chain, then
 * rebuilds an OkHttp Response from the Cronet connection. intercept copies headers, cookies and
 * body onto the connection with writeRequest, builds the response with buildResponse, and records
 * the elapsed time. Requests fall through to chain.proceed in several cases: when the instance
 * flag supportQuic is off, when a request carries supportQUIC: false, for PATCH, for 300–309
 * responses, and on header or body failures through handleFailure. handleFailure marks its
 * response supportQUIC: false. Nothing in intercept turns supportQuic back on once it is off.
 */
package com.lorrenia.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.urlconnection.CronetHttpURLConnection;

/**
 * cornet拦截器
 */
public class QuicInterceptor implements Interceptor {
    private static final String TAG = QuicInterceptor.class.getSimpleName();

    /**
     * Set by NetworkManager; when it is null, no Cookie header is added.
     */
    private CookieJar cookieJar;

    private final String contentTypeHeader = "Content-Type";
    private final String contentLengthHeader = "Content-Length";
    private boolean supportQuic = true;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // This check comes before the request header is read, so a supportQUIC: true header cannot
        // re-enable an instance that is already off.
        if(!getSupportQuic()){
            return chain.proceed(chain.request()) ;
        }
        // Start time in nanoseconds, used for the cost recorded after the response is built.
        long t1 = System.nanoTime();

        Context context = App.INSTANCE.getApplicationContext();
        Request request = chain.request();
        String supportQUIC = request.header("supportQUIC");
        if(!TextUtils.isEmpty(supportQUIC)){
            // Boolean.valueOf is true only for "true", ignoring case. Any other non-empty value,
            // for example "yes", turns QUIC off for this request and every later one through this
            // instance.
            setSupportQuic(Boolean.valueOf(supportQUIC));
            if(!getSupportQuic()){
                return chain.proceed(chain.request()) ;
            }
        }
        // PATCH requests go through OkHttp and also switch the flag off, so every later request
        // through this instance skips Cronet too.
        if ("PATCH".equals(request.method())) {
            setSupportQuic(false);
            return chain.proceed(chain.request());
        }
        URL url = request.url().url();
        CronetEngine cronetEngine =  com.lorrenia.quasato.quic.engine.CronetEngineProvider.getEngine(context);
        // The connection opens on the request URL as it stands after the earlier interceptors have
        // rewritten it.
        HttpURLConnection connection = (HttpURLConnection) cronetEngine.openConnection(url);

        writeRequest( request,  connection);

        Response response = buildResponse(chain, request,  connection);
        long t2 = System.nanoTime();
        // delta is in nanoseconds. It is recorded even when buildResponse fell back to
        // chain.proceed, but not when an exception escapes.
        long delta = t2-t1;

        // record delay
        com.lorrenia.quasato.quic.stats.QuicStatistics.getInstance().recordCost(delta);


        return response;
    }

    private void writeRequest(Request request, HttpURLConnection connection) throws IOException {
        // request.header returns a single value per name, so a header repeated in the request is
        // sent with one value.
        Set<String> headers = request.headers().names();
        if (headers != null && headers.size() > 0) {
            for (String key : headers) {
                com.lorrenia.framework.utils.LogUtils.debug(key+" ------ "+request.header(key));
                connection.addRequestProperty(key, request.header(key));
            }
        }
        // Add the cookie header
        if (cookieJar != null) {
            // The Cookie header is added whenever a cookie jar is set, even if loadCookies returns
            // an empty string.
            connection.addRequestProperty("Cookie", loadCookies(request.url()));
        }

        connection.setRequestMethod(request.method());
        RequestBody body = request.body();
        if (body != null) {
            // Only requests with a body enable output, and the body is written in full before the
            // response is requested.
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            try {
                BufferedSink sink = Okio.buffer(Okio.sink(outputStream));
                body.writeTo(sink);
                sink.flush();
            } catch (IOException e) {
                // On a write failure the connection is dropped and the error rethrown; the stream
                // is closed in either case.
                connection.disconnect();
                throw e;
            } finally {
                outputStream.close();
            }
        }
    }

    private Response buildResponse(Interceptor.Chain chain, Request request, HttpURLConnection connection) throws IOException {
        int respCode = 0;
        try {
            // getResponseCode waits for the status. A Cronet error becomes an IOException carrying
            // only its message, so the chain sees an ordinary I/O failure.
            respCode = connection.getResponseCode();
        } catch (CronetException e){
            LogUtils.errorWithCause("CronetException-->connection.getResponseCode()" ,e);
            throw new IOException(e.getMessage());

        }

        // Codes 300 to 309 discard the Cronet result and send the same request again through the
        // rest of the OkHttp chain.
        if (respCode >= 300 && respCode < 310) {
            return chain.proceed(request);
        }

        Response.Builder respBuilder = new Response.Builder();

        // The protocol comes from the connection's negotiated protocol, falling back to HTTP_1_1.
        Protocol protocol = getNegotiatedProtocol(connection);
        respBuilder.request(request).protocol(protocol).
                code(respCode).
                message(connection.getResponseMessage());

        Map<String, List<String>> respHeaderFields = connection.getHeaderFields();
        if (respHeaderFields != null) {
            try {
                if (respHeaderFields.size() > 0) {
                    for (Map.Entry<String, List<String>> entry : respHeaderFields.entrySet()) {
                        String key = entry.getKey();
                        List<String> values = entry.getValue();
                        if (values != null && values.size() > 0) {
                            // Multiple values of one header are added as separate header entries.
                            for (String value : values) {
                                respBuilder.addHeader(key, value);
                            }
                        }
                    }
                    // The supportQUIC header, set from the current flag, is only added when the
                    // connection returned at least one header field.
                    respBuilder.addHeader("supportQUIC", String.valueOf(getSupportQuic()));
                }
            } catch (IllegalArgumentException e) {
                // If addHeader rejects a header name or value, the request is re-sent through
                // OkHttp instead.
                return handleFailure( chain, e );
            }
        }

        try {
            com.lorrenia.framework.utils.LogUtils.debug("respCode:" + respCode);
            // Codes 200 to 398 read the normal stream and all others read the error stream; codes
            // 300 to 309 never reach this point.
            BufferedSource bodySource =(respCode >= 200 && respCode < 399) ?
                    Okio.buffer(Okio.source(connection.getInputStream())) : Okio.buffer(Okio.source(connection.getErrorStream()));

            // A body is only attached when header fields exist; with none, the Response is built
            // without a body.
            if(respHeaderFields!=null) {
                com.lorrenia.framework.utils.LogUtils.debug("request: "+ JsonUtils.toJson(request));
                com.lorrenia.framework.utils.LogUtils.debug("respHeaderFields: "+ JsonUtils.toJson(respHeaderFields));
                com.lorrenia.framework.utils.LogUtils.debug("bodySource: "+ JsonUtils.toJson(bodySource));

                String contentType = null;
                // Looked up by exact key. The first value is used as the media type, and null is
                // passed when the header is absent.
                List<String> contentTypeList = respHeaderFields.get(contentTypeHeader);
                if (contentTypeList != null && !contentTypeList.isEmpty()) {
                    contentType = contentTypeList.get(0);
                }

                // The length stays -1 (unknown) when the header is absent or not numeric.
                long contentLength = -1l;
                List<String> contentLengthList = respHeaderFields.get(contentLengthHeader);
                if (contentLengthList != null && !contentLengthList.isEmpty()) {
                    try {
                        contentLength = Long.valueOf(contentLengthList.get(0));
                    } catch (NumberFormatException e) {
                        com.lorrenia.framework.utils.LogUtils.debug("Get ContentLength Error!!!");
                    }
                }

                respBuilder.body(new RealResponseBody(contentType, contentLength, bodySource));
            }

            Response response = respBuilder.build();
            com.lorrenia.framework.utils.LogUtils.debug("response: "+ JsonUtils.toJson(response));
            return response;
        } catch (IOException e) {
            // An I/O error while opening or reading the stream drops the Cronet result and
            // re-sends the request through OkHttp.
            return handleFailure( chain, e );
        }
    }

    private Response handleFailure(Interceptor.Chain chain, Exception e)throws IOException{
        LogUtils.errorWithCause("CronetException",e);

        try{
            // Re-sends the original request through the remaining chain. The response carries
            // supportQUIC: false, but this instance's flag is left unchanged.
            Response response = chain.proceed(chain.request());
            if(response!=null){
                response = response.newBuilder().header("supportQUIC", "false").build();
            }
            return response;
        }
        catch (IOException ex){
            // If the fallback also fails, that exception is rethrown, and the Cronet error is only
            // logged.
            ex.printStackTrace();
            throw ex;
        }

    }

    private String loadCookies(HttpUrl url) {
        // Builds name=value pairs, each followed by "; ". For example, cookies a=1 and b=2 give
        // "a=1; b=2; ", and no cookies give an empty string.
        StringBuilder cookieBuilder = new StringBuilder();
        List<Cookie> cookies = cookieJar.loadForRequest(url);
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                cookieBuilder.append(cookie.name()).append("=").append(cookie.value()).append("; ");
            }
        }

        return cookieBuilder.toString();
    }

    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    public boolean getSupportQuic() {
        return supportQuic;
    }

    public void setSupportQuic(boolean supportQuic) {
        this.supportQuic = supportQuic;
    }

    private Protocol getNegotiatedProtocol(final HttpURLConnection connection) {
        Protocol protocol = Protocol.HTTP_1_1;
        // Only Cronet's connection class is inspected; any other connection reports HTTP_1_1.
        if (connection instanceof CronetHttpURLConnection) {
            try {
                // The response info is read from a private field by reflection. Any failure,
                // including a missing field or a null protocol string, is logged and HTTP_1_1 is
                // kept.
                Field field = CronetHttpURLConnection.class.getDeclaredField("mResponseInfo");
                field.setAccessible(true);

                UrlResponseInfo responseInfo = (UrlResponseInfo) field.get(connection);
                String proto = responseInfo.getNegotiatedProtocol();
                com.lorrenia.framework.utils.LogUtils.debug("NegotiatedProtocol: " + proto);

                // Matched by substring in this order, so a value containing both quic and h2 maps
                // to QUIC.
                if (proto.contains("quic")) {
                    protocol = Protocol.QUIC;
                } else if (proto.contains("h2")) {
                    protocol = Protocol.HTTP_2;
                } else if (proto.contains("spdy")) {
                    protocol = Protocol.SPDY_3;
                } else {
                    protocol = Protocol.HTTP_1_1;
                }


            } catch (Throwable throwable) {
                LogUtils.errorWithCause("getNegotiatedProtocol()", throwable);
            }
        }
        return protocol;
    }
}
