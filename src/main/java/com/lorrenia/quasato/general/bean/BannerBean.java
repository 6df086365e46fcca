/*
 * A Gson-mapped banner with four string fields that can also be passed as a Parcelable. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A banner of the discover page, the library and the recharge page; a tap opens url.
 */
public class BannerBean implements Parcelable {
    @SerializedName("id")
    public String id;

    @SerializedName("activity_id")
    public String activityId;

    @SerializedName("banner_image")
    public String bannerImage;

    @SerializedName("url")
    public String url;

    public BannerBean() {
    }

    /**
     * Reads in writeToParcel's order: id, activityId, bannerImage, url. A new field must go at the
     * same place in both methods, or every later field is read into the wrong slot.
     */
    public BannerBean(Parcel in) {
        id = in.readString();
        activityId = in.readString();
        bannerImage = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(activityId);
        dest.writeString(bannerImage);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild banners taken from a Parcel, singly or as arrays.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel in) {
            return new BannerBean(in);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
