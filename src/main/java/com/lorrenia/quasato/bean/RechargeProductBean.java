package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The parts of a recharge page: the products on sale and the invitation card.
 */
public class RechargeProductBean {

    /**
     * One product; "%s" in title and description is replaced with the store price.
     */
    public static class ProductItem {
        @SerializedName("sku")
        public String sku;

        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("transparent")
        public boolean transparent;
    }

    /**
     * Who invited the user to buy VIP.
     */
    public static class InviteInfo {
        @SerializedName("invite_from_img")
        public String inviteFromImg;

        @SerializedName("title")
        public String title;

        @SerializedName("card_title")
        public String cardTitle;

        @SerializedName("stage_name")
        public String stageName;
    }
}
