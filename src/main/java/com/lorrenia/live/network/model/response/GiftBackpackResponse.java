/*
 * Maps the answer that lists what the user holds. It has three lists: free gifts, other gifts, and
 * backpack props. Each gift or prop entry carries an id, a count held, two time values as the
 * server sends them, and an ids string. The getters return the fields unchanged.
 */
package com.lorrenia.live.network.model.response;

import java.util.List;

/**
 * What the user holds: free gifts with their remaining counts, other gifts and backpack items.
 */
public class GiftBackpackResponse extends BaseResponse {
    /**
     * No list is initialized here, so a list missing from the answer stays null and must be
     * checked before use.
     */
    public List<BaggageGiftBean> free_gifts;
    public List<BaggageGiftBean> other_gifts;
    public List<BaggageBackpackBean> user_backpack;

    public List<BaggageGiftBean> getFree_gifts() {
        return free_gifts;
    }

    public List<BaggageGiftBean> getOther_gifts() {
        return other_gifts;
    }

    public List<BaggageBackpackBean> getUser_backpack() {
        return user_backpack;
    }

    /**
     * gift_num is the count held of the gift named by gift_id.
     */
    public static class BaggageGiftBean {
        public int gift_id;
        public int gift_num;
        public long expire_time;
        public long remaining_time;
        public String ids;

        public int getGift_id() {
            return gift_id;
        }

        public int getGift_num() {
            return gift_num;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public long getRemaining_time() {
            return remaining_time;
        }

        public String getIds() {
            return ids;
        }
    }

    /**
     * This bean has the same shape as BaggageGiftBean but is keyed by props_id, with props_num as
     * the count held.
     */
    public static class BaggageBackpackBean {
        public int props_id;
        public int props_num;
        public long expire_time;
        public long remaining_time;
        public String ids;

        public int getProps_id() {
            return props_id;
        }

        public int getProps_num() {
            return props_num;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public long getRemaining_time() {
            return remaining_time;
        }

        public String getIds() {
            return ids;
        }
    }
}
