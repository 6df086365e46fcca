/*
 * Stores one search or topic history entry, orders entries newest first by time, and treats two
 * entries as equal when their trimmed names match ignoring case and their type and action URL also
 * match.
 */
package com.lorrenia.quasato.general.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 历史或热门标签
 */
public class SearchHistory implements Comparable<SearchHistory> {
    public static final int HISTORY_TYPE_SEARCH = 1;
    public static final int HISTORY_TYPE_TOPIC = 2;

    @SerializedName("name")
    public String name;

    @SerializedName("time")
    public long time;

    @SerializedName("type")
    public int type = HISTORY_TYPE_SEARCH;

    @SerializedName("action_url")
    public String actionUrl;

    public SearchHistory(String name, long time) {
        this.name = name;
        this.time = time;
    }

    @Override
    public int compareTo(SearchHistory another) {
        // The arguments are reversed so larger times sort first: times 200 and 100 order 200
        // before 100.
        return Long.compare(another.time, time);
    }

    /**
     * Both names must be non-null, so an entry whose name is null equals no other entry. Action
     * URLs must both be null or be equal strings.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof SearchHistory) {
            SearchHistory another = (SearchHistory) obj;

            if (name != null && another.name != null) {
                if (name.trim().equalsIgnoreCase(another.name.trim())
                        && type == another.type
                        && ((actionUrl == null && another.actionUrl == null) || (actionUrl != null && actionUrl.equals(another.actionUrl)))) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The key is the name followed by the type, so "rock" with type 2 gives "rock2"; a null or
     * empty name gives null.
     */
    public String getSharedPreferenceKey(){
        return TextUtils.isEmpty(this.name) ? null : this.name + this.type;
    }
}
