package com.lorrenia.quasato.user.connect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The accounts friends can be found through; the app name is also the type the friending
 * endpoints take (in lower case).
 */
public class ThirdPartyConstant {

    public enum TYPE_ACCOUNT implements Parcelable {
        TYPE_FACEBOOK("Facebook"),
        TYPE_GOOGLE("Google"),
        TYPE_TWITTER("Twitter"),
        TYPE_INSTAGRAM("Instagram"),
        TYPE_CONTACTS("Contacts");

        private final String appName;

        TYPE_ACCOUNT(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }

        /** Passed to the friend screens as an intent extra, by name. */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TYPE_ACCOUNT> CREATOR = new Creator<TYPE_ACCOUNT>() {
            @Override
            public TYPE_ACCOUNT createFromParcel(Parcel in) {
                return TYPE_ACCOUNT.valueOf(in.readString());
            }

            @Override
            public TYPE_ACCOUNT[] newArray(int size) {
                return new TYPE_ACCOUNT[size];
            }
        };
    }

    /** The account with this app name, or null. */
    public static TYPE_ACCOUNT getAccountType(String appName) {
        for (TYPE_ACCOUNT type : TYPE_ACCOUNT.values()) {
            if (type.getAppName().equalsIgnoreCase(appName)) {
                return type;
            }
        }
        return null;
    }
}
