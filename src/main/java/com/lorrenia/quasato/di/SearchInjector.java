/*
 * Lists the search screens' classes that are filled by field injection: the search activity, the
 * all-results fragment and ten presenters. The song and artist presenters each come in two
 * classes, and each class has its own method. A class that calls none of these methods keeps its
 * injected fields unset.
 */
package com.lorrenia.quasato.di;

import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.search.fragment.SearchAllFragment;
import com.lorrenia.quasato.search.presenter.SearchAllPresenter;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter2;
import com.lorrenia.quasato.search.presenter.SearchRecommendPresenter;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter2;
import com.lorrenia.quasato.search.presenter.SearchSuggestPresenter;
import com.lorrenia.quasato.search.presenter.SearchTagPresenter;
import com.lorrenia.quasato.search.presenter.SearchTopicPresenter;
import com.lorrenia.quasato.search.presenter.SearchUserPresenter;

/**
 * Implemented by SearchComponent with one inject method per type. Each call fills the fields of
 * the given instance and returns nothing.
 */
public interface SearchInjector {
  void injectSearchRecommendPresenter(SearchRecommendPresenter presenter);

  void injectSearchAllPresenter(SearchAllPresenter presenter);

  void injectSearchSongPresenter(SearchSongPresenter presenter);

  void injectSearchArtistPresenter2(SearchArtistPresenter2 presenter);

  void injectSearchUserPresenter(SearchUserPresenter presenter);

  void injectSearchTopicPresenter(SearchTopicPresenter presenter);

  void injectSearchSuggestPresenter(SearchSuggestPresenter presenter);

  void injectSearchActivity(SearchActivity activity);

  void injectSearchAllFragment(SearchAllFragment fragment);

  /**
   * SearchSongPresenter2 takes a separate method from SearchSongPresenter. Each presenter must
   * call the method named after its own class.
   */
  void injectSearchSongPresenter2(SearchSongPresenter2 presenter);

  void injectSearchArtistPresenter(SearchArtistPresenter presenter);

  void injectSearchTagPresenter(SearchTagPresenter presenter);
}
