package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of a gift ranking with its rules; callback is the url of the next page.
 */
public class GiftRankBean {
    @SerializedName("user_list")
    public List<RankUserBean> userList;

    @SerializedName("rule_title")
    public String ruleTitle;

    @SerializedName("rule_content")
    public String ruleContent;

    @SerializedName("callback")
    public String callback;
}
