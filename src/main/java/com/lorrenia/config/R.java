package com.lorrenia.config;

public final class R {

    public final static class string {
        public static final int app_name = 0x7f120091;
        public static final int ACCOUNT_KIT_CLIENT_TOKEN = 0x7f120000;
        public static final int blank_of_ar = 0x7f1200b1;
        public static final int ak_login_protocol_scheme = 0x7f12007b;
        public static final int facebook_app_id = 0x7f120398;
        public static final int fb_login_protocol_scheme = 0x7f1203a2;
        public static final int googlepay_license_key = 0x7f1203d6;

        private string() {}
    }
}
