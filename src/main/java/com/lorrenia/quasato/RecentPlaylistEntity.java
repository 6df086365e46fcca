/*
 * Holds one recently played recording as a mutable record of nine fields. It is filled either
 * field by field through the empty constructor and setters, or all at once through the full
 * constructor. No method checks, converts or defaults a value, so every getter returns exactly
 * what was last stored, null included.
 */
package com.lorrenia.quasato;

/**
 * A recently played recording (table of RecentPlaylistDao).
 */
public class RecentPlaylistEntity {
    /**
     * All fields are boxed or String, so id, playCount and playTime stay null until set, and
     * unboxing them into long or int while null throws a NullPointerException.
     */
    private Long id;
    private String recordingId;
    private String recordingCoverImg;
    private String recordingName;
    private String singer;
    private Integer playCount;
    private Long playTime;
    /**
     * recordBean and extras are plain text here; nothing in this class parses or checks them.
     */
    private String recordBean;
    private String extras;

    public RecentPlaylistEntity() {
    }

    /**
     * Arguments go in field order; the four Strings from recordingId to singer, and recordBean
     * with extras, still compile when swapped, so positions must match the fields exactly.
     */
    public RecentPlaylistEntity(Long id, String recordingId, String recordingCoverImg, String recordingName, String singer, Integer playCount, Long playTime, String recordBean, String extras) {
        this.id = id;
        this.recordingId = recordingId;
        this.recordingCoverImg = recordingCoverImg;
        this.recordingName = recordingName;
        this.singer = singer;
        this.playCount = playCount;
        this.playTime = playTime;
        this.recordBean = recordBean;
        this.extras = extras;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getRecordingCoverImg() {
        return recordingCoverImg;
    }

    public void setRecordingCoverImg(String recordingCoverImg) {
        this.recordingCoverImg = recordingCoverImg;
    }

    public String getRecordingName() {
        return recordingName;
    }

    public void setRecordingName(String recordingName) {
        this.recordingName = recordingName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public Integer getPlayCount() {
        return playCount;
    }

    public void setPlayCount(Integer playCount) {
        this.playCount = playCount;
    }

    public Long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(Long playTime) {
        this.playTime = playTime;
    }

    public String getRecordBean() {
        return recordBean;
    }

    public void setRecordBean(String recordBean) {
        this.recordBean = recordBean;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
