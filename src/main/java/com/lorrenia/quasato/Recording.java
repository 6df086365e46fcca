/*
 * Holds one recording's song details, local files, recording settings, server ids and on-screen
 * state as a mutable record, with no validation in any setter. Many getters are aliases: songTitle
 * answers to four names, songCover to three, and composeProgress is read through four getters and
 * written through two setters, so a change shows under every name at once. A few getters derive
 * their answer instead of returning a field: the cover falls back from coverPath to songCover, the
 * media kind is read from the mediaType prefix, and uploaded also counts a server recordingId. The
 * public flag, the size and the create time substitute defaults for null.
 */
package com.lorrenia.quasato;

/**
 * A recording made on this device (table of MyRecordingsDao): the song it was sung over, its local files, how it
 * was recorded and composed, and, once uploaded, its server ids. Media types are the server's codes ("audio",
 * "video", "video_collab_invite", ...).
 */
public class Recording {
    /**
     * Boxed fields such as id, fileSize, duration and the Boolean flags start as null, while
     * primitive ints, longs and booleans start at 0 or false; getters returning boxed types hand
     * null straight back.
     */
    private Long id;
    private String userId;
    private String songId;
    private String songTitle;
    private String artist;
    private String songCover;
    private String lyricUrl;
    private String lastSongId;

    private String filePath;
    private String coverPath;
    private Long fileSize;
    private Long duration;
    private String mediaType;
    private String mediaUrl;

    private String recordingId;
    private String startRecordingId;
    private String smId;
    private String webUrl;

    private String description;
    private String hashtags;
    private String mentions;
    private String location;
    private String extraInfo;
    private String composeParams;
    private String recordingInfo;
    private String uploadInfo;
    private String uploadLog;

    private String grade;
    private int score;
    /**
     * recordMode and recordingMode are separate fields, as are recordType and recordingType; each
     * setter changes only its own field, so a reader must use the same one the writer set.
     */
    private int recordMode;
    private int recordingMode;
    private int recordingType;
    private int recordType;
    private int micType;
    private int earphoneState;
    private String audioEffect;
    private String videoFilter;
    /**
     * hookStartTime, startTime and endTime are primitive longs defaulting to 0, so an unset value
     * cannot be told apart from a real 0.
     */
    private long hookStartTime;
    private long startTime;
    private long endTime;

    private Long recordingTime;
    private Long createTime;
    private Long updateTime;

    /**
     * These four Booleans have a third state, null, which their getters treat differently:
     * isPublic maps it to true, while the others return it as is.
     */
    private Boolean isPublic;
    private Boolean published;
    private Boolean singComplete;
    private Boolean paused;
    private boolean local;
    private boolean savedLocal;
    private boolean uploaded;
    private boolean viewed;
    private boolean composing;
    private int composeProgress;
    private boolean processing;
    private boolean showSpace;

    /** Only on screen (the clear-cache list), not stored. */
    private transient boolean selected;

