/*
 * Holds a selectable region's name and code, read from JSON by Gson and passed between Android
 * components as a Parcelable; CREATOR rebuilds it from a Parcel through the protected constructor.
 */
package com.lorrenia.quasato.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A country or province the user can choose as the content region.
 */
public class CountryBean implements Parcelable {
    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code;

    public CountryBean() {
    }

    /**
     * Reads name, then code, the order writeToParcel writes them; a Parcel keeps no field names,
     * so swapping the order on either side would swap the two values.
     */
    protected CountryBean(Parcel in) {
        name = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountryBean> CREATOR = new Creator<CountryBean>() {
        @Override
        public CountryBean createFromParcel(Parcel in) {
            return new CountryBean(in);
        }

        @Override
        public CountryBean[] newArray(int size) {
            return new CountryBean[size];
        }
    };
}
