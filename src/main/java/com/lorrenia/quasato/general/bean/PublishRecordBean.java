/*
 * Holds the state of a recording being published, built by Gson from JSON or through the
 * seven-argument constructor, and moved between screens as a Parcelable. The Parcel constructor
 * and writeToParcel walk the same fifteen fields in the same order, mixing strings, a long, an
 * int, a nullable Long and a nested parcelable user. A change to one list must be mirrored in the
 * other, or every later field shifts.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.UserModel;

/**
 * A recording on its way to being published, passed from the recorder to the publish, cover and share pages.
 */
public class PublishRecordBean implements Parcelable {
    @SerializedName("id")
    public long id;

    @SerializedName("recording_id")
    public String recordingId;

    @SerializedName("cover_image")
    public String coverImage;

    @SerializedName("description")
    public String description;

    @SerializedName("privacy")
    public String privacy;

    @SerializedName("song_id")
    public String songId;

    @SerializedName("media_type")
    public String mediaType;

    @SerializedName("song_name")
    public String songName;

    @SerializedName("artist")
    public String artist;

    /**
     * This is a boxed Long rather than a long, so it can be absent; null means no value, which a
     * primitive could not express.
     */
    @SerializedName("recording_db_id")
    public Long recordingDbId;

    @SerializedName("start_recording_id")
    public String startRecordingId;

    @SerializedName("start_recording_cover")
    public String startRecordingCover;

    @SerializedName("duration")
    public String duration;

    @SerializedName("score")
    public int score;

    @SerializedName("user_start_recording")
    public UserModel userStartRecording;

    public PublishRecordBean() {
    }

    /**
     * Sets only the first seven fields. songName, artist, recordingDbId, the start-recording
     * fields, duration, score and userStartRecording keep their defaults (null or 0) until they
     * are assigned.
     */
    public PublishRecordBean(long id, String recordingId, String coverImage, String description, String privacy,
                             String songId, String mediaType) {
        this.id = id;
        this.recordingId = recordingId;
        this.coverImage = coverImage;
        this.description = description;
        this.privacy = privacy;
        this.songId = songId;
        this.mediaType = mediaType;
    }

    public PublishRecordBean(Parcel in) {
        id = in.readLong();
        recordingId = in.readString();
        coverImage = in.readString();
        description = in.readString();
        privacy = in.readString();
        songId = in.readString();
        mediaType = in.readString();
        songName = in.readString();
        artist = in.readString();
        // readValue pairs with writeValue, which stores a type tag before the value, so a null
        // recordingDbId survives the round trip instead of becoming 0.
        recordingDbId = (Long) in.readValue(Long.class.getClassLoader());
        startRecordingId = in.readString();
        startRecordingCover = in.readString();
        duration = in.readString();
        score = in.readInt();
        // The UserModel class loader is passed so the nested object can be rebuilt; a null user
        // written by writeParcelable reads back as null.
        userStartRecording = in.readParcelable(UserModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(recordingId);
        dest.writeString(coverImage);
        dest.writeString(description);
        dest.writeString(privacy);
        dest.writeString(songId);
        dest.writeString(mediaType);
        dest.writeString(songName);
        dest.writeString(artist);
        dest.writeValue(recordingDbId);
        dest.writeString(startRecordingId);
        dest.writeString(startRecordingCover);
        dest.writeString(duration);
        dest.writeInt(score);
        dest.writeParcelable(userStartRecording, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PublishRecordBean> CREATOR = new Creator<PublishRecordBean>() {
        @Override
        public PublishRecordBean createFromParcel(Parcel in) {
            return new PublishRecordBean(in);
        }

        @Override
        public PublishRecordBean[] newArray(int size) {
            return new PublishRecordBean[size];
        }
    };
}
