package com.lorrenia.quasato.connect.event;

import com.lorrenia.quasato.user.connect.ThirdPartyConstant.TYPE_ACCOUNT;

/**
 * Results of the third-party account calls of ThirdPartyDataManager, posted on the EventBus:
 * success, and the error code when the call failed.
 */
public class ThirdPartyEvent {

    public boolean success;
    public int code;

    public ThirdPartyEvent(boolean success, int code) {
        this.success = success;
        this.code = code;
    }

    /** The account list was loaded (or failed to load). */
    public static class AccountsLoadEvent extends ThirdPartyEvent {
        public AccountsLoadEvent(boolean success, int code) {
            super(success, code);
        }
    }

    /** The token of an account of this type was uploaded (connected). */
    public static class TokenUploadEvent extends ThirdPartyEvent {
        public TYPE_ACCOUNT type;

        public TokenUploadEvent(TYPE_ACCOUNT type, boolean success, int code) {
            super(success, code);
            this.type = type;
        }
    }

    /** The account of this type was disconnected. */
    public static class DisconnectEvent extends ThirdPartyEvent {
        public TYPE_ACCOUNT type;

        public DisconnectEvent(TYPE_ACCOUNT type, boolean success, int code) {
            super(success, code);
            this.type = type;
        }
    }

    /** The server's data changed (contacts uploaded): the accounts should be reloaded. */
    public static class RefreshEvent extends ThirdPartyEvent {
        public RefreshEvent(boolean success, int code) {
            super(success, code);
        }
    }
}
