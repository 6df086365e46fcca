/*
 * Maps the answer for a recording's gift history. The history entries name a sender and a gift_id
 * with a count. The gifts list carries the gift details those entries refer to. Both lists sit
 * under data, next to the shared error fields.
 */
package com.lorrenia.live.network.model.response;

import com.lorrenia.live.model.GiftInfoModel;

import java.util.List;

/**
 * The gifts a recording received: who sent which gift how many times, with the gifts' details.
 */
public class GiftHistoryResponse extends BaseResponse {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * history and gifts arrive together in one answer, so a gift_id from history can be matched
     * against gifts.
     */
    public static class DataBean {
        public List<HistoryBean> history;
        public List<GiftInfoModel> gifts;

        public List<HistoryBean> getHistory() {
            return history;
        }

        public List<GiftInfoModel> getGifts() {
            return gifts;
        }

        /**
         * count is how many of gift_id the sender identified by uid gave.
         */
        public static class HistoryBean {
            public int gift_id;
            public int count;
            public String uid;
            public String portrait;
            public String nick;

            public int getGift_id() {
                return gift_id;
            }

            public int getCount() {
                return count;
            }

            public String getUid() {
                return uid;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getNick() {
                return nick;
            }
        }
    }
}
