package com.lorrenia.live.model;

import java.util.List;

/**
 * The ranking an activity pendant shows: its activity and the rank periods.
 */
public class PendantRankModel {
    public String activity_id;
    public String image_url;
    public List<RanksModel> ranks;

    public static class RanksModel {
        public String category;
        public String rank;
        public String time;
        public long start_time;
        public long end_time;
    }
}
