/*
 * Holds a page, a source and a list position for logging, and carries them across Android Parcel
 * boundaries. Each obtain overload ends in the three-argument constructor. The LogParams overloads
 * take page and source from the LogParams, and position defaults to 0 when it is not given.
 * writeToParcel and the Parcel constructor must keep the same order (page, source, then position),
 * because a Parcel is read back by sequence, not by name. Android uses CREATOR to rebuild
 * instances.
 */
package com.lorrenia.framework.log.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.lorrenia.framework.log.api.LogParams;

@Keep
public class LogRecordBean implements Parcelable {
    private String page;
    private String source;
    private int position;

    public LogRecordBean(String page, String source, int position) {
        this.page = page;
        this.source = source;
        this.position = position;
    }

    public String getPage() {
        return page;
    }

    public String getSource() {
        return source;
    }

    public int getPosition() {
        return position;
    }

    public static LogRecordBean obtain(LogParams logParams) {
        return obtain(logParams, 0);
    }

    public static LogRecordBean obtain(LogParams logParams, int position) {
        // logParams must not be null, because both of its getters are called directly.
        return obtain(logParams.getPage(), logParams.getSource(), position);
    }

    public static LogRecordBean obtain(String page, String source) {
        return obtain(page, source, 0);
    }

    public static LogRecordBean obtain(String page, String source, int position) {
        return new LogRecordBean(page, source, position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.page);
        dest.writeString(this.source);
        dest.writeInt(this.position);
    }

    protected LogRecordBean(Parcel in) {
        this.page = in.readString();
        this.source = in.readString();
        this.position = in.readInt();
    }

    public static final Parcelable.Creator<LogRecordBean> CREATOR = new Parcelable.Creator<LogRecordBean>() {
        @Override
        public LogRecordBean createFromParcel(Parcel source) {
            return new LogRecordBean(source);
        }

        @Override
        public LogRecordBean[] newArray(int size) {
            return new LogRecordBean[size];
        }
    };
}
