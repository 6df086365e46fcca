/*
 * Parcelable description of one song-recording session: a SongBean, an optional recording and
 * user, an inviting user for collaborations, and a media-type string that drives the type checks.
 * Setters return this so calls can be chained, and most song accessors forward straight into the
 * song object. The start-recording helpers prefer the invite user over the plain user, and swap
 * the player slot when an invite user is present. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasato.app.model.SongConfig;
import com.lorrenia.quasato.media.MediaTypes;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class SMMediaBean implements Parcelable {

    private String mMediaType;

    public List<Integer> playerList;

    public long chorusRuleId;

    /**
     * Copies the rule id and player list from the config, which must be non-null; only the list
     * reference is copied, so later changes to the config's list show here too.
     */
    public void updateParams(SongConfig mSMRecordSongData) {
        chorusRuleId = mSMRecordSongData.chorusRuleId;
        playerList = mSMRecordSongData.playerList;
    }

    public String getMedia_type() {
        return mMediaType;
    }

    public SMMediaBean setMediaType(String media_type) {
        mMediaType = media_type;
        return this;
    }

    /**
     * The song getters from here on read fields of the current song object, so song must be
     * non-null when they are called.
     */
    public String getCoverImgUrl() {
        return song.cover_image;
    }

    public String getSongerName() {
        return song.artist;
    }

    public String getSongId() {
        return song.id;
    }

    public String getSongName() {
        return song.title;
    }

    public int getHookEnd() {
        return song.hookEnd;
    }

    public int getHookStart() {
        return song.hookStart;
    }

    public long getDurationTime() {
        return song.duration;
    }

    public boolean isVip() {
        return song.is_vip;
    }

    public int getTokenPrice() {
        return song.token_price;
    }

    public int getIndex() {
        return index;
    }

    public int getStatus() {
        return song.status;
    }

    public String getDescription() {
        return song.description;
    }

    /**
     * Uses the invite user's stage name first, then the plain user's, and falls back to an empty
     * string when both are null.
     */
    public String getStartRecordingUserName() {
        return userInvite != null ? userInvite.stageName : (user != null ? user.stageName : "");
    }

    /**
     * Same preference as the name lookup; returns null when neither user is set.
     */
    public UserModel getStartRecordingUser() {
        return userInvite != null ? userInvite : (user != null ? user : null);
    }

    /**
     * With both an invite user and a recording, the recording's slot is swapped: 1 becomes 2 and 2
     * becomes 1, and any other slot gives 0. Without an invite user, the recording's own slot is
     * returned unchanged. With no recording the result is always 0, for example when the invite
     * user is set but recording is null.
     */
    public int getStartRecordingPlayer() {
        if (userInvite != null && recording != null) {
            if (recording.player == 1) {
                return 2;
            } else if (recording.player == 2) {
                return 1;
            }
        } else {
            if (recording != null) return recording.player;
        }
        return 0;
    }

    /**
     * With both an invite user and a recording this returns startRecordingId; with only a
     * recording it returns the recording's own id; with no recording it returns an empty string.
     */
    public String getStartRecordingsId() {
        return userInvite != null && recording != null ? recording.startRecordingId : (recording != null ? recording.id : "");
    }

    /**
     * Returns an empty string rather than null when no recording is attached.
     */
    public String getStartRecordingCover() {
        return recording != null ? recording.cover_image : "";
    }


    public SMMediaBean setRecording(RecordingBean recording) {
        this.recording = recording;
        return this;
    }

    public SMMediaBean setUser(UserModel user) {
        this.user = user;
        return this;
    }

    public SMMediaBean setSong(SongBean song) {
        this.song = song;
        return this;
    }

    public SMMediaBean setUserInvite(UserModel userInvite) {
        this.userInvite = userInvite;
        return this;
    }

    /**
     * These setters change the existing song object in place rather than replacing it, so a
     * SongBean passed earlier to setSong is changed as well.
     */
    public SMMediaBean setSongId(String songId) {
        song.id = songId;
        return this;
    }

    public SMMediaBean setSongName(String songName) {
        song.title = songName;
        return this;
    }

    public SMMediaBean setSongerName(String songerName) {
        song.artist = songerName;
        return this;
    }

    public SMMediaBean setDescription(String description) {
        song.description = description;
        return this;
    }

    public SMMediaBean setCoverImgUrl(String coverImgUrl) {
        song.cover_image = coverImgUrl;
        return this;
    }

    public SMMediaBean setVip(boolean vip) {
        song.is_vip = vip;
        return this;
    }

    public SMMediaBean setTokenPrice(int tokenPrice) {
        song.token_price = tokenPrice;
        return this;
    }

    public SMMediaBean setDurationTime(int durationTime) {
        song.duration = durationTime;
        return this;
    }

    public SMMediaBean setHookStart(int hookStart) {
        song.hookStart = hookStart;
        return this;
    }

    public SMMediaBean setHookEnd(int hookEnd) {
        song.hookEnd = hookEnd;
        return this;
    }

    public SMMediaBean setStatus(int status) {
        song.status = status;
        return this;
    }

    public SMMediaBean setIndex(int index) {
        this.index = index;
        return this;
    }

    public RecordingBean getRecording() {
        return recording;
    }

    public UserModel getUser() {
        return user;
    }

    public SongBean getSong() {
        return song;
    }

    public UserModel getUserInvite() {
        return userInvite;
    }

    /**
     * Valid only when the status is 2 or Integer.MIN_VALUE; any other value, including 0, gives
     * false.
     */
    public boolean isStatusValid() {
        return song.status == 2 || song.status == Integer.MIN_VALUE;
    }

    public String getReportFromSource() {
        return reportFromSource;
    }

    public void setReportFromSource(String reportFromSource) {
        this.reportFromSource = reportFromSource;
    }

    public int getLyricStartTime() {
        return lyricStartTime;
    }

    public void setLyricStartTime(int lyricStartTime) {
        this.lyricStartTime = lyricStartTime;
    }

    public boolean isHookeEnable() {
        return song.isHookeEnable();
    }

    public boolean isChorusEnable() {
        return song.isChorusEnable();
    }

    /**
     * Starts as an empty SongBean so the forwarding setters work on a freshly built bean before
     * setSong is called.
     */
    public SongBean song = new SongBean();

    /**
     * The type checks pass the raw string to MediaTypes, and mMediaType stays null until
     * setMediaType is called.
     */
    public boolean isSoloHookMediaType() {
        return MediaTypes.isHookType(mMediaType);
    }

    public boolean isSoloAudioMediaType() {
        return MediaTypes.isAudioTrackType(mMediaType);
    }

    public boolean isSoloVideoMediaType() {
        return MediaTypes.isVideoNativeType(mMediaType);
    }

    /**
     * 邀请加入类型是否是 Audio
     */
    public boolean isAudioCollabInviteMediaType() {
        return MediaTypes.isAudioCollabInviteType(mMediaType);
    }

    /**
     * 邀请加入类型是否是 Video
     */
    public boolean isVideoCollabInviteMediaType() {
        return MediaTypes.isVideoCollabInviteType(mMediaType);
    }

    /**
     * 加入类型是否是 Audio
     */
    public boolean isAudioCollabJoinMediaType() {
        return MediaTypes.isAudioCollabJoinType(mMediaType);
    }

    /**
     * 加入类型是否是 Video
     */
    public boolean isVideoCollabJoinMediaType() {
        return MediaTypes.isVideoCollabJoinType(mMediaType);
    }

    /**
     * 所有合唱类型
     */
    public boolean isChorus() {
        return isAudioCollabInviteMediaType() || isAudioCollabJoinMediaType() || isVideoCollabInviteMediaType() || isVideoCollabJoinMediaType();
    }

    /**
     * 加入合唱
     */
    public boolean isChorusJoin() {
        return isAudioCollabJoinMediaType() || isVideoCollabJoinMediaType();
    }

    /**
     * 邀请合唱
     */
    public boolean isChorusInvite() {
        return isAudioCollabInviteMediaType() || isVideoCollabInviteMediaType();
    }

    public UserModel user;
    public UserModel userInvite;

    public RecordingBean recording;
    /**
     * Starts at -1 until setIndex is called.
     */
    private int index = -1;
    private String reportFromSource;
    private int lyricStartTime;

    /**
     * Starts at -1; it travels through the parcel but is not included in toString.
     */
    public long tagId = -1;

    public SMMediaBean() {
    }

    @Override
    public String toString() {
        return "SMMediaBean{" +
                "chorusRuleId=" + chorusRuleId +
                ", index=" + index +
                ", lyricStartTime=" + lyricStartTime +
                ", mMediaType='" + mMediaType + '\'' +
                ", playerList=" + playerList +
                ", recording=" + recording +
                ", reportFromSource='" + reportFromSource + '\'' +
                ", song=" + song +
                ", user=" + user +
                ", userStartRecording=" + userInvite +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor reads recording, user, song,
        // invite user, media type, rule id, player list, report source, lyric start, index and
        // tagId in the same sequence, so a new field must go at the same position in both places.
        dest.writeParcelable(this.recording, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.song, flags);
        dest.writeParcelable(this.userInvite, flags);
        dest.writeString(this.mMediaType);
        dest.writeLong(this.chorusRuleId);
        dest.writeList(this.playerList);
        dest.writeString(this.reportFromSource);
        dest.writeInt(this.lyricStartTime);
        dest.writeInt(this.index);
        dest.writeLong(this.tagId);
    }

    /**
     * A null song written here comes back as null, replacing the default empty SongBean.
     */
    protected SMMediaBean(Parcel in) {
        this.recording = in.readParcelable(RecordingBean.class.getClassLoader());
        this.user = in.readParcelable(UserModel.class.getClassLoader());
        this.song = in.readParcelable(SongBean.class.getClassLoader());
        this.userInvite = in.readParcelable(UserModel.class.getClassLoader());
        this.mMediaType = in.readString();
        this.chorusRuleId = in.readLong();
        // readList appends into an existing list, so a fresh list is created first; a null list
        // written by writeList comes back empty rather than null.
        this.playerList = new ArrayList<Integer>();
        in.readList(this.playerList, Integer.class.getClassLoader());
        this.reportFromSource = in.readString();
        this.lyricStartTime = in.readInt();
        this.index = in.readInt();
        this.tagId = in.readLong();
    }

    public static final Parcelable.Creator<SMMediaBean> CREATOR = new Parcelable.Creator<SMMediaBean>() {
        @Override
        public SMMediaBean createFromParcel(Parcel source) {
            return new SMMediaBean(source);
        }

        @Override
        public SMMediaBean[] newArray(int size) {
            return new SMMediaBean[size];
        }
    };
}
