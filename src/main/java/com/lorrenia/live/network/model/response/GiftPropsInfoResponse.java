package com.lorrenia.live.network.model.response;

import com.lorrenia.live.model.GiftPropsInfo;

import java.util.List;

/**
 * The catalogue of backpack items (props).
 */
public class GiftPropsInfoResponse extends BaseResponse {
    public List<GiftPropsInfo> props_infos;
}
