/*
 * Holds one notification as Gson reads it from JSON, mapping the snake_case keys onto fields, and
 * carries it between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so adding or moving a field means changing both in
 * step. compareTo hands ordering to comparePriorityAndTime, which puts higher priority values
 * first and, within one priority, older times first.
 */
package com.lorrenia.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationBean implements Parcelable, Comparable {

    public NotificationBean() {
    }

    /**
     * Must mirror writeToParcel field for field; a mismatch shifts every later read onto the wrong
     * value.
     */
    protected NotificationBean(Parcel in) {
        mediaType = in.readInt();
        mediaUrl = in.readString();
        id = in.readString();
        icon = in.readString();
        title = in.readString();
        text = in.readString();
        time = in.readLong();
        actionUrl = in.readString();
        kind = in.readString();
        userId = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false.
        isRead = in.readByte() != 0;
        isFollow = in.readByte() != 0;
        mediaStyle = in.readString();
        sound = in.readInt();
        uniqueId = in.readString();
        priority = in.readInt();
        source = in.readString();
        rInfo = in.readString();
    }

    @SerializedName("media_type")
    public int mediaType = 0;
    @SerializedName("media_url")
    public String mediaUrl;
    @SerializedName("id")
    public String id;
    @SerializedName("icon")
    public String icon;
    @SerializedName("title")
    public String title;
    @SerializedName("text")
    public String text;
    @SerializedName("time")
    public long time;
    @SerializedName("action_url")
    public String actionUrl;
    @SerializedName("kind")
    public String kind;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("is_read")
    public boolean isRead;
    @SerializedName("is_follow")
    public boolean isFollow;
    @SerializedName("media_style")
    public String mediaStyle;
    @SerializedName("sound")
    public int sound;

    @SerializedName("unique_id")
    public String uniqueId;
    @SerializedName("priority")
    public int priority;
    @SerializedName("source")
    public String source;
    @SerializedName("r_info")
    public String rInfo;


    /**
     * The class doesn't override hashCode, so this is the identity hash: two beans with identical
     * fields normally get different keys.
     */
    public int hashKey() {
        return this.hashCode();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeString(mediaUrl);
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeLong(time);
        dest.writeString(actionUrl);
        dest.writeString(kind);
        dest.writeString(userId);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeString(mediaStyle);
        dest.writeInt(sound);
        dest.writeString(uniqueId);
        dest.writeInt(priority);
        dest.writeString(source);
        dest.writeString(rInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationBean> CREATOR = new Creator<NotificationBean>() {
        @Override
        public NotificationBean createFromParcel(Parcel in) {
            return new NotificationBean(in);
        }

        @Override
        public NotificationBean[] newArray(int size) {
            return new NotificationBean[size];
        }
    };

    /**
     * Returns 1 when this bean should sort after the argument: a smaller priority sorts later, and
     * equal priorities sort by time, later time after. Example: A(priority 2, time 100) against
     * B(priority 5, time 50) gives 1, so an ascending sort puts B first; A against C(priority 2,
     * time 80) also gives 1, so C precedes A. A null argument gives 1.
     */
    public int comparePriorityAndTime(NotificationBean bean) {
        int result;
        if (bean == null) {
            result = 1;
        } else {
            if (this.priority < bean.priority) {
                result = 1;
            } else if (this.priority == bean.priority) {
                if(this.time > bean.time) {
                    result = 1;
                } else if(this.time == bean.time) {
                    result = 0;
                } else {
                    result = -1;
                }
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * A null source matches neither mi_through nor mi_message.
     */
    public boolean isMiThrough() {
        return "mi_through".equals(source);
    }

    public boolean isMiMessage() {
        return "mi_message".equals(source);
    }

    @Override
    public int compareTo(Object o) {
        // Any non-NotificationBean argument throws ClassCastException; null passes the cast and
        // yields 1.
        return this.comparePriorityAndTime((NotificationBean) o);
    }
}
