package com.lorrenia.quasato.publish.upload2;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stored state of one multipart upload of a local recording, kept by UploadRecordManager so an
 * interrupted upload can resume: the server's upload id, the part URLs with each part's state
 * (1 pending, 2 uploading, 3 uploaded, 4 failed), the bytes sent and the origin (voice) upload
 * URL handed on once the parts are done.
 */
public class UploadRecord {

    /**
     * Part URLs older than this are not reused; new ones are requested.
     */
    static final long URL_VALID_MILLIS = 24L * 60 * 60 * 1000;

    private long recordId;
    private String filePath;
    private String recordingInfo;
    private String uploadId;
    private String originUploadUrl;
    private long urlRequestTime;
    private long uploadedLength;
    private Map<String, PartInfo> parts = new LinkedHashMap<>();

    public UploadRecord(long recordId, String filePath, String recordingInfo) {
        this.recordId = recordId;
        this.filePath = filePath;
        this.recordingInfo = recordingInfo;
    }

    public long getRecordId() {
        return recordId;
    }

    /**
     * True when there is no upload id or part URL yet, or the URLs have grown too old to use.
     */
    public boolean needRequestUploadUrls() {
        return TextUtils.isEmpty(uploadId) || parts.isEmpty()
                || System.currentTimeMillis() - urlRequestTime > URL_VALID_MILLIS;
    }

    /**
     * Drops the upload id, the parts and the bytes counted, for a fresh start.
     */
    public void reset() {
        uploadId = null;
        originUploadUrl = null;
        urlRequestTime = 0;
        uploadedLength = 0;
        parts.clear();
    }

    /**
     * The part URLs by part number, as the server gave them.
     */
    public Map<String, String> getUploadUrls() {
        Map<String, String> urls = new LinkedHashMap<>();
        for (Map.Entry<String, PartInfo> entry : parts.entrySet()) {
            urls.put(entry.getKey(), entry.getValue().url);
        }
        return urls;
    }

    public Map<String, PartInfo> getParts() {
        return parts;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setOriginUploadUrl(String originUploadUrl) {
        this.originUploadUrl = originUploadUrl;
    }

    /**
     * The origin upload URL, where the voice file goes after the recording.
     */
    public String getUploadUrl() {
        return originUploadUrl;
    }

    public void setUrlRequestTime(long urlRequestTime) {
        this.urlRequestTime = urlRequestTime;
    }

    public long getUploadedLength() {
        return uploadedLength;
    }

    public void setUploadedLength(long uploadedLength) {
        this.uploadedLength = uploadedLength;
    }

    public static class PartInfo {
        private int partNumber;
        private String url;
        private int state = 1;
        private long uploadedLength;
        private String eTag;
        private String errorMsg;

        public PartInfo(int partNumber, String url) {
            this.partNumber = partNumber;
            this.url = url;
        }

        public int getState() {
            return state;
        }

        public PartInfo setState(int state) {
            this.state = state;
            return this;
        }

        public long getUploadedLength() {
            return uploadedLength;
        }

        public PartInfo setUploadedLength(long uploadedLength) {
            this.uploadedLength = uploadedLength;
            return this;
        }

        public PartInfo setETag(String eTag) {
            this.eTag = eTag;
            return this;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public PartInfo setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }
    }
}
