package com.lorrenia.live.network.model.response;

import com.lorrenia.quasato.user.model.EffectModel;

/**
 * The effects the user wears: chat bubble, barrage, card, name highlight and noble effect.
 */
public class UserEffectInfoResponse extends BaseResponse {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public EffectModel bubble;
        public EffectModel barrage;
        public EffectModel card;
        public EffectModel name_high;
        public EffectModel noble;
    }
}
