package com.lorrenia.live.network.model.response;

/**
 * The live login answer: the session token later requests send as sid.
 */
public class LiveLoginResponse extends BaseResponse {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String session;

        public String getSession() {
            return session;
        }
    }
}
