package com.lorrenia.quasato.user.connect;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.R;

/**
 * The accounts friends can be found through; the app name is also the type the friending
 * endpoints take (in lower case).
 */
public class ThirdPartyConstant {

    public enum TYPE_ACCOUNT implements Parcelable {
        TYPE_FACEBOOK("Facebook", R.drawable.icon_connect_facebook, R.drawable.base_ic_facebook),
        TYPE_GOOGLE("Google", R.drawable.icon_connect_google, R.drawable.login_google),
        TYPE_TWITTER("Twitter", R.drawable.icon_connect_twitter, R.drawable.base_ic_twitter),
        TYPE_INSTAGRAM("Instagram", R.drawable.icon_connect_instagram, R.drawable.base_ic_instagram),
        TYPE_CONTACTS("Contacts", R.drawable.icon_connect_contacts, R.drawable.icon_contacts_little);

        private final String appName;
        /** The row icons of the accounts screen: pale while unconnected, in colour once connected. */
        private final int connectIcon;
        private final int connectedIcon;

        TYPE_ACCOUNT(String appName, int connectIcon, int connectedIcon) {
            this.appName = appName;
            this.connectIcon = connectIcon;
            this.connectedIcon = connectedIcon;
        }

        public String getAppName() {
            return appName;
        }

        public int getConnectIcon() {
            return connectIcon;
        }

        public int getConnectedIcon() {
            return connectedIcon;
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
