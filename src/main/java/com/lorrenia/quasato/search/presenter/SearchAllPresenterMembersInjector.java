/*
 * Implements Dagger's MembersInjector for SearchAllPresenter: it holds one Provider per dependency
 * and, in injectMembers, assigns searchHistoryManager and apiClient straight to the presenter's
 * package-private fields.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchAllPresenterMembersInjector
        implements MembersInjector<SearchAllPresenter> {
  private final Provider<SearchHistoryManager> searchHistoryManagerProvider;
  private final Provider<ApiClient> apiClientProvider;

  public SearchAllPresenterMembersInjector(
      Provider<SearchHistoryManager> searchHistoryManagerProvider,
      Provider<ApiClient> apiClientProvider) {
    assert searchHistoryManagerProvider != null;
    this.searchHistoryManagerProvider = searchHistoryManagerProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<SearchAllPresenter> create(
      Provider<SearchHistoryManager> searchHistoryManagerProvider,
      Provider<ApiClient> apiClientProvider) {
    return new SearchAllPresenterMembersInjector(
        searchHistoryManagerProvider, apiClientProvider);
  }

  @Override
  public void injectMembers(SearchAllPresenter instance) {
    // A null instance fails with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the providers anew, so whether presenters share instances depends on
    // each provider's scope.
    instance.searchHistoryManager = searchHistoryManagerProvider.get();
    instance.apiClient = apiClientProvider.get();
  }
}
