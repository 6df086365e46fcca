package com.lorrenia.quasato.api;

import android.content.Context;

import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.quasato.trend.bean.TrendResponse;

import io.reactivex.Observable;

/**
 * The ApiClient under the names the feed, search and tweet code calls it by. AppModule builds
 * this one, so AppComponent hands out the same client as either type.
 */
public class HttpClient extends ApiClient {

    public HttpClient(Context context) {
        super(context);
    }

    public ApiService api() {
        return getApiService();
    }

    public Observable<TrendResponse> getTrendTabFeed(String url) {
        return getTrendFeed(url);
    }

    public Observable<TrendResponse> getSearchFeed(String keyword, int page) {
        return getSearchPostTweet(keyword, page);
    }

    public Observable<ApiResponse> likeOrUnlikeWithState(String tweetId, String source, Boolean like) {
        return unlikeTweet(tweetId, source, like);
    }

    public Observable<ApiResponse> pinOrUnpinWithState(String tweetId, Boolean pinned) {
        return pinTweet(tweetId, pinned);
    }

    public Observable<ApiResponse> reportDuration(String tweetId, String source, Long duration) {
        return reportTweetDuration(tweetId, source, duration);
    }

    public Observable<ApiResponse> setTweetVisitStatus(String tweetId, boolean isOtherShow) {
        return setTweetPublic(tweetId, isOtherShow);
    }
}
