/*
 * Turns a typed keyword into instant suggestions and switches the search screen between history,
 * suggestions and results. loadSuggestions asks apiClient for matches, flattens the typed groups
 * into one SearchSuggestBean list on the io thread and shows it on the main thread; an empty
 * keyword returns to history instead. searchSource filters which groups appear and decides what
 * start shows. Pending requests live in a CompositeDisposable that destroy clears.
 */
package com.lorrenia.quasato.search.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.search.SearchSuggestBean;
import com.lorrenia.quasato.contract.SearchSuggestContract;
import com.lorrenia.quasato.di.SearchComponent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestPresenter implements SearchSuggestContract.SuggestPresenter {

  private SearchSuggestContract.SuggestView view;

  private CompositeDisposable disposables;

  /**
   * Package-private so it can be assigned by injection inside the constructor.
   */
  ApiClient apiClient;

  /**
   * Caller-supplied source: 1 adds topics and tagxs, 16 and 17 drop tags and users when the server
   * sends an order, and 18 or 19 make start show no results.
   */
  private int searchSource;

  public SearchSuggestPresenter(SearchSuggestContract.SuggestView view, int searchSource) {
    this.view = view;
    disposables = new CompositeDisposable();
    this.searchSource = searchSource;
    // fills apiClient
    SearchComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSearchSuggestPresenter(this);
  }


  @Override
  public void start() {
    // Sources 18 and 19 start in the no-results state; any other value shows history.
    if (this.searchSource == 18 || this.searchSource == 19) {
      showNoResults();
    } else {
      resetView();
    }
  }

  @Override
  public void destroy() {
    disposables.clear();
  }

  public void loadSuggestions(String keyword) {
    // A null or empty keyword shows history and hides and clears the result area without making a
    // request.
    if (TextUtils.isEmpty(keyword)) {
      view.showHistory();
      view.hideSearchResults();
      view.clearSearchResults();
    } else {
      view.clearSearchResults();
      view.showLoading();
      Disposable disposable = apiClient
              .searchInstant(keyword)
              .map(searchOptions -> {
                // suggestion types: 1 artist, 2 song, 3 user, 4 tag, 5 topic, 6 tagx
                List<SearchSuggestBean> beans = new ArrayList<>();
                // With an order list, groups follow the server's order and unknown keys are
                // skipped; without one, the order is fixed as songs, artists, tags, users, topics,
                // tagxs.
                boolean customSort = searchOptions.hasOrderList();
                if (customSort) {
                  for (String key : searchOptions.orderList) {
                    if ("tags".equals(key) && null != searchOptions.tags) {
                      for (String tag : searchOptions.tags) {
                        // Only the ordered path drops tags and users for sources 16 and 17; with
                        // orderList [songs, tags] source 16 gets song entries only, while the
                        // fixed path keeps both groups for every source.
                        if (17 != this.searchSource && 16 != this.searchSource) {
                          beans.add(new SearchSuggestBean(tag, 4));
                        }
                      }
                    } else if ("artists".equals(key) && null != searchOptions.artists) {
                      for (String artist : searchOptions.artists) {
                        beans.add(new SearchSuggestBean(artist, 1));
                      }
                    } else if ("users".equals(key) && null != searchOptions.users) {
                      for (String user : searchOptions.users) {
                        if (17 != this.searchSource && 16 != this.searchSource) {
                          beans.add(new SearchSuggestBean(user, 3));
                        }
                      }
                    } else if ("songs".equals(key) && null != searchOptions.songs) {
                      for (String song : searchOptions.songs) {
                        beans.add(new SearchSuggestBean(song, 2));
                      }
                    } else if ("topics".equals(key) && null != searchOptions.topics) {
                      for (String topic : searchOptions.topics) {
                        // Topics and tagxs appear only for searchSource 1, in both paths.
                        if (1 == this.searchSource) {
                          beans.add(new SearchSuggestBean(topic, 5));
                        }
                      }
                    } else if ("tagxs".equals(key) && searchOptions.hasTagXs()) {
                      for (String tagx : searchOptions.tagxs) {
                        if (1 == this.searchSource) {
                          beans.add(new SearchSuggestBean(tagx, 6));
                        }
                      }
                    }
                  }
                } else {
                  if (searchOptions.hasSongs()) {
                    for (String song : searchOptions.songs) {
                      beans.add(new SearchSuggestBean(song, 2));
                    }
                  }

                  if (searchOptions.hasArtists()) {
                    for (String artist : searchOptions.artists) {
                      beans.add(new SearchSuggestBean(artist, 1));
                    }
                  }

                  if (searchOptions.hasTags()) {
                    for (String tag : searchOptions.tags) {
                      beans.add(new SearchSuggestBean(tag, 4));
                    }
                  }

                  if (searchOptions.hasUsers()) {
                    for (String user : searchOptions.users) {
                      beans.add(new SearchSuggestBean(user, 3));
                    }
                  }

                  if (searchOptions.hasTopics() && 1 == this.searchSource) {
                    for (String topic : searchOptions.topics) {
                      beans.add(new SearchSuggestBean(topic, 5));
                    }
                  }
                  if (searchOptions.hasTagXs() && 1 == this.searchSource) {
                    for (String tagx : searchOptions.tagxs) {
                      beans.add(new SearchSuggestBean(tagx, 6));
                    }
                  }
                }
                return beans;
              })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(searchSuggestBeen -> view.showSuggestions(searchSuggestBeen, keyword), throwable -> {
                // An error is logged and answered with an empty suggestion list for the same
                // keyword.
                Log.e("SearchPresenter", "search suggest error", throwable);
                view.showSuggestions(new ArrayList<>(), keyword);
              });
      disposables.add(disposable);
    }
  }


  public void resetView() {
    view.clearSearchResults();
    view.hideSearchResults();
    view.showHistory();
  }


  /**
   * Does nothing for an empty keyword; otherwise it resets the result area, hides suggestions and
   * hands keyword and searchFrom to the view, with no request made here.
   */
  public void search(String keyword, int searchFrom) {
    if (!TextUtils.isEmpty(keyword)) {
      view.clearSearchResults();
      view.hideSearchResults();
      view.showLoading();
      view.hideSuggestions();
      view.showSearchResult(keyword, searchFrom);
    }
  }

  public void showNoResults() {
    view.clearSearchResults();
    view.hideSearchResults();
    view.showNoResults();
  }
}
