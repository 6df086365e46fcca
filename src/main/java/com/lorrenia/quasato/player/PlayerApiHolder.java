/*
 * Holds an ApiClient that the app component injects into the public field while the constructor
 * runs.
 */
package com.lorrenia.quasato.player;

import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;

public final class PlayerApiHolder {

    @SuppressWarnings("unused")
    private String defaultUrl= "http://media.example/production/empty";

    public ApiClient apiClient;

    public PlayerApiHolder() {
        QuasaToApplication.getAppComponent().inject(this);
    }
}
