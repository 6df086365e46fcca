/*
 * Wraps the generated ApiService in one client. Most public methods do one of four things: build a
 * request bean and hand back the service's Observable or Single; pass the request and an Observer
 * to the inherited subscribe or to subscribeOnIo; enqueue a retrofit2 Call with a callback; or
 * execute a Call on the calling thread. The only shared state is the apiService field, which init
 * assigns and every request method dereferences, so init must have run before any of them. Many
 * requests read the device id and brand from CommonUtils at call time and send them as the first
 * two arguments; url-based loaders and several newer endpoints do not.
 */
package com.lorrenia.quasato.api;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.network.BaseNetworkService;
import com.lorrenia.framework.network.NetworkManager;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.network.model.BaseResponseModel;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.contest.ContestInfo;
import com.lorrenia.quasato.bean.AddProfileInfoBean;
import com.lorrenia.quasato.bean.AppConfigBean;
import com.lorrenia.quasato.bean.ArtistListResponse;
import com.lorrenia.quasato.bean.ContentBean;
import com.lorrenia.quasato.bean.ContentConfigBean;
import com.lorrenia.quasato.bean.CosCredentialBean;
import com.lorrenia.quasato.bean.CreateRecordingResponse;
import com.lorrenia.quasato.bean.FavoriteBean;
import com.lorrenia.quasato.bean.IncomeConfigBean;
import com.lorrenia.quasato.bean.NotifyUploadRequest;
import com.lorrenia.quasato.bean.RecordingAvailabilityBean;
import com.lorrenia.quasato.bean.ImageUploadBean;
import com.lorrenia.quasato.bean.UploadMediaResponse;
import com.lorrenia.quasato.bean.RequestBean.ContestCanvassRequest;
import com.lorrenia.quasato.bean.RequestBean.CreateRecordingRequest;
import com.lorrenia.quasato.bean.RequestBean.DislikeRequest;
import com.lorrenia.quasato.bean.RequestBean.PictureRequestBean;
import com.lorrenia.quasato.bean.RequestBean.CommentRequest;
import com.lorrenia.quasato.bean.RequestBean.PurchaseRequest;
import com.lorrenia.quasato.bean.RequestBean.RecordingInvite;
import com.lorrenia.quasato.bean.RequestBean.RecordingEventBean;
import com.lorrenia.quasato.bean.RequestBean.ReplyCommentRequest;
import com.lorrenia.quasato.bean.RequestBean.RequestOptions;
import com.lorrenia.quasato.bean.AppListBean;
import com.lorrenia.quasato.bean.MediaRequestBean;
import com.lorrenia.quasato.bean.PlaylistBean;
import com.lorrenia.quasato.bean.PurchaseResultBean;
import com.lorrenia.quasato.bean.PlayListContainerBean;
import com.lorrenia.quasato.bean.RecordingPublicBean;
import com.lorrenia.quasato.bean.CollabBean;
import com.lorrenia.quasato.bean.ArtistBean;
import com.lorrenia.quasato.bean.SongChartBean;
import com.lorrenia.quasato.bean.UploadMediaBean;
import com.lorrenia.quasato.comment.model.CommentResponse;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.country.CountryBean2;
import com.lorrenia.quasato.country.CountryCodeRequest;
import com.lorrenia.quasato.detail.bean.CommentListBean;
import com.lorrenia.quasato.detail.bean.StickyBean;
import com.lorrenia.quasato.detail.bean.TweetCommentBean;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.bean.MedalItem;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SearchOptions;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.bean.UserMedalInfo;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.general.bean.TopicListBean;
import com.lorrenia.quasato.general.bean.SearchArtistResult;
import com.lorrenia.quasato.general.bean.request.CommentBean;
import com.lorrenia.quasato.locker.domain.model.LockSuggest;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;
import com.lorrenia.quasato.message.bean.MessageResponseBean;
import com.lorrenia.quasato.message.bean.MessageUnreadCount;
import com.lorrenia.quasato.message.notice.MessageResponseHandler;
import com.lorrenia.quasato.message.UnreadMessageManager.RankNumResponse;
import com.lorrenia.quasato.message.UnreadFollowingModel;
import com.lorrenia.quasato.profile.bean.ProfileMediaListBean;
import com.lorrenia.quasato.profile.bean.RecordingRankDetailRspBean;
import com.lorrenia.quasato.profile.bean.UserRankRspBean;
import com.lorrenia.quasato.push.ReportPushReceiveBean;
import com.lorrenia.quasato.recommendnotification.entity.RecommendNotificationBean;
import com.lorrenia.quasato.reported.ReportReasons;
import com.lorrenia.quasato.search.bean.SearchAllBeanM;
import com.lorrenia.quasato.share.model.FriendModel;
import com.lorrenia.quasato.share.model.ShareRecordingResultModel;
import com.lorrenia.quasato.share.model.SoloJumpInfoModel;
import com.lorrenia.quasato.trend.bean.TrendResponse;
import com.lorrenia.quasato.trend.tabchannel.TabsResponse;
import com.lorrenia.quasato.user.connect.bean.ContactsConnectModel;
import com.lorrenia.quasato.user.connect.bean.ContactsDataModel;
import com.lorrenia.quasato.user.connect.bean.ContactsInviteModel;
import com.lorrenia.quasato.user.connect.bean.FacebookConnectModel;
import com.lorrenia.quasato.user.connect.bean.GoogleConnectModel;
import com.lorrenia.quasato.user.connect.bean.GoogleInviteModel;
import com.lorrenia.quasato.user.connect.bean.InsideDataModel;
import com.lorrenia.quasato.user.connect.bean.InstagramConnectModel;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;
import com.lorrenia.quasato.user.connect.bean.TwitterConnectModel;
import com.lorrenia.quasato.user.connect.bean.TwitterInviteModel;
import com.lorrenia.quasato.user.model.AccountPrivateModel;
import com.lorrenia.quasato.user.model.AdultContentModel;
import com.lorrenia.quasato.user.model.DeviceModel;
import com.lorrenia.quasato.user.model.DeviceRequest;
import com.lorrenia.quasato.user.model.NobleVisibleModel;
import com.lorrenia.quasato.user.model.RecommendFriendModel;
import com.lorrenia.quasato.user.verify.VerifyToken;
import com.lorrenia.quasato.user.verify.VerifyTokenBack;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;

/**
 * APK相关的API都写在这里 TODO 需要重写写一个AIPClient通用的接口，不要在这写具体REST API的细节
 * references code snippets:
 * Create an instance of this class only with a global Application context in activity as:
 * new ApiClient(getApplication());
 */
public class ApiClient extends BaseNetworkService {

    private static final String TAG = ApiClient.class.getSimpleName();
    /**
     * Assigned only in init and read by every request method, so a call made before init has run
     * throws NullPointerException. getApiService and api expose this same reference.
     */
    private ApiService apiService;

    /**
     * Hands the context to BaseNetworkService and logs a warning-level line. apiService is not
     * built here but in init.
     */
    public ApiClient(Context context) {
        super(context);
        LogUtils2.warn("httpclient initial ......");
    }

    /**
     * Builds apiService from a NetworkManager.ServiceFactory over the given context.
     * customizeClient returns the builder it receives unchanged, adding no interceptor, timeout or
     * header, so the OkHttp client keeps whatever the factory set up before this hook. Calling
     * init again replaces apiService with a new instance, and later calls use the new one.
     */
    @Override
    public void init(Context context) {
        apiService = new NetworkManager.ServiceFactory(context) {
            @Override
            public OkHttpClient.Builder customizeClient(OkHttpClient.Builder clientBuilder) {
                return clientBuilder;
            }
        }.createService(ApiService.class);
    }

