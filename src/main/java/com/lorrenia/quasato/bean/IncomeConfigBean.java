/*
 * Holds the income entry parsed from JSON: a status code and, under data, the balance as a number
 * and as display text, plus a finance page url.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's income entry in settings. status 0 is normal.
 */
public class IncomeConfigBean {
    @SerializedName("status")
    public int status;

    @SerializedName("data")
    public Data data;

    /**
     * Any nonzero status, negative included, is not normal.
     */
    public boolean isNormal() {
        return status == 0;
    }

    public static class Data {
        @SerializedName("user_money")
        public double userMoney;

        @SerializedName("user_money_str")
        public String userMoneyStr;

        @SerializedName("finance_url")
        public String financeUrl;
    }
}
