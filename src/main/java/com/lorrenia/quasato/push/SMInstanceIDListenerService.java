/*
 * On a Firebase token refresh, re-runs FcmTokenThread on an io worker to register the new token,
 * then tells ChatServiceFacade to refresh its token.
 */
package com.lorrenia.quasato.push;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade;

public class SMInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new FcmTokenThread());
        registerChatService();
    }

    private void registerChatService() {
        ChatServiceFacade.refreshFcmToken(this);
    }

}
