/*
 * Carries the parsed asset totals reply. data holds four long counters, and each counter has a
 * getter named after its field.
 */
package com.lorrenia.live.network.model.response;

/**
 * The user's asset totals: diamonds held (current_gold), sent and received, and starlight.
 */
public class StatisticsAssetsResponse extends BaseResponse {
    /**
     * Stays null unless the parser fills it, and getData returns it unchanged, so callers check it
     * before reading the counters.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public long starlight;
        public long send_gold;
        public long current_gold;
        public long receive_gold;

        public long getStarlight() {
            return starlight;
        }

        public long getSend_gold() {
            return send_gold;
        }

        public long getCurrent_gold() {
            return current_gold;
        }

        public long getReceive_gold() {
            return receive_gold;
        }
    }
}
