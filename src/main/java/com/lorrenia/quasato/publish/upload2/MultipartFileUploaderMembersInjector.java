/*
 * Fills the apiClient field of a MultipartFileUploader from a provider: create wraps the provider
 * in an injector, and each injectMembers call writes whatever the provider returns at that moment.
 */
package com.lorrenia.quasato.publish.upload2;

import dagger.MembersInjector;

import com.lorrenia.quasato.api.ApiClient;

/**
 * Dagger members injector for MultipartFileUploader, filling its injected fields from the component's providers.
 */
public final class MultipartFileUploaderMembersInjector implements MembersInjector<MultipartFileUploader> {
    private final javax.inject.Provider<ApiClient> apiClientProvider;

    public MultipartFileUploaderMembersInjector(javax.inject.Provider<ApiClient> apiClientProvider) {
        // The assert runs only when Java assertions are enabled; otherwise a null provider is kept
        // and fails only when injection happens.
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
    }

    public static MembersInjector<MultipartFileUploader> create(javax.inject.Provider<ApiClient> apiClientProvider) {
        return new MultipartFileUploaderMembersInjector(apiClientProvider);
    }

    @Override
    public void injectMembers(MultipartFileUploader instance) {
        // A null target fails here with a named NullPointerException rather than at the field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiClient = apiClientProvider.get();
    }
}
