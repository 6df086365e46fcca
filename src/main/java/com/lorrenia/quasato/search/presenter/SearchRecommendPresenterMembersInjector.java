/*
 * Implements Dagger's MembersInjector for SearchRecommendPresenter, holding one Provider for
 * apiClient and one for searchHistoryManager and assigning both package-private fields in
 * injectMembers. Both providers are typed, so create and the constructor take the ApiClient
 * provider first.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchRecommendPresenterMembersInjector
        implements MembersInjector<SearchRecommendPresenter> {
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<SearchHistoryManager> searchHistoryManagerProvider;

  public SearchRecommendPresenterMembersInjector(
      Provider<ApiClient> apiClientProvider,
      Provider<SearchHistoryManager> searchHistoryManagerProvider) {
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert searchHistoryManagerProvider != null;
    this.searchHistoryManagerProvider = searchHistoryManagerProvider;
  }

  public static MembersInjector<SearchRecommendPresenter> create(
      Provider<ApiClient> apiClientProvider,
      Provider<SearchHistoryManager> searchHistoryManagerProvider) {
    return new SearchRecommendPresenterMembersInjector(
        apiClientProvider, searchHistoryManagerProvider);
  }

  @Override
  public void injectMembers(SearchRecommendPresenter instance) {
    // A null instance fails with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the providers anew, so whether presenters share instances depends on
    // each provider's scope.
    instance.apiClient = apiClientProvider.get();
    instance.searchHistoryManager = searchHistoryManagerProvider.get();
  }
}
