/*
 * Wraps one API media item: the RecordingBean plus its author, song, inviter, contest, star, usher
 * and rank-tag data, all carried as one Parcelable. Equality depends only on the inner recording
 * id. The static list helpers use that id, or a user id, to apply the same local change to every
 * matching entry. That change can be a view delta, a like toggle or a follow flag. Counters are
 * clamped at zero, and a like is counted only when the liked state actually changes, so the
 * numbers stay consistent with has_liked.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是从API获取的 media
 */

public class Recordings implements Parcelable {

    /**
     * May be null; most helpers below check for that and then do nothing or return a default.
     */
    public RecordingBean recording;
    public UserModel user;
    public SongBean song;
    public UserModel shared_by;
    /**
     * When set, getStartRecordingUser returns this user in place of user.
     */
    public UserModel user_invite;
    public ContestBean contest;
    public StarBean star;
    public UsherBean usher;

    public int singSongRank = 0;

    /**
     * 标签列表
     */
    @SerializedName("tag_list")
    public List<RecordingRankTagBean> rankTags = new ArrayList<>();
    /**
     * 标签信息
     */
    @SerializedName("rank_tag_info")
    public RecordingRankTagBean rankTagInfo = null;

    public Recordings() {
    }

    /**
     * Reads in the same order writeToParcel writes. A null nested object is written as null by
     * writeParcelable and comes back as null from readParcelable.
     */
    protected Recordings(Parcel in) {
        recording = in.readParcelable(RecordingBean.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
        song = in.readParcelable(SongBean.class.getClassLoader());
        shared_by = in.readParcelable(UserModel.class.getClassLoader());
        user_invite = in.readParcelable(UserModel.class.getClassLoader());
        contest = in.readParcelable(ContestBean.class.getClassLoader());
        star = in.readParcelable(StarBean.class.getClassLoader());
        usher = in.readParcelable(UsherBean.class.getClassLoader());
        singSongRank = in.readInt();
        in.readTypedList(rankTags, RecordingRankTagBean.CREATOR);
        rankTagInfo = in.readParcelable(RecordingRankTagBean.class.getClassLoader());
    }

    public RecordingBean getRecording() {
        return recording;
    }

    public UserModel getUser() {
        return user;
    }

    /**
     * Returns an empty string instead of null when there is no user.
     */
    public String getUserId() {
        return user == null ? "" : user.userID;
    }

    /**
     * Only recording.id decides equality; user, song and the other fields are ignored. The result
     * is false when either side has no recording.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Recordings) {
            Recordings recordings = (Recordings) obj;
            return recordings.recording != null && recording != null && TextUtils.equals(recordings.recording.id, recording.id);
        } else {
            return false;
        }
    }

    /**
     * Asks UserManager2 whether the author's id is the signed-in user's id; with no user, the
     * result is false.
     */
    public boolean isMyRecording() {
        return user != null && UserManager2.INSTANCE.isCurrentUser(user.userID);
    }

    public boolean isAudio() {
        return recording != null && isAudioType(recording.media_type);
    }

    /**
     * Unlike the RecordingBean predicates, this also accepts "audio_freestyle".
     */
    public static boolean isAudioType(String type) {
        return type != null && (type.equals("audio") || type.equals("audio_collab_invite") || type.equals("audio_collab_join") || type.equals("audio_freestyle"));
    }

    /**
     * "hook" counts as video here, and "video_freestyle" is accepted as well.
     */
    public boolean isVideo() {
        return recording != null && recording.media_type != null && (recording.media_type.equals("video_native") || recording.media_type.equals("hook") || recording.media_type.equals("video_collab_invite") || recording.media_type.equals("video_collab_join") || recording.media_type.equals("video_freestyle"));
    }

    /**
     * Only hook recordings shift the lyrics, by song.hookStart. For a hook whose song has
     * hookStart 30000, the result is 30000; every other type returns 0, as does a missing
     * recording or song.
     */
    public long getLyricStartOffsetTime() {
        long startTime = 0;
        if (recording != null && song != null) {
            if ("hook".equals(recording.media_type)) {
                startTime += song.hookStart;
            }
        }
        return startTime;
    }

    public void updateViewNum(int delta) {
        if (recording != null) {
            recording.views += delta;
            // Clamp: with 2 views and a delta of -5, the sum is -3, which is stored as 0.
            recording.views = recording.views >= 0 ? recording.views : 0;
        }
    }

    public void updateFollow(boolean follow) {
        if (user != null) {
            user.isFollowed = follow;
        }
    }

    /**
     * Changes the follow flag only when userId is non-empty and equals this item's author id.
     */
    public void updateFollowIfSame(String userId, boolean follow) {
        if (user != null && !TextUtils.isEmpty(userId) && userId.equals(user.userID)) {
            user.isFollowed = follow;
        }
    }

    /**
     * Does nothing when has_liked already equals like, so repeated calls do not count twice. For
     * example, unliking with has_liked true and likes 0 gives -1, which is stored as 0.
     */
    public void updateLike(boolean like) {
        if (recording != null && recording.has_liked != like) {
            recording.has_liked = like;
            recording.likes = like ? recording.likes + 1 : recording.likes - 1;
            recording.likes = recording.likes >= 0 ? recording.likes : 0;
        }
    }

    public void updateCommentStatus(boolean isOpen) {
        if (recording != null) {
            recording.comment_status = isOpen ? RecordingBean.COMMENT_STATUS_OPEN : RecordingBean.COMMENT_STATUS_CLOSED;
        }
    }

    public String getSongName() {
        return song != null ? song.title : "";
    }

    /**
     * An empty or null id never matches, even against a recording whose id is also empty.
     */
    public static boolean isSameRecord(String recordingId, Recordings recordings) {
        return !TextUtils.isEmpty(recordingId) && recordings != null && recordings.recording != null && recordingId.equals(recordings.recording.id);
    }

    /**
     * Applies the delta to every matching entry, not only the first, since the same recording can
     * appear more than once.
     */
    public static void updateListViewNum(String recordId, List<Recordings> recordingList, int delta) {
        if (recordingList != null && recordingList.size() > 0) {
            for (Recordings recordings : recordingList) {
                if (isSameRecord(recordId, recordings)) {
                    recordings.updateViewNum(delta);
                }
            }
        }
    }

    /**
     * Each entry checks the id itself through updateFollowIfSame, so all items by that author are
     * updated.
     */
    public static void updateListFollow(String userId, List<Recordings> recordingList, boolean follow) {
        if (recordingList != null && recordingList.size() > 0) {
            for (Recordings recordings : recordingList) {
                recordings.updateFollowIfSame(userId, follow);
            }
        }
    }

    public static void updateListLike(String recordId, List<Recordings> recordingList, boolean like) {
        if (recordingList != null && recordingList.size() > 0) {
            for (Recordings recordings : recordingList) {
                if (isSameRecord(recordId, recordings)) {
                    recordings.updateLike(like);
                }
            }
        }
    }

    /**
     * Requires a non-null recording, since recording.comment_status is read directly.
     */
    public boolean isCommentOpen() {
        return recording.comment_status == RecordingBean.COMMENT_STATUS_OPEN;
    }

    public static boolean isCommentOpen(int commentStatus) {
        return commentStatus == RecordingBean.COMMENT_STATUS_OPEN;
    }

    /**
     * For a collab, this prefers the inviting user and falls back to the item's author.
     */
    public UserModel getStartRecordingUser() {
        if (user_invite != null) {
            return user_invite;
        } else {
            return user;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is the format read back by the Parcel constructor; both methods must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(recording, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(song, flags);
        dest.writeParcelable(shared_by, flags);
        dest.writeParcelable(user_invite, flags);
        dest.writeParcelable(contest, flags);
        dest.writeParcelable(star, flags);
        dest.writeParcelable(usher, flags);
        dest.writeInt(singSongRank);
        dest.writeTypedList(rankTags);
        dest.writeParcelable(rankTagInfo, flags);
    }

    public static final Creator<Recordings> CREATOR = new Creator<Recordings>() {
        @Override
        public Recordings createFromParcel(Parcel source) {
            return new Recordings(source);
        }

        @Override
        public Recordings[] newArray(int size) {
            return new Recordings[size];
        }
    };

    /**
     * Star data: a starlight total plus a list of users, parceled as a long followed by a typed
     * list.
     */
    public static class StarBean implements Parcelable {

        public long starlight;
        public List<UserModel> users;

        public StarBean() {
        }

        protected StarBean(Parcel in) {
            this.starlight = in.readLong();
            // createTypedArrayList builds a new list from the Parcel, in the order writeToParcel
            // wrote it.
            this.users = in.createTypedArrayList(UserModel.CREATOR);
        }

        public static final Creator<StarBean> CREATOR = new Creator<StarBean>() {
            @Override
            public StarBean createFromParcel(Parcel source) {
                return new StarBean(source);
            }

            @Override
            public StarBean[] newArray(int size) {
                return new StarBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.starlight);
            dest.writeTypedList(this.users);
        }
    }

    /**
     * Usher card with cover image, description and link. The JSON keys come from the annotations,
     * and the three strings are parceled in field order.
     */
    public static class UsherBean implements Parcelable {

        @SerializedName("cover_image_url")
        public String coverImage;

        @SerializedName("description")
        public String description;

        @SerializedName("url")
        public String url;

        public UsherBean() {

        }

        /**
         * Reads the strings in the same order writeToParcel writes them.
         */
        protected UsherBean(Parcel in) {
            coverImage = in.readString();
            description = in.readString();
            url = in.readString();
        }

        public static final Creator<UsherBean> CREATOR = new Creator<UsherBean>() {
            @Override
            public UsherBean createFromParcel(Parcel in) {
                return new UsherBean(in);
            }

            @Override
            public UsherBean[] newArray(int size) {
                return new UsherBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(coverImage);
            dest.writeString(description);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
