package com.lorrenia.live.network.model.response;

import com.lorrenia.live.model.GiftInfoModel;

import java.util.List;

/**
 * The gift catalogue: the gifts offered in the panel and every gift known, for history and
 * backpack lookups.
 */
public class GiftInfoResponse extends BaseResponse {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<GiftInfoModel> gifts;
        public List<GiftInfoModel> allgifts;

        public List<GiftInfoModel> getGifts() {
            return gifts;
        }

        public List<GiftInfoModel> getAllgifts() {
            return allgifts;
        }
    }
}
