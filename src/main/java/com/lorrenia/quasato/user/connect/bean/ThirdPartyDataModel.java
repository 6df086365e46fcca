package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The outside accounts of the user (the connect page).
 */
@Keep
public class ThirdPartyDataModel {
    @SerializedName("account_list")
    public List<ThirdPartyModel> accountList;
}