    /**
     * The only constructor takes no arguments; every value, id included, is filled in through
     * setters afterwards.
     */
    public Recording() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** The local id, as the cache screens name it. */
    public Long getRecordId() {
        // Same field as getId, so setId changes both.
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    /**
     * getSongName, getName and getTitle are read-only aliases of songTitle; setSongTitle is the
     * one writer behind all four names.
     */
    public String getSongName() {
        return songTitle;
    }

    public String getName() {
        return songTitle;
    }

    public String getTitle() {
        return songTitle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSongCover() {
        return songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    /**
     * getSongCoverImage and getSongCoverUrl always return the song's cover and ignore coverPath,
     * unlike getCoverImage below.
     */
    public String getSongCoverImage() {
        return songCover;
    }

    public String getSongCoverUrl() {
        return songCover;
    }

    /** The recording's own cover when it has one, else the song's. */
    public String getCoverImage() {
        // A null or empty coverPath falls back to songCover: coverPath "" with songCover "a.jpg"
        // gives "a.jpg", while coverPath "c.jpg" gives "c.jpg" whatever songCover holds; a string
        // of spaces is not empty, so it is returned as the cover.
        return coverPath != null && !coverPath.isEmpty() ? coverPath : songCover;
    }

    /**
     * getCoverUrl and getCover both delegate to getCoverImage, so changing its fallback changes
     * all three.
     */
    public String getCoverUrl() {
        return getCoverImage();
    }

    public String getCover() {
        return getCoverImage();
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getLastSongId() {
        return lastSongId;
    }

    public void setLastSongId(String lastSongId) {
        this.lastSongId = lastSongId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Writes the same field as setFilePath, and getLocalPath reads it back.
     */
    public void setPath(String path) {
        this.filePath = path;
    }

    public String getLocalPath() {
        return filePath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns the boxed size, which may be null; getRecordingSize below turns null into 0 for
     * arithmetic.
     */
    public Long getFileLength() {
        return fileSize;
    }

    public long getRecordingSize() {
        return fileSize != null ? fileSize : 0L;
    }

    /** Milliseconds. */
    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isVideo() {
        // Case-sensitive prefix test: "video" and "video_collab_invite" count as video, a null
        // type does not, and "Video" is neither video nor audio.
        return mediaType != null && mediaType.startsWith("video");
    }

    public boolean isAudio() {
        // Unlike isVideo, a null type counts as audio, so a fresh recording reads as audio; a type
        // starting with neither prefix makes both checks false.
        return mediaType == null || mediaType.startsWith("audio");
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getStartRecordingId() {
        return startRecordingId;
    }

    public void setStartRecordingId(String startRecordingId) {
        this.startRecordingId = startRecordingId;
    }

    public String getSmId() {
        return smId;
    }

    public void setSmId(String smId) {
        this.smId = smId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHashtags() {
        return hashtags;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public String getMentions() {
        return mentions;
    }

    public void setMentions(String mentions) {
        this.mentions = mentions;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getComposeParams() {
        return composeParams;
    }

    public void setComposeParams(String composeParams) {
        this.composeParams = composeParams;
    }

    public String getRecordingInfo() {
        return recordingInfo;
    }

    public void setRecordingInfo(String recordingInfo) {
        this.recordingInfo = recordingInfo;
    }

    public String getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(String uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public String getUploadLog() {
        return uploadLog;
    }

    public void setUploadLog(String uploadLog) {
        this.uploadLog = uploadLog;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public int getRecordingMode() {
        return recordingMode;
    }

    public void setRecordingMode(int recordingMode) {
        this.recordingMode = recordingMode;
    }

    public int getRecordingType() {
        return recordingType;
    }

    public void setRecordingType(int recordingType) {
        this.recordingType = recordingType;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getMicType() {
        return micType;
    }

    public void setMicType(int micType) {
        this.micType = micType;
    }

    public int getEarphoneState() {
        return earphoneState;
    }

    public void setEarphoneState(int earphoneState) {
        this.earphoneState = earphoneState;
    }

    public String getAudioEffect() {
        return audioEffect;
    }

    public void setAudioEffect(String audioEffect) {
        this.audioEffect = audioEffect;
    }

    public String getVideoFilter() {
        return videoFilter;
    }

    public void setVideoFilter(String videoFilter) {
        this.videoFilter = videoFilter;
    }

    public long getHookStartTime() {
        return hookStartTime;
    }

    public void setHookStartTime(long hookStartTime) {
        this.hookStartTime = hookStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** When it was sung (ms); with the user and the song it tells one recording apart. */
    public Long getRecordingTime() {
        return recordingTime;
    }

    public void setRecordingTime(Long recordingTime) {
        this.recordingTime = recordingTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * A null createTime becomes 0, so in ascending order by this value such a recording comes
     * before any positive time.
     */
    public long getCreateAt() {
        return createTime != null ? createTime : 0L;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isPublic() {
        // Only an explicit Boolean.FALSE makes a recording private; null, as on a fresh instance,
        // reads as public.
        return !Boolean.FALSE.equals(isPublic);
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * May return null; setIsPublish is the only writer of this field.
     */
    public Boolean getPublished() {
        return published;
    }

    public void setIsPublish(Boolean published) {
        this.published = published;
    }

    /**
     * Returns a boxed Boolean that is null until set, so using it directly in a condition then
     * throws a NullPointerException on unboxing; isPaused behaves the same way.
     */
    public Boolean isSingComplete() {
        return singComplete;
    }

    public void setSingComplete(Boolean singComplete) {
        this.singComplete = singComplete;
    }

    public Boolean isPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isSavedLocal() {
        return savedLocal;
    }

    public void setSavedLocal(boolean savedLocal) {
        this.savedLocal = savedLocal;
    }

    public boolean isUploaded() {
        // True when the flag is set or recordingId is non-empty, so setUploaded(false) does not
        // change the answer once a server id exists: uploaded false with recordingId "r1" still
        // gives true.
        return uploaded || (recordingId != null && !recordingId.isEmpty());
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isComposing() {
        return composing;
    }

    public void setComposing(boolean composing) {
        this.composing = composing;
    }

    /**
     * composeProgress backs getComposeProgress, getProgress, getUploadProgress and getSendProgress
     * alike, so setComposeProgress(40) or setUploadProgress(40) makes all four return 40; nothing
     * clamps the value, and one outside 0-100 is stored as given.
     */
    public int getComposeProgress() {
        return composeProgress;
    }

    public void setComposeProgress(int composeProgress) {
        this.composeProgress = composeProgress;
    }

    /** The compose progress, 0-100, while processing. */
    public int getProgress() {
        return composeProgress;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean getShowSpace() {
        return showSpace;
    }

    public void setShowSpace(boolean showSpace) {
        this.showSpace = showSpace;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Where the recording is in its life on the device: "save" while it is kept as a draft.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Kept on the device and not published: a draft (status "save"). */
    public boolean isDraft() {
        // Null-safe, case-sensitive match: a null status or "Save" is not a draft.
        return "save".equals(status);
    }

    /** The compose-and-send progress, 0-100, under the name the profile's record list uses. */
    public int getUploadProgress() {
        return composeProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        // Writes the shared composeProgress field, so it also moves getProgress,
        // getComposeProgress and getSendProgress.
        this.composeProgress = uploadProgress;
    }

    /** Being composed and sent, with sendProgress as its progress. */
    public boolean isSending() {
        // Reads the composing flag, so setComposing is what starts and stops sending; there is no
        // separate sending field.
        return composing;
    }

    public int getSendProgress() {
        return composeProgress;
    }

    /** Whether this row starts a new group (drafts vs. finished) in the profile's record list. */
    private boolean typeSwitch;

    /**
     * Nothing here derives this flag from status or isDraft, so it stays false until set.
     */
    public boolean isTypeSwitch() {
        return typeSwitch;
    }

    public void setTypeSwitch(boolean typeSwitch) {
        this.typeSwitch = typeSwitch;
    }
}
