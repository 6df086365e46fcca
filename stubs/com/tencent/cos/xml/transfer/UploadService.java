/*
 * Stand-in for the Tencent COS XML Android SDK 5.4.x (com.tencent.qcloud:cosxml), which Maven Central does not serve.
 * Uploads go over HTTP to the endpoint the credential names: a region that is a URL (the server stand-in gives
 * its own) is the endpoint itself, else https://{bucket}-{appid}.cos.{region}.myqcloud.com.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A multipart upload of one file: initiate (POST ?uploads, which names the upload id), one PUT per slice
 * (?partNumber=n&uploadId=id), complete (POST ?uploadId=id). A known upload id skips the initiate step.
 */
public class UploadService {

    public static class ResumeData {
        public String bucket;
        public String cosPath;
        public String srcPath;
        public String uploadId;
        public long sliceSize = 1024 * 1024;
    }

    public interface OnUploadInfoListener {
        void onInfo(ResumeData resumeData);
    }

    private static final Pattern UPLOAD_ID = Pattern.compile("<UploadId>([^<]+)</UploadId>");

    private final CosXmlSimpleService service;
    private final ResumeData resumeData;
    private CosXmlProgressListener progressListener;
    private OnUploadInfoListener onUploadInfoListener;
    private long signStartTime;
    private long signEndTime;

    public UploadService(CosXmlSimpleService service, ResumeData resumeData) {
        this.service = service;
        this.resumeData = resumeData;
    }

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setOnUploadInfoListener(OnUploadInfoListener onUploadInfoListener) {
        this.onUploadInfoListener = onUploadInfoListener;
    }

    public void setSign(long signStartTime, long signEndTime) {
        this.signStartTime = signStartTime;
        this.signEndTime = signEndTime;
    }

    public CosXmlResult upload() throws CosXmlClientException, CosXmlServiceException {
        File file = new File(resumeData.srcPath == null ? "" : resumeData.srcPath);
        if (!file.isFile()) {
            throw new CosXmlClientException(10001, "upload file does not exist: " + resumeData.srcPath);
        }
        String authorization = authorization();
        String objectUrl = service.getConfig().getEndpoint(resumeData.bucket) + "/" + encodePath(resumeData.cosPath);
        // A given upload id skips only the initiate step, and every slice is sent again; the SDK's
        // upload service instead lists the parts already stored and sends only the missing ones.
        if (resumeData.uploadId == null || resumeData.uploadId.isEmpty()) {
            String body = request("POST", objectUrl + "?uploads", authorization, null, 0, 0);
            Matcher matcher = UPLOAD_ID.matcher(body);
            if (!matcher.find()) {
                throw new CosXmlServiceException(500, "InvalidResponse", "no UploadId in " + body);
            }
            resumeData.uploadId = matcher.group(1);
            if (onUploadInfoListener != null) {
                onUploadInfoListener.onInfo(resumeData);
            }
        }
        long length = file.length();
        long slice = resumeData.sliceSize > 0 ? resumeData.sliceSize : length;
        int part = 1;
        for (long offset = 0; offset < length || part == 1; offset += slice, part++) {
            long size = Math.min(slice, length - offset);
            request("PUT", objectUrl + "?partNumber=" + part + "&uploadId=" + resumeData.uploadId,
                    authorization, file, offset, size);
            if (progressListener != null) {
                progressListener.onProgress(offset + size, length);
            }
            if (length == 0) {
                break;
            }
        }
        // The completion POST has an empty body, whereas the COS API expects an XML list of every
        // part number with the ETag its PUT returned; no ETags are kept here.
        request("POST", objectUrl + "?uploadId=" + resumeData.uploadId, authorization, null, 0, 0);
        CosXmlResult result = new CosXmlResult();
        // Code, message and URL are fixed values here rather than taken from the completion
        // response as in the SDK.
        result.httpCode = 200;
        result.httpMessage = "OK";
        result.accessUrl = objectUrl;
        return result;
    }

    private String authorization() throws CosXmlClientException {
        QCloudCredentials credentials;
        try {
            credentials = service.getCredentialProvider().getCredentials();
        } catch (QCloudClientException e) {
            throw new CosXmlClientException(10002, e);
        }
        if (credentials == null) {
            throw new CosXmlClientException(10002, "no credentials");
        }
        String keyTime = signStartTime > 0 ? signStartTime + ";" + signEndTime
                : credentials instanceof QCloudLifecycleCredentials ? ((QCloudLifecycleCredentials) credentials).getKeyTime() : "";
        // Unlike the SDK, which adds a q-signature computed with the secret key along with header
        // and parameter lists, this header carries only the secret id and key time and is never
        // signed.
        String auth = "q-sign-algorithm=sha1&q-ak=" + credentials.getSecretId() + "&q-sign-time=" + keyTime
                + "&q-key-time=" + keyTime;
        if (credentials instanceof SessionQCloudCredentials && ((SessionQCloudCredentials) credentials).getToken() != null) {
            auth += "\n" + ((SessionQCloudCredentials) credentials).getToken();
        }
        return auth;
    }

    private static String encodePath(String path) {
        StringBuilder out = new StringBuilder();
        String trimmed = path == null ? "" : path.startsWith("/") ? path.substring(1) : path;
        for (String segment : trimmed.split("/", -1)) {
            if (out.length() > 0) out.append('/');
            out.append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return out.toString();
    }

    private String request(String method, String url, String authorization, File file, long offset, long size)
            throws CosXmlClientException, CosXmlServiceException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            String[] auth = authorization.split("\n");
            connection.setRequestProperty("Authorization", auth[0]);
            if (auth.length > 1) {
                connection.setRequestProperty("x-cos-security-token", auth[1]);
            }
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(size);
            try (OutputStream out = connection.getOutputStream()) {
                if (file != null && size > 0) {
                    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                        in.seek(offset);
                        byte[] buffer = new byte[8192];
                        long left = size;
                        while (left > 0) {
                            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                            if (read < 0) break;
                            out.write(buffer, 0, read);
                            left -= read;
                        }
                    }
                }
            }
            int code = connection.getResponseCode();
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = stream == null ? "" : readAll(stream);
            if (code >= 300) {
                throw new CosXmlServiceException(code, errorCode(body), body);
            }
            return body;
        } catch (IOException e) {
            throw new CosXmlClientException(10003, e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String errorCode(String body) {
        Matcher matcher = Pattern.compile("<Code>([^<]+)</Code>").matcher(body);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
