/*
 * Holds the context that goes with a playback request. This covers the play list it came from, a
 * log record, a trend-log data source, whether the recommendation came from the network, and which
 * panel to open once playback starts. The two factories each fill only their own fields. Every
 * other field keeps its default until a setter changes it.
 */
package com.lorrenia.quasato.player;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;

public class PlayExtras {

    private String playListId;
    private String playListName;
    /**
     * Starts as NORMAL, but create overwrites it with whatever type is passed, including null.
     */
    private PlayListType playListType = PlayListType.NORMAL;

    private TweetTrendLogBean dataSource;
    private LogRecordBean logRecord;
    private boolean recommendFromNet = false;
    /**
     * Stays 0 unless setAutoOpenOperationArea is called.
     */
    private int autoOpenOperationArea = 0;

    public PlayExtras() {

    }

    public String getPlayListId() {
        return playListId;
    }

    public String getPlayListName() {
        return playListName;
    }

    public PlayListType getPlayListType() {
        return playListType;
    }

    public LogRecordBean getLogRecord() {
        return logRecord;
    }

    public void setLogRecord(LogRecordBean logRecord) {
        this.logRecord = logRecord;
    }

    /**
     * Sets only the three play-list fields, so the log record and data source stay null.
     */
    public static PlayExtras create(String listId, String listName, PlayListType listType) {

        PlayExtras extras = new PlayExtras();
        extras.playListId = listId;
        extras.playListName = listName;
        extras.playListType = listType;
        return extras;
    }

    /**
     * Sets only the log record, so list id and name stay null and the type stays NORMAL.
     */
    public static PlayExtras createFromLog(LogRecordBean log) {
        PlayExtras extras = new PlayExtras();
        extras.setLogRecord(log);
        return extras;
    }

    public boolean isRecommendFromNet() {
        return recommendFromNet;
    }

    /**
     * 是否从网络上获取的推荐歌曲
     */
    public void setRecommendFromNet(boolean recommendFromNet) {
        this.recommendFromNet = recommendFromNet;
    }

    /**
     * 播放后自动打开的面板
     */
    public int getAutoOpenOperationArea() {
        return autoOpenOperationArea;
    }

    public void setAutoOpenOperationArea(int autoOpenOperationArea) {
        this.autoOpenOperationArea = autoOpenOperationArea;
    }

    public void setDataSource(TweetTrendLogBean dataSource) {
        this.dataSource = dataSource;
    }

    public TweetTrendLogBean getDataSource() {
        return dataSource;
    }

    public enum PlayListType {
        NORMAL, SERVER_PLAY_LIST;
    }
}
