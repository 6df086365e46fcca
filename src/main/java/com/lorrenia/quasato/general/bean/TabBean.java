/*
 * Holds a tab's key, display name and list url, filled by Gson from JSON and passed between
 * screens as a Parcelable of three strings. The fields are public, so the getters and direct
 * access see the same values.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A tab of a paged screen (profile, sounds, products): its key, title and the url of its list.
 */
public class TabBean implements Parcelable {
    @SerializedName("key")
    public String key;

    @SerializedName("name")
    public String name;

    @SerializedName("url")
    public String url;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public TabBean() {
    }

    /**
     * Reads key, name and url in the order writeToParcel writes them. Any of the three may be
     * null, since writeString accepts null and readString returns it.
     */
    public TabBean(Parcel in) {
        key = in.readString();
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TabBean> CREATOR = new Creator<TabBean>() {
        @Override
        public TabBean createFromParcel(Parcel in) {
            return new TabBean(in);
        }

        @Override
        public TabBean[] newArray(int size) {
            return new TabBean[size];
        }
    };
}
