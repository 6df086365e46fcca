package com.lorrenia.quasato.user.connect;

/**
 * The accounts friends can be found through; the app name is also the type the friending
 * endpoints take (in lower case).
 */
public class ThirdPartyConstant {

    public enum TYPE_ACCOUNT {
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
