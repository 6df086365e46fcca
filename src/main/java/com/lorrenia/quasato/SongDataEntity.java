/*
 * Plain holder for one cached song row: a key, the song's id, its detail as a JSON string and when
 * it was last read, each with a getter and setter and all set in one go by the four-argument
 * constructor.
 */
package com.lorrenia.quasato;

/**
 * A song's detail cached as JSON, with when it was last read (table of SongDataEntityDao).
 */
public class SongDataEntity {
    /**
     * Boxed Long, so it can stay null, unlike the primitive accessTime, which starts at 0.
     */
    private Long id;
    private String songId;
    private String songData;
    private long accessTime;

    public SongDataEntity() {
    }

    public SongDataEntity(Long id, String songId, String songData, long accessTime) {
        this.id = id;
        this.songId = songId;
        this.songData = songData;
        this.accessTime = accessTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongData() {
        return songData;
    }

    public void setSongData(String songData) {
        this.songData = songData;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }
}
