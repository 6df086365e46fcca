/*
 * Carries a room id and a song id, mapped by Gson and passed between components as a Parcelable of
 * two strings, with roomId first and songId second.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * The party room whose song list a search adds to.
 */
public class RoomEditSongBean implements Parcelable {
    @SerializedName("room_id")
    public String roomId;

    @SerializedName("song_id")
    public String songId;

    public RoomEditSongBean() {
    }

    public RoomEditSongBean(Parcel in) {
        roomId = in.readString();
        // This read must stay second to match writeToParcel; swapping the two reads would hand the
        // room id to songId without any error.
        songId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(songId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomEditSongBean> CREATOR = new Creator<RoomEditSongBean>() {
        @Override
        public RoomEditSongBean createFromParcel(Parcel in) {
            return new RoomEditSongBean(in);
        }

        @Override
        public RoomEditSongBean[] newArray(int size) {
            return new RoomEditSongBean[size];
        }
    };
}
