/*
 * Serializable recording-mode state for the recording screen: the kind (recordType), the mode
 * string (mediaType), song id, two chorus player URLs, the chorus role, orientation and lyric
 * direction. Mode checks go through MediaTypes predicates on mediaType. A layer of alias methods
 * combines them into solo, chorus, invite, join and video-chorus tests, so several methods answer
 * the same question under different names.
 */
package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.media.MediaTypes;

import java.io.Serializable;

public class SMRecordVars implements Serializable {

    /**
     * 记录是audio还是video
     */
    private String recordType = "audio";
    /**
     * 区分不同的模式
     */
    private String mediaType = "audio";
    /**
     * 歌曲的ID
     */
    private String songId;
    /**
     * 合唱需要的两个URL
     */
    private String playerAUrl;
    private String playerBUrl;
    /**
     * 区分不同合唱的角色
     */
    private int playRole = 0;

    private String collaboratorUserName;
    private int recordOrientation;

    /**
     * 歌词的阅读方向
     */
    private boolean isLyricRtl;


    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getPlayerAUrl() {
        return playerAUrl;
    }

    public void setPlayerAUrl(String playerAUrl) {
        this.playerAUrl = playerAUrl;
    }

    public String getPlayerBUrl() {
        return playerBUrl;
    }

    public void setPlayerBUrl(String playerBUrl) {
        this.playerBUrl = playerBUrl;
    }

    public int getPlayRole() {
        return playRole;
    }

    public void setPlayRole(int playRole) {
        this.playRole = playRole;
    }

    public String getCollaboratorUserName() {
        return collaboratorUserName;
    }

    public void setCollaboratorUserName(String collaboratorUserName) {
        this.collaboratorUserName = collaboratorUserName;
    }

    public int getRecordOrientation() {
        return recordOrientation;
    }

    public void setRecordOrientation(int recordOrientation) {
        this.recordOrientation = recordOrientation;
    }

    public boolean isLyricRtl() {
        return isLyricRtl;
    }

    public void setLyricRtl(boolean lyricRtl) {
        isLyricRtl = lyricRtl;
    }

    /** The lyric view's name for isLyricRtl. */
    public boolean isRtl() {
        return isLyricRtl;
    }

    /** The chorus players' URLs are their avatars (ChorusHelper sets them so). */
    public String getPlayerAAvatar() {
        return playerAUrl;
    }

    public String getPlayerBAvatar() {
        return playerBUrl;
    }

    /**
     * True for any of the four collaboration modes, audio or video, invite or join; isChorus
     * returns exactly this.
     */
    public boolean needsMix() {
        return isMediaTypeF() || isMediaTypeJ() || isMediaTypeG() || isMediaTypeK();
    }

    /**
     * Alias of isVideo, which checks recordType, not mediaType; isAudioRecordType likewise wraps
     * isAudio.
     */
    public boolean isVideoRecordType() {
        return isVideo();
    }

    public boolean isAudioRecordType() {
        return isAudio();
    }

    /**
     * Hook mode as MediaTypes.isHookType defines it, and getRecordModeCode checks it before
     * chorus.
     */
    public boolean isMediaTypeC() {
        return MediaTypes.isHookType(mediaType);
    }

    /**
     * Covers only the audio-track and video-native predicates.
     */
    public boolean isSoloMedia() {
        return isMediaTypeD() || isMediaTypeE() ;

    }

    public boolean isMediaTypeD() {
        return MediaTypes.isAudioTrackType(mediaType);
    }

    public boolean isMediaTypeE() {
        return MediaTypes.isVideoNativeType(mediaType);
    }


    public boolean isMediaTypeF() {
        return MediaTypes.isAudioCollabInviteType(mediaType);
    }

    public boolean isMediaTypeG() {
        return MediaTypes.isVideoCollabInviteType(mediaType);
    }

    /**
     * Invite side of a chorus in either medium. isMediaTypeI is the join side, and isMediaTypeL is
     * the video side of both.
     */
    public boolean isMediaTypeH() {
        return isMediaTypeF() || isMediaTypeG();
    }

    public boolean isMediaTypeI() {
        return isMediaTypeJ() || isMediaTypeK();
    }

    public boolean isMediaTypeJ() {
        return MediaTypes.isAudioCollabJoinType(mediaType);
    }

    public boolean isMediaTypeK() {
        return MediaTypes.isVideoCollabJoinType(mediaType);
    }
    public boolean isMediaTypeL() {
        return isMediaTypeG() || isMediaTypeK();
    }


    /*
     * The recording screen's names: the kind ("audio" or "video") is recordType, the mode (a
     * MediaTypes value) is mediaType.
     */
    public boolean isAudio() {
        // Compares against the MediaTypes.AUDIO constant, while isVideo compares a literal. A
        // recordType that matches neither makes both false.
        return MediaTypes.AUDIO.equals(recordType);
    }

    public boolean isVideo() {
        return "video".equals(recordType);
    }

    /**
     * Each of these screen names forwards to one lettered predicate, so changing a lettered method
     * changes its alias too.
     */
    public boolean isAudioSolo() {
        return isMediaTypeD();
    }

    public boolean isVideoNative() {
        return isMediaTypeE();
    }

    public boolean isHook() {
        return isMediaTypeC();
    }

    /** A whole song sung alone, as audio or video. */
    public boolean isFullSong() {
        return isSoloMedia();
    }

    public boolean isAudioCollabInvite() {
        return isMediaTypeF();
    }

    public boolean isAudioCollabJoin() {
        return isMediaTypeJ();
    }

    public boolean isVideoCollabInvite() {
        return isMediaTypeG();
    }

    public boolean isVideoCollabJoin() {
        return isMediaTypeK();
    }

    public boolean isVideoCollab() {
        return isMediaTypeL();
    }

    public boolean isChorusInvite() {
        return isMediaTypeH();
    }

    public boolean isChorusJoin() {
        return isMediaTypeI();
    }

    public boolean isChorus() {
        return needsMix();
    }

    /** The mode as the screen's mode tray counts it: 0 solo, 1 chorus, 2 hook. */
    public int getRecordModeCode() {
        // Hook is tested first, so a mediaType that is both hook and chorus gives 2. A mode that
        // is only a video collab join gives 1, and a mode matching neither gives 0.
        return isHook() ? 2 : isChorus() ? 1 : 0;
    }

    /** The part sung in a chorus (1 leader, 2 partner). */
    public int getPlayer() {
        // Same field as getPlayRole and setPlayRole; it is 0 until a role is set.
        return playRole;
    }

    public void setPlayer(int player) {
        this.playRole = player;
    }

    /**
     * These write the same fields as setPlayerAUrl and setPlayerBUrl, which getPlayerAAvatar and
     * getPlayerBAvatar read back.
     */
    public void setLeaderAvatar(String avatar) {
        this.playerAUrl = avatar;
    }

    public void setPartnerAvatar(String avatar) {
        this.playerBUrl = avatar;
    }

    /**
     * Same field as setRecordOrientation.
     */
    public void setOrientation(int orientation) {
        this.recordOrientation = orientation;
    }

    @Override
    public String toString() {
        // songId and isLyricRtl are not included in the printed string.
        return "SMRecordVars{" +
                "recordType='" + recordType + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", playerAUrl='" + playerAUrl + '\'' +
                ", playerBUrl='" + playerBUrl + '\'' +
                ", playRole=" + playRole +
                ", collaboratorUserName='" + collaboratorUserName + '\'' +
                ", recordOrientation=" + recordOrientation +
                '}';
    }
}
