/*
 * Connects the search activity, fragment and presenters to three services from an AppComponent:
 * the ApiClient, a SearchHistoryManager and a RecommendArtistCache. After Builder.build confirms
 * an AppComponent was supplied, initialize runs once, wrapping each AppComponent method in a
 * Provider and passing those providers to one members injector per target type. Each public inject
 * method forwards to its injector, so every target filled by one component shares the same three
 * providers and, through them, the same AppComponent.
 */
package com.lorrenia.quasato.di;

import com.lorrenia.quasato.AppComponent;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.activity.SearchActivityMembersInjector;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.manager.RecommendArtistCache;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.search.fragment.SearchAllFragment;
import com.lorrenia.quasato.search.fragment.SearchAllFragmentMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchAllPresenter;
import com.lorrenia.quasato.search.presenter.SearchAllPresenterMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter2;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter2MembersInjector;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenterMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchRecommendPresenter;
import com.lorrenia.quasato.search.presenter.SearchRecommendPresenterMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter2;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter2MembersInjector;
import com.lorrenia.quasato.search.presenter.SearchSongPresenterMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchSuggestPresenter;
import com.lorrenia.quasato.search.presenter.SearchSuggestPresenterMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchTagPresenter;
import com.lorrenia.quasato.search.presenter.SearchTagPresenterMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchTopicPresenter;
import com.lorrenia.quasato.search.presenter.SearchTopicPresenterMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchUserPresenter;
import com.lorrenia.quasato.search.presenter.SearchUserPresenterMembersInjector;
import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SearchComponent implements SearchInjector {
  /**
   * Backed by provideGeneralConfig; only the SearchRecommendPresenter, SearchAllPresenter and
   * SearchAllFragment injectors receive it.
   */
  private Provider<SearchHistoryManager> generalProvider;

  /**
   * Serves SearchRecommendPresenter despite its name; the next field likewise serves
   * SearchAllPresenter.
   */
  private MembersInjector<SearchRecommendPresenter> searchFragmentInjector;

  private MembersInjector<SearchAllPresenter> searchPresenterInjector;

  private MembersInjector<SearchSongPresenter> searchSongPresenterInjector;

  private MembersInjector<SearchArtistPresenter2> searchArtistPresenter2Injector;

  private MembersInjector<SearchUserPresenter> searchUserPresenterInjector;

  private MembersInjector<SearchTopicPresenter> searchTopicPresenterInjector;

  private MembersInjector<SearchSuggestPresenter> searchSuggestPresenterInjector;

  /**
   * Backed by provideLocalDataManager; only SearchActivity's injector receives it.
   */
  private Provider<RecommendArtistCache> recommendArtistCacheProvider;

  private MembersInjector<SearchActivity> searchActivityInjector;

  private MembersInjector<SearchAllFragment> searchAllFragmentInjector;

  private MembersInjector<SearchSongPresenter2> searchSongPresenter2Injector;

  private MembersInjector<SearchArtistPresenter> searchArtistPresenterInjector;

  private MembersInjector<SearchTagPresenter> searchTagPresenterInjector;

  /**
   * Declared last but assigned first; field order has no effect, only assignment order in
   * initialize does. Eleven of the twelve injectors, all but SearchActivity's, receive it.
   */
  private Provider<ApiClient> apiProvider;

  /**
   * Only Builder.build calls this, after its null check; the assert is checked only when the JVM
   * has assertions enabled.
   */
  private SearchComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * apiProvider and generalProvider are set before any create call, and
   * recommendArtistCacheProvider just before SearchActivity's injector; each create receives the
   * field's value at that moment, so moving a provider line below its first use would pass null.
   */
  private void initialize(final Builder builder) {

    this.apiProvider = new ApiServiceProvider(builder.appComponent);
    this.generalProvider = new GeneralProvider(builder.appComponent);
    // These two create calls take the same providers in opposite orders, API then history here and
    // history then API for SearchAllPresenter; each call follows its own create signature.
    this.searchFragmentInjector = SearchRecommendPresenterMembersInjector.create(apiProvider, generalProvider);
    this.searchPresenterInjector = SearchAllPresenterMembersInjector.create(generalProvider, apiProvider);
    this.searchSongPresenterInjector = SearchSongPresenterMembersInjector.create(apiProvider);
    this.searchArtistPresenter2Injector = SearchArtistPresenter2MembersInjector.create(apiProvider);
    this.searchUserPresenterInjector = SearchUserPresenterMembersInjector.create(apiProvider);
    // Built out of field order; it needs only apiProvider, which is already set, so its place
    // among these lines does not matter.
    this.searchTagPresenterInjector = SearchTagPresenterMembersInjector.create(apiProvider);
    this.searchTopicPresenterInjector = SearchTopicPresenterMembersInjector.create(apiProvider);
    this.searchSuggestPresenterInjector = SearchSuggestPresenterMembersInjector.create(apiProvider);
    this.recommendArtistCacheProvider = new ServiceProvider(builder.appComponent);
    this.searchActivityInjector = SearchActivityMembersInjector.create(recommendArtistCacheProvider);
    // SearchAllFragment takes the same two providers, in the same order, as SearchAllPresenter.
    this.searchAllFragmentInjector = SearchAllFragmentMembersInjector.create(generalProvider, apiProvider);
    this.searchSongPresenter2Injector = SearchSongPresenter2MembersInjector.create(apiProvider);
    this.searchArtistPresenterInjector = SearchArtistPresenterMembersInjector.create(apiProvider);
  }

  /**
   * Each inject method forwards an existing object to one injector and creates nothing.
   */
  @Override
  public void injectSearchRecommendPresenter(SearchRecommendPresenter presenter) {
    searchFragmentInjector.injectMembers(presenter);
  }

  @Override
  public void injectSearchAllPresenter(SearchAllPresenter presenter) {
    searchPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectSearchSongPresenter(SearchSongPresenter presenter) {
    searchSongPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectSearchArtistPresenter2(SearchArtistPresenter2 presenter) {
    searchArtistPresenter2Injector.injectMembers(presenter);
  }

  @Override
  public void injectSearchUserPresenter(SearchUserPresenter presenter) {
    searchUserPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectSearchTopicPresenter(SearchTopicPresenter presenter) {
    searchTopicPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectSearchSuggestPresenter(SearchSuggestPresenter presenter) {
    searchSuggestPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectSearchActivity(SearchActivity activity) {
    searchActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectSearchAllFragment(SearchAllFragment fragment) {
    searchAllFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void injectSearchSongPresenter2(SearchSongPresenter2 presenter) {
    searchSongPresenter2Injector.injectMembers(presenter);
  }

  @Override
  public void injectSearchArtistPresenter(SearchArtistPresenter presenter) {
    searchArtistPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectSearchTagPresenter(SearchTagPresenter presenter) {
    searchTagPresenterInjector.injectMembers(presenter);
  }

  /**
   * Same contract as the other builders: appComponent(null) throws NullPointerException at once,
   * and build without an AppComponent throws IllegalStateException.
   */
  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public SearchInjector build() {
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new SearchComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts provideGeneralConfig to Provider<SearchHistoryManager>, calling it on every get() and
   * throwing NullPointerException with the message below if it returns null.
   */
  private static class GeneralProvider implements Provider<SearchHistoryManager> {
    private final AppComponent appComponent;

    GeneralProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SearchHistoryManager get() {
      return Preconditions.checkNotNull(appComponent.provideGeneralConfig(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern for provideLocalDataManager; being private, this class is separate from the
   * same-named one in FragmentComponent.
   */
  private static class ServiceProvider implements Provider<RecommendArtistCache> {
    private final AppComponent appComponent;

    ServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RecommendArtistCache get() {
      return Preconditions.checkNotNull(appComponent.provideLocalDataManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Calls provideApiClient on each get(); since no result is stored here, whether one ApiClient is
   * reused depends on the AppComponent.
   */
  private static class ApiServiceProvider implements Provider<ApiClient> {
    private final AppComponent appComponent;

    ApiServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiClient get() {
      return Preconditions.checkNotNull(appComponent.provideApiClient(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
