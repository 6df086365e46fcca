/*
 * Copies two dependencies into a SearchAllFragment. create and the constructor only store one
 * provider per field. Each injectMembers call asks both providers for a value, then writes the
 * history manager into the fragment's recommendStore field and the ApiClient into its apiClient
 * field.
 */
package com.lorrenia.quasato.search.fragment;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;

public final class SearchAllFragmentMembersInjector implements MembersInjector<SearchAllFragment> {
  private final Provider<SearchHistoryManager> searchHistoryManagerProvider;

  private final Provider<ApiClient> httpClientProvider;

  public SearchAllFragmentMembersInjector(Provider<SearchHistoryManager> searchHistoryManagerProvider, Provider<ApiClient> httpClientProvider) {
    // These null checks are Java assert statements, so they run only when assertions are enabled.
    // Otherwise a null provider is stored and fails later in injectMembers.
    assert searchHistoryManagerProvider != null;
    this.searchHistoryManagerProvider = searchHistoryManagerProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<SearchAllFragment> create(Provider<SearchHistoryManager> searchHistoryManagerProvider, Provider<ApiClient> httpClientProvider) {
      return new SearchAllFragmentMembersInjector(searchHistoryManagerProvider, httpClientProvider);
  }

  @Override
  public void injectMembers(SearchAllFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
  instance.recommendStore = searchHistoryManagerProvider.get();
  instance.apiClient = httpClientProvider.get();
  }
}
