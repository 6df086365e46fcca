/*
 * Holds one song as decoded by Gson and passed between components as a Parcelable; SearchSong and
 * SongList.Song extend it. The Parcel constructor and writeToParcel both walk twenty-seven fields
 * in one fixed order. A field added, removed or moved in one must be changed the same way in the
 * other, or every later value lands in the wrong field. Two checks sit on top of the raw fields:
 * the hook check compares hookStart with hookEnd, and the chorus check returns chorus_enabled.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A song of the library, as the song, chart and recording answers carry it.
 */
public class SongBean implements Parcelable {
    @SerializedName("id")
    public String id;

    @SerializedName("duration")
    public long duration;

    @SerializedName("artist")
    public String artist;

    @SerializedName("title")
    public String title;

    @SerializedName("total_time")
    public String total_time;

    @SerializedName("token_price")
    public int token_price;

    @SerializedName("is_vip")
    public boolean is_vip;

    @SerializedName("cover_image")
    public String cover_image;

    @SerializedName("sing_count")
    public int sing_count;

    @SerializedName("lyric_url")
    public String lyric_url;

    @SerializedName("instrumental")
    public String instrumental;

    @SerializedName("instrumental_low")
    public String instrumental_low;

    @SerializedName("instrumental_filesize")
    public long instrumental_filesize;

    @SerializedName("song_key")
    public String song_key;

    @SerializedName("description")
    public String description;

    @SerializedName("hook_start")
    public int hookStart;

    @SerializedName("hook_end")
    public int hookEnd;

    @SerializedName("copyright")
    public String copyright;

    @SerializedName("song_quality")
    public String song_quality;

    @SerializedName("hd")
    public boolean hd;

    @SerializedName("chorus_enabled")
    public boolean chorus_enabled;

    @SerializedName("sing_start_time")
    public long sing_start_time;

    @SerializedName("status")
    public int status;

    @SerializedName("crc32")
    public String crc32;

    @SerializedName("crc32_low")
    public String crc32_low;

    @SerializedName("recommend_reason")
    public String recommend_reason;

    @SerializedName("show_score")
    public boolean showScore;

    /**
     * A song can be sung as a hook (a short part) when the server gives the hook's end.
     */
    public boolean isHookeEnable() {
        // Both values are ints that default to 0, so a song without hook keys gives 0 > 0, which
        // is false. hookStart 30 with hookEnd 45 gives true, while equal or reversed values such
        // as 45 and 30 give false.
        return hookEnd > hookStart;
    }

    public boolean isChorusEnable() {
        return chorus_enabled;
    }

    public SongBean() {
    }

    public SongBean(Parcel in) {
        id = in.readString();
        // duration and instrumental_filesize are longs, and hookStart and hookEnd are ints. Each
        // read must use the same width as its write, or the bytes of every following field are
        // misread.
        duration = in.readLong();
        artist = in.readString();
        title = in.readString();
        total_time = in.readString();
        token_price = in.readInt();
        // Booleans go through single bytes: writeToParcel stores 1 or 0, and any non-zero byte
        // reads back as true. is_vip, hd, chorus_enabled and showScore all follow this rule.
        is_vip = in.readByte() != 0;
        cover_image = in.readString();
        sing_count = in.readInt();
        lyric_url = in.readString();
        instrumental = in.readString();
        instrumental_low = in.readString();
        instrumental_filesize = in.readLong();
        song_key = in.readString();
        description = in.readString();
        hookStart = in.readInt();
        hookEnd = in.readInt();
        copyright = in.readString();
        song_quality = in.readString();
        hd = in.readByte() != 0;
        chorus_enabled = in.readByte() != 0;
        sing_start_time = in.readLong();
        status = in.readInt();
        crc32 = in.readString();
        crc32_low = in.readString();
        recommend_reason = in.readString();
        // Read last because it is written last. A field appended to writeToParcel must also be
        // read here, after this line.
        showScore = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(duration);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(total_time);
        dest.writeInt(token_price);
        dest.writeByte((byte) (is_vip ? 1 : 0));
        dest.writeString(cover_image);
        dest.writeInt(sing_count);
        dest.writeString(lyric_url);
        dest.writeString(instrumental);
        dest.writeString(instrumental_low);
        dest.writeLong(instrumental_filesize);
        dest.writeString(song_key);
        dest.writeString(description);
        dest.writeInt(hookStart);
        dest.writeInt(hookEnd);
        dest.writeString(copyright);
        dest.writeString(song_quality);
        dest.writeByte((byte) (hd ? 1 : 0));
        dest.writeByte((byte) (chorus_enabled ? 1 : 0));
        dest.writeLong(sing_start_time);
        dest.writeInt(status);
        dest.writeString(crc32);
        dest.writeString(crc32_low);
        dest.writeString(recommend_reason);
        dest.writeByte((byte) (showScore ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SongBean> CREATOR = new Creator<SongBean>() {
        @Override
        public SongBean createFromParcel(Parcel in) {
            return new SongBean(in);
        }

        @Override
        public SongBean[] newArray(int size) {
            return new SongBean[size];
        }
    };
}
