/*
 * Maps the pendant list answer: the pendants to show, under data.
 */
package com.lorrenia.live.network.model.response;

import com.lorrenia.live.model.PendantInfoModel;

import java.util.List;

public class PendantListResponse extends BaseResponse {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<PendantInfoModel> pendant_list;

        /**
         * The getter name drops the underscore of pendant_list.
         */
        public List<PendantInfoModel> getPendantList() {
            return pendant_list;
        }
    }
}
