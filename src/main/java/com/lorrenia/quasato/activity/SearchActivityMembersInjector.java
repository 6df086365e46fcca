/*
 * Injects a SearchActivity's dependency field from a stored provider. The provider is captured
 * once at construction, and each injectMembers call asks it for a RecommendArtistCache and writes
 * the result into the activity's searchRecordManager field.
 */
package com.lorrenia.quasato.activity;

import dagger.MembersInjector;

import com.lorrenia.quasato.manager.RecommendArtistCache;

public final class SearchActivityMembersInjector implements MembersInjector<SearchActivity> {
    private final javax.inject.Provider<RecommendArtistCache> localRecommendArtistManagerProvider;

    public SearchActivityMembersInjector(javax.inject.Provider<RecommendArtistCache> localRecommendArtistManagerProvider) {
        // Checked only when assertions are enabled; otherwise a null provider is kept and the
        // failure surfaces at the first injection.
        assert localRecommendArtistManagerProvider != null;
        this.localRecommendArtistManagerProvider = localRecommendArtistManagerProvider;
    }

    public static MembersInjector<SearchActivity> create(javax.inject.Provider<RecommendArtistCache> localRecommendArtistManagerProvider) {
        return new SearchActivityMembersInjector(localRecommendArtistManagerProvider);
    }

    @Override
    public void injectMembers(SearchActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.searchRecordManager = localRecommendArtistManagerProvider.get();
    }

}
