/*
 * Describes one recording as parsed from JSON by Gson and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must stay in the same field order, because
 * that order is the whole wire format. The media_type predicates sort a recording into the solo,
 * collab-invite and collab-join kinds by exact string match. A derived chorus file name feeds
 * three methods: getChorusPath, which also caches the path in mChorusFilePath, deleteChorusFile,
 * and getDownloadFileDir, which creates the download directory.
 */
package com.lorrenia.quasato.general.bean;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.quasato.media.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品的bean
 */

public class RecordingBean implements Parcelable {

    /**
     * Recordings uses this identifier for equality and for finding list entries that match a given
     * recording id.
     */
    public String id;
    public boolean is_public;
    /**
     * Kind of recording, compared case-sensitively against fixed strings such as "audio", "hook"
     * or "video_collab_join" by the predicates below.
     */
    public String media_type;
    public String media_url;
    public String web_url;
    public String publish_time;
    public String recording_desc;
    public String cover_image;
    public String promotion_id;
    public String promotion_url;
    public String masterhls;
    public String small_cover_image;
    public String song_id;
    public String user_id;
    public String recommend_reason;
    public String favorited_at;
    /**
     * Recordings adjusts views and likes locally and clamps both so they never go below zero.
     */
    public int views;
    public int likes;
    public int shares;
    public int play_count;
    public boolean has_liked;
    public boolean has_favored;
    public boolean has_pined;
    public int num_comments;
    /**
     * Holds COMMENT_STATUS_OPEN or COMMENT_STATUS_CLOSED when set through
     * Recordings.updateCommentStatus.
     */
    public int comment_status;
    public int player;
    public String mp4_media_url;
    public String score;
    public String grade;
    public String joins;

    public final static int COMMENT_STATUS_OPEN = 0;    //允许评论
    /**
     * Recordings.isCommentOpen tests only for COMMENT_STATUS_OPEN, so any other value, this one
     * included, reads as closed.
     */
    public final static int COMMENT_STATUS_CLOSED = 1;

    //用于缓存合唱视频下载后的本地路径

    public String mChorusFilePath;
    //用于缓存合唱视频下载后的文件的大小

    public long mChorusFileSize;

    @SerializedName("start_recording_id")
    public String startRecordingId;

    public String start_recording_desc;

    @SerializedName("start_media_type")
    public String startMediaType;

    @SerializedName("share_mp4")
    public String shareMP4;
    @SerializedName("shares_channel")
    public int sharesChannel;

    @SerializedName("start_categories")
    public List<Category> startCategories = new ArrayList<>();

    @SerializedName("location")
    public String location;

    @SerializedName("distance")
    public String distance;

    /**
     * Starts as a non-null empty list so the Parcel constructor can fill it with readTypedList,
     * which needs an existing list.
     */
    @SerializedName("categories")
    public List<Category> categories = new ArrayList<>();

    @SerializedName("sm_id")
    public String smId;

    @SerializedName("duration")

    public int duration;

    /**
     * Being transient, Gson neither reads nor writes this field, and it is not written to the
     * Parcel either, so an unparceled copy has it null.
     */
    public transient SpannableStringBuilder tagAndCategorySpannable;

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field on one
     * side only shifts every later read and leaves the object with wrong values.
     */
    protected RecordingBean(Parcel in) {
        id = in.readString();
        // Booleans travel as one byte: 1 for true, 0 for false.
        is_public = in.readByte() != 0;
        media_type = in.readString();
        media_url = in.readString();
        web_url = in.readString();
        views = in.readInt();
        likes = in.readInt();
        shares = in.readInt();
        play_count = in.readInt();
        has_liked = in.readByte() != 0;
        has_favored = in.readByte() != 0;
        publish_time = in.readString();
        recording_desc = in.readString();
        cover_image = in.readString();
        promotion_id = in.readString();
        promotion_url = in.readString();
        masterhls = in.readString();
        small_cover_image = in.readString();
        song_id = in.readString();
        user_id = in.readString();
        recommend_reason = in.readString();
        favorited_at = in.readString();
        has_pined = in.readByte() != 0;
        num_comments = in.readInt();
        comment_status = in.readInt();
        player = in.readInt();
        mp4_media_url = in.readString();
        mChorusFilePath = in.readString();
        mChorusFileSize = in.readLong();
        startRecordingId = in.readString();
        start_recording_desc = in.readString();
        startMediaType = in.readString();
        score = in.readString();
        grade = in.readString();
        joins = in.readString();
        shareMP4 = in.readString();
        sharesChannel = in.readInt();
        location = in.readString();
        distance = in.readString();
        // Fills the list created by the field initializer, replacing its contents with the
        // parceled categories.
        in.readTypedList(categories, Category.CREATOR);
        smId = in.readString();
    }

