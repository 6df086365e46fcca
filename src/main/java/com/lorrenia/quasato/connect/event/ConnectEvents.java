package com.lorrenia.quasato.connect.event;

/**
 * Events of the connect screens, posted on the EventBus.
 */
public class ConnectEvents {

    /** The result of ThirdPartyDataManager.uploadConnectModel. */
    public static class TokenUploadEvent {
        public boolean isSuccess;
        public int errorCode;

        public TokenUploadEvent(boolean isSuccess, int errorCode) {
            this.isSuccess = isSuccess;
            this.errorCode = errorCode;
        }
    }
}
