/*
 * Dagger members injector that sets a RecordingGiftPresenter's apiClient from the Provider given
 * at creation, calling the provider's get on each injectMembers call.
 */
package com.lorrenia.quasato.playdetail;

import com.lorrenia.quasato.api.ApiClient;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class RecordingGiftPresenter_MembersInjector implements MembersInjector<RecordingGiftPresenter> {
    private final Provider<ApiClient> apiProvider;

    public RecordingGiftPresenter_MembersInjector(Provider<ApiClient> mHttpClientProvider) {
        assert mHttpClientProvider != null;
        this.apiProvider = mHttpClientProvider;
    }

    public static MembersInjector<RecordingGiftPresenter> create(Provider<ApiClient> mHttpClientProvider) {
        return new RecordingGiftPresenter_MembersInjector(mHttpClientProvider);
    }

    @Override
    public void injectMembers(RecordingGiftPresenter instance) {
        // A null target throws NullPointerException instead of being skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.apiClient = this.apiProvider.get();
        }
    }
}