    /**
     * The order here is the format that the Parcel constructor reads back, field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (is_public ? 1 : 0));
        dest.writeString(media_type);
        dest.writeString(media_url);
        dest.writeString(web_url);
        dest.writeInt(views);
        dest.writeInt(likes);
        dest.writeInt(shares);
        dest.writeInt(play_count);
        dest.writeByte((byte) (has_liked ? 1 : 0));
        dest.writeByte((byte) (has_favored ? 1 : 0));
        dest.writeString(publish_time);
        dest.writeString(recording_desc);
        dest.writeString(cover_image);
        dest.writeString(promotion_id);
        dest.writeString(promotion_url);
        dest.writeString(masterhls);
        dest.writeString(small_cover_image);
        dest.writeString(song_id);
        dest.writeString(user_id);
        dest.writeString(recommend_reason);
        dest.writeString(favorited_at);
        dest.writeByte((byte) (has_pined ? 1 : 0));
        dest.writeInt(num_comments);
        dest.writeInt(comment_status);
        dest.writeInt(player);
        dest.writeString(mp4_media_url);
        dest.writeString(mChorusFilePath);
        dest.writeLong(mChorusFileSize);
        dest.writeString(startRecordingId);
        dest.writeString(start_recording_desc);
        dest.writeString(startMediaType);
        dest.writeString(score);
        dest.writeString(grade);
        dest.writeString(joins);
        dest.writeString(shareMP4);
        dest.writeInt(sharesChannel);
        dest.writeString(location);
        dest.writeString(distance);
        dest.writeTypedList(categories);
        dest.writeString(smId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this creator; it rebuilds instances through the Parcel constructor.
     */
    public static final Creator<RecordingBean> CREATOR = new Creator<RecordingBean>() {
        @Override
        public RecordingBean createFromParcel(Parcel in) {
            return new RecordingBean(in);
        }

        @Override
        public RecordingBean[] newArray(int size) {
            return new RecordingBean[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * No-arg constructor, which Gson uses, so field initializers such as the empty category lists
     * still apply when the JSON omits those keys.
     */
    public RecordingBean() {
    }

    public void setIs_public(boolean is_public) {
        this.is_public = is_public;
    }

    /**
     * TextUtils.equals is null-safe, and the isEmpty guard means an empty media_type matches none
     * of these predicates.
     */
    public boolean isAudioCollabInvite() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "audio_collab_invite");
    }

    public boolean isVideoCollabInvite() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "video_collab_invite");

    }

    /**
     * True for both the audio and the video invite kinds.
     */
    public boolean isCollabInvite() {
        return isAudioCollabInvite() || isVideoCollabInvite();
    }

    public boolean isVideoCollabJoin() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "video_collab_join");
    }

    public boolean isAudioCollabJoin() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "audio_collab_join");
    }

    public boolean isCollabJoin() {
        return isVideoCollabJoin() || isAudioCollabJoin();
    }

    public boolean isNormalSoloAudio() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "audio");
    }

    public boolean isNormalSoloVideo() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "video_native");
    }

    public boolean isNormalSoloHook() {
        return !TextUtils.isEmpty(media_type) && TextUtils.equals(media_type, "hook");
    }

    /**
     * "hook" counts as a normal solo alongside "audio" and "video_native"; collab kinds never do.
     */
    public boolean isNormalSolo() {
        return isNormalSoloAudio() || isNormalSoloVideo() || isNormalSoloHook();
    }

    /**
     * Derives a local file name from mp4_media_url. For a URL whose path is /a/b123/video.mp4, the
     * segments are [a, b123, video.mp4], so the result is "b123.mp4". It returns null when the URL
     * is empty, has fewer than two segments, or has an empty or "null" parent directory.
     */
    public String getChorusFileName() {
        if (!TextUtils.isEmpty(mp4_media_url)) {
            Uri uri = Uri.parse(mp4_media_url);
            String parentDir = null;
            // file name is the parent directory's name plus the extension of the last segment

            List<String> paths = uri.getPathSegments();
            // At least two segments are needed for there to be a parent directory before the last
            // one.
            if (paths != null && paths.size() > 1) {
                parentDir = paths.get(paths.size() - 2);
            }
            // A literal "null" directory name is rejected the same way as an empty one.
            if (!TextUtils.isEmpty(parentDir) && !TextUtils.equals(parentDir, "null")) {
                String segment = uri.getLastPathSegment();
                int index = segment.lastIndexOf(".");
                // The extension keeps its dot. A last segment with no dot gives no extension, so
                // the result would be just "b123".
                String ext = index >= 0 ? segment.substring(index, segment.length()) : "";
                return parentDir + ext;
            }
        }
        return null;
    }

    /**
     * Deletes this recording's chorus file from the download directory if that file exists. Any
     * exception, including one from resolving the directory, is printed and swallowed.
     */
    public void deleteChorusFile(Context context) {
        try {
            String chorusFileFileName = getChorusFileName();
            String chorusDirPath = MediaFileUtils.getDownloadDirPath(context);
            if (!TextUtils.isEmpty(chorusFileFileName)) {
                File chorusVideoFile = new File(chorusDirPath, chorusFileFileName);
                if (chorusVideoFile.exists()) {
                    chorusVideoFile.delete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resolves the download directory through the application context and creates it when it is
     * absent.
     */
    public File getDownloadFileDir(Context context) {
        File file = new File(MediaFileUtils.getDownloadDirPath(context.getApplicationContext()));
        if (!file.exists()) {
            FileUtils2.ensureDirectory(file);
        }
        return file;
    }

    /**
     * Builds the absolute chorus path inside the download directory and caches it in
     * mChorusFilePath. Calling this creates the directory as a side effect.
     */
    public String getChorusPath(Context context) {
        File dir = getDownloadFileDir(context);
        // When no name can be derived, the previously cached mChorusFilePath is returned
        // unchanged; it may have been restored from a Parcel, or it may be null.
        if (!TextUtils.isEmpty(getChorusFileName())) {
            mChorusFilePath = new File(dir, getChorusFileName()).getAbsolutePath();
        }
        return mChorusFilePath;
    }

    public String getRecordingDesc() {
        return recording_desc;
    }
}