    /**
     * Both subscribeOn and observeOn use io.reactivex.schedulers.Schedulers.io(), so the subscriber is called back
     * on the same scheduler that runs the request and is not switched elsewhere. It is used by
     * showActiveBanner, postEditedChannel and onPushReceive.
     */
    private <T> void subscribeOnIo(Observable<T> observable, Observer<T> subscriber) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * 上报客户端异常
     *
     * @param mRecordReportEntity
     * @return
     */
    public Observable<ApiResponse> reportError(SMReportEntity mRecordReportEntity) {
        // Applies CacheTransformers.getIoMainTransformer() to the request, so thread choice comes
        // from that shared transformer and not from this method. The method only builds the chain
        // and does not subscribe it; the caller does that.
        return apiService.errorReport(mRecordReportEntity)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * Takes no input and sends no device id or brand; the shared transformer is applied the same
     * way as in reportError.
     */
    public Observable<IncomeConfigBean> getIncomeConfig() {
        return apiService.incomeConfig()
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * 获取运营引导数据
     *
     * @param subscriber
     */
    public void getRecommendNotification(Observer<RecommendNotificationBean> subscriber) {
        // Gives the request and observer to the inherited subscribe and returns nothing, so unlike
        // the Observable-returning methods the caller gets no handle to compose or cancel the
        // request here.
        subscribe(apiService.getRecommendNotificationData(), subscriber);
    }

    //score score begin
    public void getSingArtists(Observer<List<ArtistBean>> subscriber) {
        // Reads device id and brand from CommonUtils at call time and sends them first, the
        // pattern most id-based requests in this class follow.
        subscribe(apiService.singArtist(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    //play list begin
    public void getArtistList(String url, Observer<ArtistListResponse> subscriber) {
        try {
            subscribe(apiService.artistList(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    public void getPlaylist(Observer<PlaylistBean> subscriber) {
        // Same device id and brand pattern as getSingArtists, against the playlist2 endpoint.
        subscribe(apiService.playlist2(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    /**
     * Url-based loader with the same try/catch as getArtistList: an exception while building or
     * subscribing is logged and swallowed.
     */
    public void getPlaylistSongs(String url, Observer<com.lorrenia.quasato.bean.PlayListSongs> subscriber) {
        try {
            subscribe(apiService.playlistsong(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    /**
     * Takes a playlist id rather than a url, so it adds device id and brand and has no try/catch;
     * an exception while building or subscribing reaches the caller.
     */
    public void getPlaylistSongsById(String playlistId, Observer<com.lorrenia.quasato.bean.PlayListSongs> subscriber) {
        subscribe(apiService.playlistsongFromId(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), playlistId), subscriber);
    }

    /**
     * vip module range songs begin
     */
    public void getVipNewSongs(Observer<SongList> subscriber) {
        // The four VIP and free list getters from here differ only in which ApiService method they
        // call. None takes paging or filter input; each sends just device id and brand.
        subscribe(apiService.VIPSongNew(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    public void getVipHotSongs(Observer<SongList> subscriber) {
        subscribe(apiService.VIPSongHot(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    public void getFreeNewSongs(Observer<SongList> subscriber) {
        subscribe(apiService.FreeSongNew(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    public void getFreeHotSongs(Observer<SongList> subscriber) {
        subscribe(apiService.FreeSongHot(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    /**
     * Takes an id, not a url, yet has the same try/catch as the url loaders, so a failure while
     * building or subscribing is logged and never thrown to the caller.
     */
    public void getSongMore(String id, Observer<SongList> subscriber) {
        try {
            subscribe(apiService.SongMore(id), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    /**
     * vip module range songs end
     */
    //Collab begin
    public void getCollabJoinList(String url, Observer<CollabBean> subscriber) {
        // Url-based loader; the catch logs and swallows any exception from building or
        // subscribing.
        try {
            subscribe(apiService.getCollabJoin(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    //every module songs begin
    public void getSongDetail(String songid, Observer<SongBean> subscriber) {
        // Sends only the song id, without device id or brand, and has no try/catch.
        subscribe(apiService.songDetail(songid), subscriber);
    }

    /**
     * score feature song chart begin
     */
    public Observable<SongChartBean> getSongChartHot(String songid) {
        // Returns the service's Observable as is, with no transformer or scheduler, so the caller
        // picks threads and subscribes. The friends, collab and daily chart getters below follow
        // the same pattern with the same three arguments.
        return apiService.songChartHot(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), songid);
    }

    public Observable<SongChartBean> getSongChartCollab(String songid) {
        return apiService.songChartCollab(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), songid);
    }

    public Observable<SongChartBean> getSongChartFriends(String songid) {
        return apiService.songChartFirends(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), songid);
    }

    public Observable<SongChartBean> getSongChartDaily(String songid) {
        return apiService.songChartDaily(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), songid);
    }

    /**
     * Url-based paging for charts, guarded by the same log-and-swallow catch as the other url
     * loaders.
     */
    public void getSongChartMore(String url, Observer<SongChartBean> subscriber) {
        try {
            subscribe(apiService.songChartMore(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    //artist page song list begin
    public void getArtistSongs(String artlistid, Observer<ArtistSongs> subscriber) {
        // Sends the artist id with device id and brand; its url-based twin below is guarded by a
        // try/catch, this one is not.
        subscribe(apiService.artlistSongs(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), artlistid), subscriber);
    }

    public void getArtistSongsMore(String url, Observer<ArtistSongs> subscriber) {
        try {
            subscribe(apiService.artlistSongsMore(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    //tag list page song list begin
    public void getTagSongs(String tagid, Observer<ArtistSongs> subscriber) {
        // Unlike getArtistSongs, this sends only the tag id, with no device id or brand, although
        // it fills the same ArtistSongs type.
        subscribe(apiService.tagListSongs(tagid), subscriber);
    }

    public void getTagSongsMore(String url, Observer<ArtistSongs> subscriber) {
        try {
            subscribe(apiService.tagListSongsMore(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    /**
     * client update user's image
     */
    public void uploadUserImage(String filename, ImageUploadBean upLoadImage, Observer<ApiResponse> subscriber) {
        // Observable route for the same filename and ImageUploadBean used by
        // uploadUserImageWithCallback. A failure while building or subscribing is logged and
        // swallowed, so the observer may never hear of it.
        try {
            subscribe(apiService.upLoadUserImageByObservable(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), filename, upLoadImage), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    public void uploadUserImageWithCallback(String filename, ImageUploadBean upLoadImage, ApiCallback2<ApiResponse> callback) {
        // enqueue runs the Call asynchronously and reports to callback, so ApiCallback2 must be a
        // retrofit2.Callback of ApiResponse. The Call is not returned, so the caller cannot cancel
        // this upload.
        Call<ApiResponse> apiResponseCall = apiService.upLoadUserImage(
                CommonUtils.getDeviceId(),
                CommonUtils.getDeviceBrand(),
                filename,
                upLoadImage);
        apiResponseCall.enqueue(callback);
    }

    /**
     * client update user's image end
     */

    public Observable<ContentConfigBean> getContentConfig() {
        // Returns the raw Observable with device id and brand; no scheduler or transformer is
        // added here.
        return apiService.contentConfig(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand());
    }

    /**
     * isFirstOpenAppHasChat chooses the endpoint. True calls configHasChatInfo with a trailing 1;
     * false calls config without it. haveFB and firstDate are sent unchanged either way. The Call
     * is enqueued before it is returned, so the caller can cancel it or check its state, but
     * executing or enqueuing it again makes Retrofit throw IllegalStateException.
     */
    public Call<AppConfigBean> getConfig(String haveFB, String firstDate, boolean isFirstOpenAppHasChat, ApiCallback2<AppConfigBean> callback) {
        Call<AppConfigBean> call;
        if (isFirstOpenAppHasChat) {
            call = apiService.configHasChatInfo(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), haveFB, firstDate, 1);
        } else {
            call = apiService.config(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), haveFB, firstDate);
        }
        call.enqueue(callback);
        return call;
    }

    //score search begin
    public Observable<SearchAllBeanM> searchAll(String input, int page) {
        // input and page are sent as given; nothing here checks for an empty keyword or a page
        // below its first value.
        return apiService.searchall(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), input, page);
    }

    public Observable<com.lorrenia.quasato.general.bean.SearchSongResult> searchSong(String keyword, int page) {
        return apiService.searchsong(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), keyword, page);
    }

    public Observable<SearchArtistResult> searchArtists(String keyword, int page) {
        return apiService.searchartists(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), keyword, page);
    }

    /**
     * The people, tag and topic searches send only keyword and page, with no device id or brand,
     * unlike the song and artist searches above.
     */
    public Observable<List<SearchUser>> searchPeople(String keyword, int page) {
        return apiService.searchPeople(keyword, page);
    }

    public Observable<List<SearchTag>> searchTags(String keyword, int page) {
        return apiService.searchTags(keyword, page);
    }

    public Observable<TopicListBean> searchTopics(String keyword, int page) {
        return apiService.searchTopics(keyword, page);
    }

    /**
     * Returns a Single, which yields one result or one error, while the other searches return
     * Observables. Device id and brand are included.
     */
    public Single<SearchOptions> searchInstant(String keyword) {
        return apiService.searchInstant(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), keyword);
    }

    /**
     * The observer receives the keyword list through the inherited subscribe.
     */
    public void getSearchKeywords(Observer<List<String>> subscriber) {
        subscribe(apiService.searchkeywords2(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }
    //score search end

    public Observable<Recordings.StarBean> getStarRankingInfo(String recordingId) {
        // This method sets its schedulers directly instead of through
        // CacheTransformers.getIoMainTransformer(). The request runs on io.reactivex.schedulers.Schedulers.io() and
        // results are observed on io.reactivex.android.schedulers.AndroidSchedulers.mainThread().
        return apiService.getStarRankingInfo(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), recordingId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    //lofter 点赞
    public Observable<ApiResponse> unlikePicture(Boolean status, String image_id) {
        // status is copied unchanged into the like flag, so the same call carries both directions
        // despite the method's name. No transformer is applied here, unlike unlikeTweet, so
        // threading is left to the caller.
        PictureRequestBean pictureDetailRequest = new PictureRequestBean();
        pictureDetailRequest.setImage_id(image_id);
        pictureDetailRequest.set_like(status);
        return apiService.unlikeWithPictureResponse(pictureDetailRequest);
    }

    /**
     * 点赞或取消点赞
     *
     * @param id            唱片Id
     */
    public Observable<ApiResponse> unlikeTweet(String id, String source, Boolean status) {
        // status is passed unchanged as the like flag of a CommentBean, and the shared transformer
        // is applied before returning.
        CommentBean bean = new CommentBean();
        bean.setTweetId(id);
        bean.setLike(status);

        // A null or empty source leaves the bean's source field unset instead of sending an empty
        // string. reportTweetDuration and sendComment apply the same rule.
        if (!TextUtils.isEmpty(source)) {
            bean.setSource(source);
        }

        return apiService.unlikeWithTweetResponse(bean)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * 置顶或取消置顶
     *
     * @param id 唱片Id
     */
    public Observable<ApiResponse> pinTweet(String id, Boolean status) {
        // status is stored as the bean's top flag; true and false both go to the same pin-or-unpin
        // endpoint.
        CommentBean bean = new CommentBean();
        bean.setTweetId(id);
        bean.setTop(status);

        return apiService.pinOrUnpinWithTweetResponse(bean)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * 获得置顶信息
     *
     * @param recordingId 唱片Id
     * @return 唱片置顶数据
     */
    public Observable<StickyBean> getTweetSticky(String recordingId) {
        // Sends only the recording id; the shared transformer is applied.
        return apiService
                .getTweetSticky(recordingId)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * 删除唱片
     *
     * @param id 唱片id
     */
    public Observable<ApiResponse> deleteTweet(String id) {
        // Only the tweet id is set on the CommentBean; every other field keeps the bean's default.
        CommentBean bean = new CommentBean();
        bean.setTweetId(id);

        return apiService
                .deleteTweet(bean)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * 上报唱片播放时长
     *
     * @param tweetId     唱片id
     * @param durationVal 上报时长
     */
    public Observable<ApiResponse> reportTweetDuration(String tweetId, String source, Long durationVal) {
        // durationVal is stored without any conversion, so its unit is whatever the caller
        // measured. A source is added only when it is non-empty.
        CommentBean bean = new CommentBean();
        bean.setTweetId(tweetId);
        bean.setDuration(durationVal);
        if (!TextUtils.isEmpty(source)) {
            bean.setSource(source);
        }
        return apiService
                .reportDurationPlayback(bean)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    public void recordView(List<RecordingEventBean> list, ApiCallback2<ResponseBody> callback) {
        // The whole list goes out in one request. Nothing here checks its size, so an empty list
        // is still sent. The Call is enqueued and not returned.
        Call<ResponseBody> recordView = apiService.view(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), list);
        recordView.enqueue(callback);
    }

    //edit profile begin
    public Observable<ApiResponse> updateProfile(String userId, RequestBody body) {
        // body is sent unchanged with device id and brand through updateProfileRx. No transformer
        // is applied.
        return apiService.updateProfileRx(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), body);
    }

    /**
     * The RequestBody is passed through unchanged, with no device id or brand.
     */
    public Observable<ApiResponse> updateBirthdayState(RequestBody updateStateRequest) {
        return apiService.updateBirthdayState(updateStateRequest);
    }

    /**
     * dislikeItem
     *
     * @param itemId
     */
    public Observable<ApiResponse> dislikeItem(String type, String itemId) {
        // type and itemId are copied into a DislikeRequest unchecked and sent with no transformer
        // applied.
        DislikeRequest dislikeRequest = new DislikeRequest();
        dislikeRequest.setId(itemId);
        dislikeRequest.setType(type);
        return apiService.dislike(dislikeRequest);
    }

    /**
     * dislikeTweet
     *
     * @param tweetId
     */
    public Observable<ApiResponse> dislikeTweet(String tweetId, int grade) {
        // grade is stored on the CommentBean as given; the shared transformer is applied, unlike
        // dislikeItem.
        CommentBean bean = new CommentBean();
        bean.setTweetId(tweetId);
        bean.setGrade(grade);
        return apiService
                .dislikeTweet(bean)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * upload twitter connect info
     *
     * @param filename
     * @param subscriber
     */
    public void uploadTwitterToken(TwitterConnectModel filename, Observer<ApiResponse> subscriber) {
        // The upload*Token methods from here each send their connect model unchanged to a separate
        // endpoint, with no device id or brand, through the inherited subscribe.
        subscribe(apiService.uploadTwitterToken(filename), subscriber);
    }

    public void uploadInstagramToken(InstagramConnectModel filename, Observer<ApiResponse> subscriber) {
        subscribe(apiService.uploadInstagramToken(filename), subscriber);
    }

    public void uploadGoogleToken(GoogleConnectModel filename, Observer<ApiResponse> subscriber) {
        subscribe(apiService.uploadGoogleToken(filename), subscriber);
    }

    public void uploadFacebookToken(FacebookConnectModel filename, Observer<ApiResponse> subscriber) {
        subscribe(apiService.uploadFacebookToken(filename), subscriber);
    }

    public void uploadPhoneToken(ContactsConnectModel filename, Observer<ApiResponse> subscriber) {
        subscribe(apiService.uploadPhoneToken(filename), subscriber);
    }

    public void uploadContacts(ContactsDataModel contacts, Observer<ApiResponse> subscriber) {
        // contacts.toTypedByteArray() runs on the calling thread before the request exists, so a
        // null contacts throws NullPointerException here and never reaches the observer, and a
        // large list is serialised on the caller's thread.
        subscribe(apiService.uploadContacts(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), contacts.toTypedByteArray()), subscriber);
    }

    /**
     * get the connected third party data
     *
     * @param subscriber
     */
    public void getThirdPartyData(Observer<ThirdPartyDataModel> subscriber, String filter) {
        // The observer comes first and the filter string second, the reverse of most methods here;
        // filter is sent unchanged with device id and brand.
        subscribe(apiService.getThirdPartyData(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), filter), subscriber);
    }

    /**
     * disconnect third party data with type
     *
     * @param type
     * @param subscriber
     */
    public void disconnectThirdPartyAccount(String type, Observer<ApiResponse> subscriber) {
        // The account type string is sent unchanged with device id and brand.
        subscribe(apiService.disconnectThirdPartyAccount(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), type), subscriber);

    }

    //inside connect
    public void getInsideFriendList(String source, Observer<InsideDataModel> subscriber) {
        // Sends only the source string to the inside friend list endpoint.
        subscribe(apiService.getInsideFriendList(source), subscriber);
    }

    public void getMoreInsideFriendList(String url, Observer<InsideDataModel> subscriber) {
        // Takes a url like the other paging loaders but has no try/catch, so an exception while
        // building or subscribing reaches the caller.
        subscribe(apiService.getMoreInsideFriendList(url), subscriber);
    }

    public void sendTwitterInvite(List<String> users, Observer<ApiResponse> subscriber) {
        // The user list is sent in one request with device id and brand; nothing checks for an
        // empty list.
        subscribe(apiService.sendTwitterInvite(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), users), subscriber);
    }

    //follow all inside friends
    public void followAllInsideFriends(String type, Observer<ApiResponse> subscriber) {
        // Sends only the type string.
        subscribe(apiService.followAllInsideFriend(type), subscriber);

    }

    public void getGoogleInviteFriends(Observer<InviteDataModel<GoogleInviteModel>> subscriber) {
        // getGoogleInviteFriendList has two forms on ApiService. This one takes device id and
        // brand, while getMoreGoogleInviteFriends uses the form that takes a single url. The
        // contacts and Twitter invite getters pair up the same way.
        subscribe(apiService.getGoogleInviteFriendList(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    /**
     * Url form of the Google invite list, guarded by the log-and-swallow catch.
     */
    public void getMoreGoogleInviteFriends(String url, Observer<InviteDataModel<GoogleInviteModel>> subscriber) {
        try {
            subscribe(apiService.getGoogleInviteFriendList(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    /**
     * First-page form with device id and brand; the url form below swallows failures, this one
     * does not.
     */
    public void getContactsInviteFriends(Observer<InviteDataModel<ContactsInviteModel>> subscriber) {
        subscribe(apiService.getContactsInviteFriendList(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    public void getMoreContactsInviteFriends(String url, Observer<InviteDataModel<ContactsInviteModel>> subscriber) {
        try {
            subscribe(apiService.getContactsInviteFriendList(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    /**
     * First-page form with device id and brand; getMoreTwitterInviteFriends is its guarded url
     * form.
     */
    public void getTwitterInviteFriends(Observer<InviteDataModel<TwitterInviteModel>> subscriber) {
        subscribe(apiService.getTwitterInviteFriendList(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    public void getMoreTwitterInviteFriends(String url, Observer<InviteDataModel<TwitterInviteModel>> subscriber) {
        try {
            subscribe(apiService.getTwitterInviteFriendList(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    /**
     * Takes ApiCallback rather than ApiCallback2, as getMedia, getUploadMedia4Cos and
     * completeMultiPartUpload also do. Either must be a retrofit2.Callback for enqueue to accept
     * it. The response is a list of CreateRecordingResponse.
     */
    public void createRecording(CreateRecordingRequest createARecording, ApiCallback<List<CreateRecordingResponse>> callback) {
        Call<List<CreateRecordingResponse>> apiResponseCall = apiService.createARecoding(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), createARecording);
        apiResponseCall.enqueue(callback);
    }

    /**
     * Only the image id is set on the PictureRequestBean; device id and brand are sent, and no
     * transformer is applied.
     */
    public Observable<ApiResponse> deletePicture(String pictureId) {
        PictureRequestBean pictureDetailRequest = new PictureRequestBean();
        pictureDetailRequest.setImage_id(pictureId);
        return apiService.deleteAPicture(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), pictureDetailRequest);
    }

    /**
     * Callback form: it sends device id and brand through a Call. The Rx form below sends only the
     * id and applies the shared transformer.
     */
    public void getRecording(String recordingId, ApiCallback2<Recordings> callback) {
        Call<Recordings> apiResponseCall = apiService.getARecording(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), recordingId);
        apiResponseCall.enqueue(callback);
    }

    public Observable<Recordings> getRecordingRx(String recordingId) {
        return apiService.getARecordingRx(recordingId)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * Passes the id and RecordingPublicBean unchanged; no scheduler is added.
     */
    public Observable<ApiResponse> publishRecording(String recordingId, RecordingPublicBean body) {
        return apiService.publicRecording(recordingId, body);
    }

    //picture patch
    public Observable<ResponseBody> patchPicture(String pictureId, Boolean isPublic) {
        PictureRequestBean patchPicture = new PictureRequestBean();
        patchPicture.setImage_id(pictureId);
        patchPicture.set_public(isPublic);
        return apiService.patchAPicture(patchPicture);
    }

    /**
     * isOpen chooses the status string: true sends comment_enable and false sends comment_disable.
     * The shared transformer is applied before the inherited subscribe receives the Observable.
     */
    public void setRecordingCommentStatus(String recordId, boolean isOpen, Observer<ApiResponse> subscriber) {
        if (isOpen) {
            //打开评论
            subscribe(apiService.setRecodingCommentStatus(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), recordId, "comment_enable").compose(CacheTransformers.getIoMainTransformer()), subscriber);
        } else {
            //设置不允许评论
            subscribe(apiService.setRecodingCommentStatus(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), recordId, "comment_disable").compose(CacheTransformers.getIoMainTransformer()), subscriber);
        }
    }

    public Observable<ApiResponse> setPictureCommentStatus(String pictureId, boolean isOpen) {
        // isOpen maps to an integer status: true sets 1 and false sets 0. For example,
        // setPictureCommentStatus(id, false) sends comment_status 0. Both branches then hit the
        // same endpoint with the transformer applied.
        if (isOpen) {
            //打开评论
            PictureRequestBean pictureRequestBean = new PictureRequestBean();
            pictureRequestBean.setImage_id(pictureId);
            pictureRequestBean.setComment_status(1);
            return apiService.setPictureCommentStatus(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), pictureRequestBean).compose(CacheTransformers.getIoMainTransformer());
        } else {
            //设置不允许评论
            PictureRequestBean pictureRequestBean = new PictureRequestBean();
            pictureRequestBean.setImage_id(pictureId);
            pictureRequestBean.setComment_status(0);
            return apiService.setPictureCommentStatus(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), pictureRequestBean).compose(CacheTransformers.getIoMainTransformer());
        }
    }

    /**
     * Unlike the picture variant, the boolean goes into the bean as is, with no mapping to
     * numbers.
     */
    public Observable<ApiResponse> setTweetCommentStatus(String tweetId, boolean isOpen) {

        CommentBean commentBean = new CommentBean();
        commentBean.setTweetId(tweetId);
        commentBean.setOpen(isOpen);
        return apiService.setTweetCommentStatus(commentBean).compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * First page of comments by tweet id; getTweetCommentsMore takes a ready-made url instead, and
     * neither has a try/catch.
     */
    public Observable<CommentListBean> getTweetComments(String tweetId) {
        return apiService.getTweetCommentData(tweetId).compose(CacheTransformers.getIoMainTransformer());
    }

    public Observable<CommentListBean> getTweetCommentsMore(String url) {
        return apiService.getTweetCommentLoadMoreData(url).compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * tweetId and commentId together identify the comment; onLike is stored unchanged, so one
     * endpoint serves like and unlike.
     */
    public Observable<ApiResponse> setCommentLike(String tweetId, String commentId, Boolean onLike) {
        CommentBean commentBean = new CommentBean();
        commentBean.setTweetId(tweetId);
        commentBean.setCommentId(commentId);
        commentBean.setLike(onLike);
        return apiService.setCommentLikeStatus(commentBean).compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * Both ids are required by the bean; nothing here checks them for null.
     */
    public Observable<ApiResponse> deleteTweetComment(String tweetId, String commentId) {
        CommentBean commentBean = new CommentBean();
        commentBean.setTweetId(tweetId);
        commentBean.setCommentId(commentId);
        return apiService.deleteComment(commentBean).compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * commentId is stored as the reply id. Each of commentId, replyUserId and source is set only
     * when non-empty, so passing null for all three sends just the tweet id and text.
     */
    public Observable<TweetCommentBean> sendComment(String tweetId, String commentText, String commentId, String replyUserId, String source) {
        CommentBean commentBean = new CommentBean();
        commentBean.setTweetId(tweetId);
        commentBean.setCommentText(commentText);

        if (!TextUtils.isEmpty(commentId)) {
            commentBean.setReplyId(commentId);
        }
        if (!TextUtils.isEmpty(replyUserId)) {
            commentBean.setReplyUserId(replyUserId);
        }
        if (!TextUtils.isEmpty(source)) {
            commentBean.setSource(source);
        }
        return apiService.sendComment(commentBean).compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * isPublic maps to the private code: true gives 2 and false gives 1. For example,
     * setTweetPublic(id, false) sends private 1.
     */
    public Observable<ApiResponse> setTweetPublic(String recordingId, boolean isPublic) {
        CommentBean commentBean = new CommentBean();
        commentBean.setTweetId(recordingId);

        if (isPublic) {
            commentBean.setPrivate(2);
        } else {
            commentBean.setPrivate(1);
        }
        return apiService.setPublicWithTweet(commentBean).compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * get the recording available post.
     */
    public Observable<RecordingAvailabilityBean> getRecordingAvailable(final String recordingId) {
        // recordingId is final so the anonymous map function can capture it. The map runs after
        // the shared transformer, so it executes on whichever thread that transformer delivers to.
        // It writes the requested id onto the response object and returns that same object, so the
        // subscriber can tell which recording a result belongs to.
        return apiService.getARecodingAvailable(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), recordingId)
                .compose(CacheTransformers.getIoMainTransformer())
                .map(new io.reactivex.functions.Function<RecordingAvailabilityBean, RecordingAvailabilityBean>() {
                    @Override
                    public RecordingAvailabilityBean apply(RecordingAvailabilityBean objectResponse) throws Exception {
                        objectResponse.recordingId = recordingId;
                        return objectResponse;
                    }
                });
    }

    public void getMedia(MediaRequestBean body, ApiCallback<UploadMediaResponse> callback) {
        // The leading true, 3000 and 6 are the same three values getUploadMedia4Cos and
        // getCosCredential pass first. The body is sent without device id or brand.
        Call<UploadMediaResponse> call = apiService.media(
                true,
                3000,
                6,
                body
        );
        call.enqueue(callback);
    }

    /**
     * Same three leading values as getMedia, followed by device id, brand and the recording id;
     * the Call is enqueued and not returned.
     */
    public void getUploadMedia4Cos(String recordingID, ApiCallback<UploadMediaBean> callback) {
        Call<UploadMediaBean> call = apiService.getUploadMedia4Cos(
                true,
                3000,
                6,
                CommonUtils.getDeviceId(),
                CommonUtils.getDeviceBrand(),
                recordingID
        );
        call.enqueue(callback);
    }

    /**
     * 获取cos凭证
     **/
    public Response<CosCredentialBean> getCosCredential() throws IOException {
        // execute blocks the calling thread, so this must not run on the Android main thread.
        // Unlike registerDevice, it lets IOException escape to the caller. An HTTP error status
        // still comes back as a Response rather than an exception.
        Call<CosCredentialBean> call = apiService.getCosCredential(
                true,
                3000,
                6,
                CommonUtils.getDeviceId(),
                CommonUtils.getDeviceBrand()
        );
        return call.execute();
    }

    public void completeMultiPartUpload(NotifyUploadRequest body, ApiCallback<ResponseBody> callback) {
        // Sends the NotifyUploadRequest with device id and brand; the Call is enqueued and not
        // kept.
        Call<ResponseBody> call = apiService.uploadMuiltiPartFileComplete(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), body);
        call.enqueue(callback);
    }

    public void patchUserNotification(String userId, String notificationId, RequestOptions options, ApiCallback2<ResponseBody> callback) {
        // userId and notificationId are sent along with the options body; the callback receives
        // the raw ResponseBody.
        Call<ResponseBody> call = apiService.patchUserNotification(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), userId, notificationId, options);
        call.enqueue(callback);
    }

    /**
     * purchase for vip
     */
    public void purchase(PurchaseRequest purchaseRequest, ApiCallback2<PurchaseResultBean> callback) {
        // Asynchronous; the PurchaseRequest is sent unchanged with device id and brand, and the
        // result reaches the callback.
        Call<PurchaseResultBean> call = apiService.purchase(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), purchaseRequest);
        call.enqueue(callback);
    }

    /**
     * Arguments go in the order device id, brand, token, body, the same order
     * registerDeviceWithCallback uses.
     */
    public Response<DeviceModel> registerDevice(String token, DeviceRequest body) {
        Call<DeviceModel> call = apiService.registerDevice(
                CommonUtils.getDeviceId(),
                CommonUtils.getDeviceBrand(),
                token,
                body
        );
        Response<DeviceModel> response = null;
        try {
            // This call blocks the calling thread. It returns null when the request fails with
            // IOException, after logging the message. A non-null Response can still hold an
            // error status.
            response = call.execute();


        } catch (IOException e) {
            LogUtils2.error(e.getMessage());
        }
        return response;
    }

    /**
     * 注册小米push
     *
     * @param token
     * @param body
     * @return
     */
    public Response<ApiResponse> registerXiaoMiDevice(String token, DeviceRequest body) {
        Call<ApiResponse> call = apiService.registerXiaoMiDevice(
                CommonUtils.getDeviceId(),
                CommonUtils.getDeviceBrand(),
                token,
                body
        );
        Response<ApiResponse> response = null;
        try {
            // This is the same contract as registerDevice. It blocks, returns null on IOException
            // after logging the message, and a non-null Response may still hold an error status.
            response = call.execute();
        } catch (IOException e) {
            LogUtils2.error(e.getMessage());
        }
        return response;
    }

    /**
     * Asynchronous twin of registerXiaoMiDevice with the same arguments; a failure reaches
     * callback instead of producing a null return.
     */
    public void registerXiaoMiDeviceWithCallback(String token, DeviceRequest body, ApiCallback2<ApiResponse> callback) {
        Call<ApiResponse> call = apiService.registerXiaoMiDevice(
                CommonUtils.getDeviceId(),
                CommonUtils.getDeviceBrand(),
                token,
                body
        );
        call.enqueue(callback);
    }

    /**
     * Asynchronous twin of registerDevice; nothing blocks, and the Call is enqueued without being
     * returned.
     */
    public void registerDeviceWithCallback(String token, DeviceRequest body, ApiCallback2<DeviceModel> callback) {
        Call<DeviceModel> call = apiService.registerDevice(
                CommonUtils.getDeviceId(),
                CommonUtils.getDeviceBrand(),
                token,
                body
        );
        call.enqueue(callback);
    }

    public Response<ResponseBody> uploadRecord(RequestBody body, String UtcTimestamp) {

        // Default track host. Two checks below may replace it, and the later check wins when both
        // apply.
        String baseUrl = "https://track.app.example/events/";
        // The event-track debug preference switches the upload to the test track host.
        if (AppPreferences.INSTANCE.getEventTrackDebug()) {
            baseUrl = "http://track-test.app.example/events/";
        }
        // The track host has no setting of its own: a test base URL of the main API points the
        // upload at that server too.
        String testUrl = AppPreferences.INSTANCE.getTestUrl();
        // A non-empty test URL overrides both earlier choices. The code appends events/ with no
        // separator, so the stored test URL needs its own trailing slash for the path to join
        // correctly.
        if (!TextUtils.isEmpty(testUrl)) {
            baseUrl = testUrl + "events/";
        }
        // The ArrayMap holds two headers sent with this request only. Nothing in this method
        // compresses body; the Content-Encoding value is just declared, and body is sent as
        // passed.
        Map<String, String> header = new ArrayMap<>();
        header.put("Content-Encoding", "gzip");
        header.put("OpAutoRetry", "false");
        // baseUrl, the timestamp and the body are passed to ApiService on each call, so the host
        // is chosen here rather than fixed when init built apiService.
        Call<ResponseBody> call = apiService.uploadRecord(
                header,
                baseUrl,
                UtcTimestamp,
                body
        );

        // Same blocking contract as registerDevice: it returns null after logging on IOException,
        // and a non-null Response may still carry an error status.
        Response<ResponseBody> response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            LogUtils2.error(e.getMessage());
        }
        return response;
    }

    //new song list begin
    public void getNewSongs(Observer<ArtistSongs> subscriber) {
        // First page of new songs with device id and brand; getNewSongsMore below is its guarded
        // url form.
        subscribe(apiService.newSongs(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    public void getNewSongsMore(String url, Observer<ArtistSongs> subscriber) {
        try {
            subscribe(apiService.newSongsMore(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    //most songs begin
    public void getMostSongs(Observer<ArtistSongs> subscriber) {
        // First page of most songs with device id and brand; getMostSongsMore is its guarded url
        // form.
        subscribe(apiService.mostSongs(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand()), subscriber);
    }

    public void getMostSongsMore(String url, Observer<ArtistSongs> subscriber) {
        try {
            subscribe(apiService.mostSongsMore(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    //playlist detail page begin
    public void getPlaylistDetail(String listid, ApiCallback2<PlayListContainerBean> callback) {
        // Callback form with device id and brand; the Call is enqueued and not returned.
        Call<PlayListContainerBean> playListContainerResponseCall = apiService.playListDetail(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), listid);
        playListContainerResponseCall.enqueue(callback);
    }


    //message
    public Observable<MessageResponseBean> getFollowingMessages(boolean forceRefresh) {
        // Each emitted MessageResponseBean goes through a fresh MessageResponseHandler in doOnNext
        // before the caller's subscriber sees it. forceRefresh is sent as given, and no scheduler
        // is set here.
        return apiService.getFollowingMessage(forceRefresh)
                .doOnNext(new MessageResponseHandler());
    }

    /**
     * Returns null when building the request throws, after logging the message, so callers must
     * check for null before subscribing. It is the only message getter that can return null.
     */
    public Observable<MessageResponseBean> getMessagesMore(String url) {
        Observable<MessageResponseBean> messageMoreResponse = null;
        try {
            messageMoreResponse = apiService.getMessageMore(url)
                    .doOnNext(new MessageResponseHandler());
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
        return messageMoreResponse;
    }

    /**
     * Same handler and threading as getFollowingMessages, against the you-message endpoint.
     */
    public Observable<MessageResponseBean> getYouMessages(boolean forceRefresh) {
        return apiService.getYouMessageNew(forceRefresh)
                .doOnNext(new MessageResponseHandler());
    }

    //Indicator Dot need new `following` number
    public Observable<UnreadFollowingModel> getUnreadFollowingMessageNum() {
        // The shared transformer is applied; no MessageResponseHandler runs on this count.
        return apiService.getUnreadFollowingMessageNum()
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * Returns the unread count through the shared transformer; no handler is attached.
     */
    public Observable<MessageUnreadCount> getMessageNew() {
        return apiService.messageNewRx()
                .compose(CacheTransformers.getIoMainTransformer());
    }

    //聚合协作（Aggregate collaboration）message
    public Observable<MessageResponseBean> getAggregateCollaborationMessages(boolean forceRefresh) {
        // The collaboration, system and gift aggregate getters and getRankingMessages all follow
        // getFollowingMessages: a new handler per call in doOnNext and no scheduler.
        return apiService.getAggregateCollaborationMessage(forceRefresh)
                .doOnNext(new MessageResponseHandler());
    }

    //聚合系统（Aggregate system）message
    public Observable<MessageResponseBean> getAggregateSystemMessages(boolean forceRefresh) {
        return apiService.getAggregateSystemMessage(forceRefresh)
                .doOnNext(new MessageResponseHandler());
    }

    //聚合送礼（Aggregate gift）message
    public Observable<MessageResponseBean> getAggregateGiftMessages(boolean forceRefresh) {
        return apiService.getAggregateGiftMessage(forceRefresh)
                .doOnNext(new MessageResponseHandler());
    }

    //获取排行消息的列表数据
    public Observable<MessageResponseBean> getRankingMessages(boolean forceRefresh) {
        return apiService.getRankingMessage(forceRefresh)
                .doOnNext(new MessageResponseHandler());
    }

    //comment list page begin
    public void getRecordingComments(String recordingId, Observer<CommentResponse> subscriber) {
        // First page of recording comments with device id and brand; the url form is
        // getRecordingCommentsMore.
        subscribe(apiService.getRecordingCommentList(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), recordingId), subscriber);
    }

    //Lofter
    public void getPictureComments(String pictureId, Observer<CommentResponse> subscriber) {
        subscribe(apiService.getPictureCommentList(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), pictureId), subscriber);
    }

    /**
     * Url paging with the log-and-swallow catch; a failure may leave the observer uncalled.
     */
    public void getRecordingCommentsMore(String url, Observer<CommentResponse> subscriber) {
        try {
            subscribe(apiService.getRecordingCommentListMore(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    //Lofter
    public void getPictureCommentsMore(String url, Observer<CommentResponse> subscriber) {
        try {
            subscribe(apiService.getPictureCommentListMore(url), subscriber);
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    /**
     * Sends 1 as the vote value; unlikeComment sends -1 to its own endpoint with the same other
     * arguments.
     */
    public void likeComment(String commentId, Observer<ApiResponse> subscriber) {
        subscribe(apiService.likeComment(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), commentId, 1), subscriber);
    }

    //图片详情 like or unlike comment 共同使用一个接口
    public void likePictureComment(String pictureId, String commentId, Observer<ApiResponse> subscriber) {
        PictureRequestBean pictureRequestBean = new PictureRequestBean();
        pictureRequestBean.setComment_id(commentId);
        pictureRequestBean.setImage_id(pictureId);
        pictureRequestBean.set_like(true);
        subscribe(apiService.likeOrUnlikePictureComment(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), pictureRequestBean), subscriber);
    }

    public void unlikeComment(String commentId, Observer<ApiResponse> subscriber) {
        subscribe(apiService.unlikeComment(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), commentId, -1), subscriber);
    }

    //图片详情 like or unlike comment 共同使用一个接口
    public void unlikePictureComment(String commentId, String picId, Observer<ApiResponse> subscriber) {
        PictureRequestBean pictureRequestBean = new PictureRequestBean();
        pictureRequestBean.setComment_id(commentId);
        pictureRequestBean.set_like(false);
        pictureRequestBean.setImage_id(picId);
        subscribe(apiService.likeOrUnlikePictureComment(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), pictureRequestBean), subscriber);
    }

    /**
     * commentId comes before recordingId, the reverse of the order in most methods that take both.
     */
    public void deleteRecordingComment(String commentId, String recordingId, Observer<ApiResponse> subscriber) {
        subscribe(apiService.deleteComment(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), commentId, recordingId), subscriber);
    }

    /**
     * Both ids go into a PictureRequestBean body, while the recording variant sends them as
     * separate arguments.
     */
    public void deletePictureComment(String commentId, String pictureId, Observer<ApiResponse> subscriber) {
        PictureRequestBean pictureRequestBean = new PictureRequestBean();
        pictureRequestBean.setImage_id(pictureId);
        pictureRequestBean.setComment_id(commentId);
        subscribe(apiService.deletePictureComment(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), pictureRequestBean), subscriber);
    }

    /**
     * CommentRequest carries only the comment text; the recording id is sent as a separate
     * argument.
     */
    public void postComment(String recordingId, String comment, Observer<com.lorrenia.quasato.comment.model.CommentBean> subscriber) {
        subscribe(apiService.postComment(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), recordingId, new CommentRequest(comment)), subscriber);
    }

    /**
     * commentId is stored unchanged as parent_id, null included; the image id and text complete
     * the body.
     */
    public void postPictureComment(String pictureId, String content, String commentId, Observer<com.lorrenia.quasato.comment.model.CommentBean> subscriber) {
        PictureRequestBean pictureRequestBean = new PictureRequestBean();
        pictureRequestBean.setParent_id(commentId);
        pictureRequestBean.setImage_id(pictureId);
        pictureRequestBean.setComment(content);
        subscribe(apiService.postPictureComment(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), pictureRequestBean), subscriber);
    }

    /**
     * The ReplyCommentRequest constructor takes comment, commentId, replyUserId, an order
     * different from this method's parameters, so keep them matched when changing either.
     */
    public void replyComment(String recordingId, String replyUserId, String commentId, String comment, Observer<com.lorrenia.quasato.comment.model.CommentBean> subscriber) {
        subscribe(apiService.replyComment(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), recordingId, new ReplyCommentRequest(comment, commentId, replyUserId)), subscriber);
    }

    //lofter share report
    public void reportPictureShare(String pictureId, Boolean isWhatsapp, Observer<ApiResponse> subscriber) {
        PictureRequestBean reportShareChannel = new PictureRequestBean();
        reportShareChannel.setImage_id(pictureId);
        reportShareChannel.set_whatsapp(isWhatsapp);
        subscribe(apiService.reportShare(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), reportShareChannel), subscriber);
    }

    /**
     * channel is an int stored on a CommentBean; reportRecordingShare takes the same kind of value
     * as a direct argument instead.
     */
    public void reportTweetShare(String tweetId, int channel, Observer<ApiResponse> subscriber) {
        CommentBean commentBean = new CommentBean();
        commentBean.setTweetId(tweetId);
        commentBean.setChannel(channel);
        subscribe(apiService.reportTweetShare(commentBean), subscriber);
    }

    public void reportRecordingShare(String id, int channel, Observer<ShareRecordingResultModel> subscriber) {
        subscribe(apiService.reportShareChannel(id, channel), subscriber);
    }

    /**
     * This method and the profile, medal and rank getters after it return apiService's Observable
     * directly, with no transformer or scheduler, so the caller chooses threads.
     */
    public Observable<RankNumResponse> getProfileRankNum() {
        return apiService.getProfileRankNum();
    }

    public Observable<UserProfileBean> getUserProfile(String userid) {
        return apiService.getUserProfile(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), userid);
    }

    /**
     * The medal list is sent unchanged; an empty list is not checked for.
     */
    public Observable<BaseResponseModel> saveMedalEdit(List<MedalItem> body) {
        return apiService.saveMedalEdit(body);
    }

    /* 获取用户 勋章 墙信息*/
    public Observable<UserMedalInfo> getUserMedalInfo(String userId) {
        return apiService.getUserMedalInfo(userId);
    }

    public Observable<UserRankRspBean> getUserRankRecords(String userId) {
        return apiService.getUserRankRecords(userId);
    }

    /**
     * Takes a url but has no try/catch, so an exception while building reaches the caller.
     */
    public Observable<UserRankRspBean> getUserRankMoreRecordings(String url) {
        return apiService.getUserRankMoreRecordings(url);
    }

    /**
     * rankType is sent unchanged alongside the recording id.
     */
    public Observable<RecordingRankDetailRspBean> getUserRecordingRankDetail(String recordingId, int rankType) {
        return apiService.getUserRecordingRankDetail(recordingId, rankType);
    }

    public Observable<UserRankRspBean> getCurrentUserRankRecords() {
        return apiService.getCurrentUserRankRecords();
    }

    public Observable<ProfileMediaListBean> getUserProfileRecords(String url) {
        return apiService.getUserProfileRecords(url);
    }

    public Observable<ProfileMediaListBean> getUserProfileSongs(String url) {
        return apiService.getUserProfileSongs(url);
    }

    /**
     * postFavorite and deleteFavorite use separate endpoints rather than one flag; neither adds a
     * scheduler.
     */
    public Observable<FavoriteBean> postFavorite(String recordingId) {
        return apiService.postFavorite(recordingId);
    }

    public Observable<FavoriteBean> deleteFavorite(String recordingId) {
        return apiService.deleteFavorite(recordingId);
    }

    //收藏图片
    public Observable<ApiResponse> favoritePicture(Boolean status, String pictureId) {
        // status is stored unchanged as the favorite flag; no transformer is applied, unlike
        // favoriteTweet.
        PictureRequestBean body = new PictureRequestBean();
        body.setImage_id(pictureId);
        body.set_favorite(status);
        return apiService.favoritePicture(body);
    }

    //score 收藏唱片
    public Observable<ApiResponse> favoriteTweet(String tweetId, Boolean favorite) {
        // favorite is stored unchanged on the CommentBean, and the shared transformer is applied
        // before returning.
        CommentBean bean = new CommentBean();
        bean.setTweetId(tweetId);
        bean.setFavorite(favorite);

        return apiService.favoriteTweet(bean)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * Related recordings come back as a CollabBean through the inherited subscribe.
     */
    public void getRecordingsRelated(String recordingId, Observer<CollabBean> subscriber) {
        subscribe(apiService.getRecordingsRelated(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), recordingId), subscriber);
    }

    public void showActiveBanner(int channel, Observer<ContestInfo> subscriber) {
        // Callbacks arrive on the request scheduler; see subscribeOnIo.
        subscribeOnIo(apiService.showActiveBanner(channel), subscriber);
    }

    public Observable<TrendResponse> getTrendMoreData(String nextUrl) {
        return apiService.getTrendMoreData(nextUrl);
    }

    public Observable<PictureDetailModel> getPictureDetail(String lofterId) {
        return apiService.getPictureDetail(lofterId);
    }

    /**
     * uids is sent as an array; nothing checks for an empty array.
     */
    public Observable<ApiResponse> shareToFriends(String recordingID, String type, String[] uids) {
        return apiService.shareToFriends(recordingID, type, uids);
    }

    public Observable<ApiResponse> recordingInvite(RecordingInvite shareBean) {
        return apiService.recordingInvite(shareBean);
    }

    public Observable<ApiResponse> shareVipFriends(String[] uids) {
        return apiService.shareVipFriends(uids);
    }

    public Observable<List<FriendModel>> getAllFriends() {
        return apiService.getAllFriends();
    }

    //节目唱片，粉丝solo功能，提醒粉丝solo 唱片
    public Observable<ApiResponse> notifyMyFriend(ContestCanvassRequest bean) {
        // The request bean is sent unchanged through the shared transformer.
        return apiService.notifyMyFriend(bean)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    //更改视频封面
    public void changeCover(String tweetId, String photoId, ApiSubscriber<Response<Void>> subscriberCallback) {
        // A HashMap sized for one entry carries the single photo_id field. The ApiSubscriber
        // receives a Response of Void, so it gets the status without a body model.
        Map<String, String> params = new HashMap<>(1);
        params.put("photo_id", photoId);
        subscribe(apiService.changeCover(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), tweetId, params), subscriberCallback);
    }

    /** The share endpoints. */
    public com.lorrenia.quasato.share.ShareService getShareApi() {
        // Does not use apiService: it returns the service held by SMAlgorithmsManager.
        return com.lorrenia.quasato.share.SMAlgorithmsManager.getService();
    }

    /**
     * Returns the same field as api(), so both reflect the latest init and both are null before
     * init has run.
     */
    public ApiService getApiService() {
        return apiService;
    }

    /** The raw service, under the short name the list data sources call. */
    public ApiService api() {
        return apiService;
    }

    //获取 节目唱片，粉丝solo功能，需要基本数据 支持跳转到对应区域
    public Observable<SoloJumpInfoModel> getSoloJumpInfo(String songId, String place) {
        // Device id, brand, song id and place are sent, and the shared transformer is applied.
        return apiService.getSoloJumpInfo(CommonUtils.getDeviceId(), CommonUtils.getDeviceBrand(), songId, place)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * Returns a Single; pageSize and kind are sent unchanged, with no scheduler set here.
     */
    public Single<List<LockSuggest>> getLockScreenRecommend(int pageSize, String kind) {
        return apiService.getLockScreenRecommend(pageSize, kind);
    }

    public Observable<SongList> getSongRecommend() {
        // Only subscribeOn is set, so results arrive on the io.reactivex.schedulers.Schedulers.io() scheduler.
        // Callers that need them on another thread must add their own observeOn.
        return apiService.getSongRecommend()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    //邮箱验证
    public void verifyEmailToken(VerifyToken verifyToken, Observer<VerifyTokenBack> vBack) {
        // The token bean is sent as is; the result arrives as VerifyTokenBack through the
        // inherited subscribe.
        subscribe(apiService.postVerifyEmailToken(verifyToken), vBack);
    }

    //设置当前用户状态
    public void setAccountIsPrivate(AccountPrivateModel body, Observer<ApiResponse> subscriber) {
        // The model is sent as is, with no device id or brand.
        subscribe(apiService.setAccountIsPrivate(body), subscriber);
    }

    //设置当前贵族用户隐身状态
    public void setNobleUserAccountVisible(NobleVisibleModel body, Observer<ApiResponse> subscriber) {
        subscribe(apiService.setNobleUserAccountIsVisiable(body), subscriber);
    }

    //获取18+开关偏好
    public void getEighteenPlusSettingConfig(Observer<AdultContentModel> subscriber) {
        subscribe(apiService.getEighteenPlusSettingConfig(), subscriber);
    }
    //services country
    //从服务器获取国家信息
    public void getCountryOfLocation(String headerOfGps, Observer<CountryBean2> subscriber) {
        // headerOfGps is passed unchanged; this method does not read the location itself.
        subscribe(apiService.getCountryOfLoction(headerOfGps), subscriber);
    }

    //用户更改国籍
    public void updateCountry(CountryCodeRequest body, Observer<ApiResponse> subscriber) {
        subscribe(apiService.updateCountry(body), subscriber);
    }

    //举报原因
    public void getReportReasonsByType(int type, Observer<ReportReasons> reportReasonsApiSubscriber) {
        // type is sent as an int; the reasons come back through the inherited subscribe.
        subscribe(apiService.getReportReasonsByType(type), reportReasonsApiSubscriber);
    }

    //举报接口
    public void postReport(Map<String, RequestBody> body, Observer<ApiResponse> subscriber) {
        // The map of parts is sent unchanged, so the caller builds every RequestBody and its key.
        subscribe(apiService.postReport(body), subscriber);
    }

    //添加学校工作信息
    public void addEducation(AddProfileInfoBean proFileBean, Observer<ApiResponse> subscriber) {
        // The six education and career calls take the same AddProfileInfoBean and differ only in
        // their endpoint.
        subscribe(apiService.addEducation(proFileBean), subscriber);
    }

    public void editEducation(AddProfileInfoBean proFileBean, Observer<ApiResponse> subscriber) {
        subscribe(apiService.editEducation(proFileBean), subscriber);
    }

    public void deleteEducation(AddProfileInfoBean proFileBean, Observer<ApiResponse> subscriber) {
        subscribe(apiService.deleteEducation(proFileBean), subscriber);
    }

    public void addCareer(AddProfileInfoBean proFileBean, Observer<ApiResponse> subscriber) {
        subscribe(apiService.addCareer(proFileBean), subscriber);
    }

    public void editCareer(AddProfileInfoBean proFileBean, Observer<ApiResponse> subscriber) {
        subscribe(apiService.editCareer(proFileBean), subscriber);
    }

    public void deleteCareer(AddProfileInfoBean proFileBean, Observer<ApiResponse> subscriber) {
        subscribe(apiService.deleteCareer(proFileBean), subscriber);
    }

    public Observable<TabsResponse> getTrendTabs() {
        return apiService.getTrendTabs();
    }

    /**
     * trendId is sent as given, with no scheduler added here.
     */
    public Observable<TrendResponse> getTrendFeed(String trendId) {
        return apiService.getTrendFeed(trendId);
    }

    /**
     * keyword and page are passed unchanged; no scheduler is added.
     */
    public Observable<TrendResponse> getSearchPostTweet(String keyword, int page) {
        return apiService.getSearchPostTweet(keyword, page);
    }

    /**
     * Runs through subscribeOnIo, so callbacks arrive on an io thread and a subscriber that
     * touches views must switch threads itself.
     */
    public void postEditedChannel(TabsResponse.ChannelIdsBody channelIdsBody, Observer<ApiResponse> subscriber) {
        subscribeOnIo(apiService.postEditedChannel(channelIdsBody), subscriber);
    }

    /**
     * reason and page are sent unchanged through the inherited subscribe.
     */
    public void getFindFriendList(String reason, int page, Observer<RecommendFriendModel> subscriber) {
        subscribe(apiService.getFindFriendList(reason, page), subscriber);
    }

    /**
     * Also uses subscribeOnIo, so the result is delivered off the main thread.
     */
    public void onPushReceive(ReportPushReceiveBean body, Observer<ApiResponse> subscriber) {
        subscribeOnIo(apiService.onPushReceive(body), subscriber);
    }

    /**
     * The ContentBean is sent unchanged through the shared transformer.
     */
    public Observable<ApiResponse> userPersona(ContentBean body) {
        return apiService.userPersona(body)
                .compose(CacheTransformers.getIoMainTransformer());
    }

    /**
     * Takes no input; the shared transformer is applied before returning.
     */
    public Observable<AppListBean> getAppList() {
        return apiService.getAppList()
                .compose(CacheTransformers.getIoMainTransformer());
    }
}
