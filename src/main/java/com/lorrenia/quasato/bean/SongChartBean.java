package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.List;

/**
 * A page of a song's chart (daily, hot, friends or collab); callback is the url of the next page.
 */
public class SongChartBean {
    @SerializedName("callback")
    public String callback;

    @SerializedName("recording_list")
    public List<Recordings> recordingList;

    /**
     * The user's own place in the chart, when ranked.
     */
    @SerializedName("rank_detail")
    public RankDetail rankDetail;

    /**
     * When the daily chart is ranked next, in milliseconds.
     */
    @SerializedName("next_time_rank")
    public long nextTimeRank;
}
