package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.UserModel;

/**
 * The server's answer to a verified purchase: the user as it stands after it.
 */
public class PurchaseResultBean {
    @SerializedName("user")
    public UserModel user;
    /** When the VIP subscription runs out, in seconds since the epoch. */
    @SerializedName("subscription_expiration_date")
    public String subscription_expiration_date = "0";
}
