/*
 * Defines, for Retrofit, the HTTP calls the app makes to its backend. Retrofit turns each abstract
 * method into one request: its annotations and arguments give the HTTP method, relative path,
 * query, headers and body, and the reply is converted into the declared return type. Most paths
 * share one prefix template whose {language} and {density} segments, and in a few cases {flavor},
 * are filled only where the method binds them with @Path; elsewhere the placeholder text stays as
 * written. Paged lists come in pairs: a first-page method with a fixed path, then an @Url method
 * that fetches a whole address supplied by the caller. The return type sets how a call runs: Call
 * for an explicit execute or enqueue, Observable or Single for RxJava, and Response<Void> when
 * only the status and headers are read.
 */
package com.lorrenia.quasato.api;

import com.quasato.app.model.SongConfig;
import com.quasato.lorrenia.capturefacade.bean.BgmFavorModel;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.network.model.NetworkRequestBody;
import com.lorrenia.framework.network.kit.ProgressRequestBody;
import com.lorrenia.framework.network.model.BaseResponseModel;
import com.lorrenia.quasato.bean.AddProfileInfoBean;
import com.lorrenia.quasato.bean.AppConfigBean;
import com.lorrenia.quasato.bean.AppListBean;
import com.lorrenia.quasato.bean.ArtistBean;
import com.lorrenia.quasato.bean.ArtistListResponse;
import com.lorrenia.quasato.bean.CollabBean;
import com.lorrenia.quasato.bean.ContentBean;
import com.lorrenia.quasato.bean.ContentConfigBean;
import com.lorrenia.quasato.bean.CosCredentialBean;
import com.lorrenia.quasato.bean.FavoriteBean;
import com.lorrenia.quasato.bean.GiftRankBean;
import com.lorrenia.quasato.bean.ImageUploadBean;
import com.lorrenia.quasato.bean.IncomeConfigBean;
import com.lorrenia.quasato.bean.MediaRequestBean;
import com.lorrenia.quasato.bean.NotifyUploadRequest;
import com.lorrenia.quasato.bean.PlayListContainerBean;
import com.lorrenia.quasato.bean.PlayListSongs;
import com.lorrenia.quasato.bean.PlaylistBean;
import com.lorrenia.quasato.bean.PurchaseResultBean;
import com.lorrenia.quasato.bean.RechargeInfo;
import com.lorrenia.quasato.bean.RecordingAvailabilityBean;
import com.lorrenia.quasato.bean.CreateRecordingResponse;
import com.lorrenia.quasato.bean.RecordingPublicBean;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.bean.RequestBean.ContestCanvassRequest;
import com.lorrenia.quasato.bean.RequestBean.CommentRequest;
import com.lorrenia.quasato.bean.RequestBean.ContentLanguageRequest;
import com.lorrenia.quasato.bean.RequestBean.DislikeRequest;
import com.lorrenia.quasato.bean.RequestBean.LiveReportRequest;
import com.lorrenia.quasato.bean.RequestBean.LocationBean;
import com.lorrenia.quasato.bean.RequestBean.PictureRequestBean;
import com.lorrenia.quasato.bean.RequestBean.PurchaseRequest;
import com.lorrenia.quasato.bean.RequestBean.CreateRecordingRequest;
import com.lorrenia.quasato.bean.RequestBean.RecordingEventBean;
import com.lorrenia.quasato.bean.RequestBean.RecordingInvite;
import com.lorrenia.quasato.bean.RequestBean.ReplyCommentRequest;
import com.lorrenia.quasato.bean.RequestBean.ReportRequest;
import com.lorrenia.quasato.bean.RequestBean.RequestOptions;
import com.lorrenia.quasato.bean.RequestBean.ShareRequest;
import com.lorrenia.quasato.bean.RequestBean.SongPurchaseRequest;
import com.lorrenia.quasato.bean.RequestBean.ThumbnailRequest;
import com.lorrenia.quasato.bean.ShareModel;
import com.lorrenia.quasato.bean.SongChartBean;
import com.lorrenia.quasato.bean.StoreListBean;
import com.lorrenia.quasato.bean.UploadMediaBean;
import com.lorrenia.quasato.bean.UploadMediaResponse;
import com.lorrenia.quasato.bean.VoteAlertBean;
import com.lorrenia.quasato.comment.model.CommentResponse;
import com.lorrenia.quasato.contentclassify.atuser.data.AtUserListModel;
import com.lorrenia.quasato.contentclassify.category.model.CreateEntranceModel;
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailResponse;
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankResponse;
import com.lorrenia.quasato.contest.ContestInfo;
import com.lorrenia.quasato.country.CountryBean2;
import com.lorrenia.quasato.country.CountryCodeRequest;
import com.lorrenia.quasato.detail.bean.BgmOriginalBean;
import com.lorrenia.quasato.detail.bean.BgmDetailResponse;
import com.lorrenia.quasato.detail.bean.CommentListBean;
import com.lorrenia.quasato.detail.bean.ModifyBgmReqBean;
import com.lorrenia.quasato.detail.bean.SendCommentResponse;
import com.lorrenia.quasato.detail.bean.StickyBean;
import com.lorrenia.quasato.explore.bean.ExploreResponse;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.bean.Category;
import com.lorrenia.quasato.general.bean.MedalItem;
import com.lorrenia.quasato.general.bean.PictureModel;
import com.lorrenia.quasato.general.bean.RecordingPhotoInfo;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.RoomEditSongBean;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.general.bean.SearchArtistResult;
import com.lorrenia.quasato.general.bean.SearchOptions;
import com.lorrenia.quasato.general.bean.SearchSongResult;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.bean.TopicListBean;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.bean.UserMedalInfo;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.general.bean.request.CommentBean;
import com.lorrenia.quasato.general.bean.tweet.TweetBean;
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean;
import com.lorrenia.quasato.general.page.PageResponse;
import com.lorrenia.quasato.general.pendant.PendantActivityBean;
import com.lorrenia.quasato.home.bean.RelatedReqBean;
import com.lorrenia.quasato.locker.domain.model.LockSuggest;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;
import com.lorrenia.quasato.lofter.post.model.ImageTemplateModel;
import com.lorrenia.quasato.lofter.post.model.PublishImageModel;
import com.lorrenia.quasato.lofter.post.model.TopicPageResponse;
import com.lorrenia.quasato.message.UnreadMessageManager;
import com.lorrenia.quasato.message.bean.MessageResponseBean;
import com.lorrenia.quasato.message.bean.MessageUnreadCount;
import com.lorrenia.quasato.profile.bean.BlockedUserResponseBean;
import com.lorrenia.quasato.profile.bean.ProfileMediaListBean;
import com.lorrenia.quasato.profile.bean.RecordingRankDetailRspBean;
import com.lorrenia.quasato.profile.bean.UserRankRspBean;
import com.lorrenia.quasato.publish.edit.collab.CollabCoverResponseBean;
import com.lorrenia.quasato.push.ReportPushReceiveBean;
import com.lorrenia.quasato.recommendnotification.entity.RecommendNotificationBean;
import com.lorrenia.quasato.reported.ReportReasons;
import com.lorrenia.quasato.search.bean.SearchAllBeanM;
import com.lorrenia.quasato.share.model.FriendModel;
import com.lorrenia.quasato.share.model.ShareDataModel;
import com.lorrenia.quasato.share.model.ShareInfoModel;
import com.lorrenia.quasato.share.model.ShareRecordingResultModel;
import com.lorrenia.quasato.share.model.ShareSMModel;
import com.lorrenia.quasato.share.model.SoloJumpInfoModel;
import com.lorrenia.quasato.share.model.TweetShareInfoModel;
import com.lorrenia.quasato.share.picture.PictureShareInfoModel;
import com.lorrenia.quasato.sing.bean.LibraryBean;
import com.lorrenia.quasato.trend.bean.TrendResponse;
import com.lorrenia.quasato.trend.tabchannel.TabsResponse;
import com.lorrenia.quasato.tweet.model.request.PostTweetReqBean;
import com.lorrenia.quasato.tweet.model.request.RepostTweetReqBean;
import com.lorrenia.quasato.user.connect.bean.ContactsConnectModel;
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
import com.lorrenia.quasato.user.model.AccountPrivacyModel;
import com.lorrenia.quasato.user.model.AdultContentModel;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.DeviceModel;
import com.lorrenia.quasato.user.model.DeviceRequest;
import com.lorrenia.quasato.user.model.NextStepModel;
import com.lorrenia.quasato.user.model.NobleVisibleModel;
import com.lorrenia.quasato.user.model.NvInfo;
import com.lorrenia.quasato.user.model.RecommendFriendModel;
import com.lorrenia.quasato.user.model.UserEmail;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.verify.VerifyToken;
import com.lorrenia.quasato.user.verify.VerifyTokenBack;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Holds no state and has no default methods. An implementation exists only once a Retrofit
 * instance creates one from this interface, and each invocation builds a new request from that
 * call's arguments. Several paths are declared more than once with different arguments or return
 * types, and Retrofit treats each declaration as a separate method.
 */
public interface ApiService {

    /**
     * The body is discarded, so callers judge the outcome only from the status code on Response.
     * With the RxJava adapter an Observable of Response emits non-2xx replies as normal items, and
     * onError fires only for transport failures. No argument binds {flavor}, {language} or
     * {density}.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/language/feed-back")
    Observable<Response<Void>> postContentLanguageConfig(@Body ContentLanguageRequest req);

    /**
     * Declared as POST with no body parameter, so Retrofit sends an empty request body. The reply
     * is typed Object, so callers get whatever generic structure the configured converter produces
     * and must inspect it themselves.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/language/change")
    Observable<Object> getContentLanguageConfig();

    /**
     * Same untyped Object reply as getContentLanguageConfig. No argument fills the path
     * placeholders.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/lakh/ad")
    Observable<Object> getLakhAd();

    /**
     * The VerifyToken body is serialized by the configured converter. A null token is rejected
     * with IllegalArgumentException while the request is built, which reaches the subscriber as
     * onError rather than being thrown at the method call.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/verify_email")
    Observable<VerifyTokenBack> postVerifyEmailToken(@Body VerifyToken token);

    /**
     * Returns an untyped Object and takes no arguments, so the request is fixed apart from the
     * unbound path segments.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/image/guide")
    Observable<Object> getImageGuide();

    /**
     * Paired with addRoomSongs: both send a PATCH with the same RoomEditSongBean body and differ
     * only in the last path segment, delete or add. The reply body is discarded, so success has to
     * be read from the status code.
     */
    @PATCH("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/songs/delete")
    Observable<Response<Void>> deleteRoomSongs(@Body RoomEditSongBean bodyParameter);

    /**
     * Mirror of deleteRoomSongs on the add segment. Sending the same body to the wrong method
     * changes the opposite set, because nothing in the body tells the two operations apart.
     */
    @PATCH("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/songs/add")
    Observable<Response<Void>> addRoomSongs(@Body RoomEditSongBean bodyParameter);

    /**
     * Uses the literal segment jal where the calls above use {flavor}. The id list becomes the
     * JSON request body and the reply is read as a list of UserModel. A null list makes request
     * building fail with IllegalArgumentException.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/app/user-info")
    Observable<List<UserModel>> getBatchUserInfo(@Body List<Long> list);

    /**
     * Retry settings arrive as per-call headers. A null autoRetry drops the OpAutoRetry header,
     * while the two int headers are always sent as decimal text; for example, 2 and 3 give
     * OpAutoRetry_backoffMult: 2 and OpAutoRetry_maxRetries: 3. Returning Call leaves execution,
     * threading and cancellation to the caller.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/credential")
    Call<CosCredentialBean> getCosCredential(
        @Header("OpAutoRetry") Boolean autoRetry,
        @Header("OpAutoRetry_backoffMult") int backoffMult,
        @Header("OpAutoRetry_maxRetries") int maxRetries,
        @Path("language") String language,
        @Path("density") String density
    );

    /**
     * The token travels as a query parameter, and a null token leaves it out of the URL entirely.
     * The Object reply must be inspected by the caller.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/internal/users/{user_id}/free-vip")
    Call<Object> freevip(
        @Path("language") String language,
        @Path("density") String density,
        @Path("user_id") String userID,
        @Query("token") String token
    );

    /**
     * Both ids go into path segments and Retrofit percent-encodes the values, so a slash inside
     * photoIds becomes %2F instead of adding a segment. Values equal to . or .. are rejected by
     * Retrofit. {language} and {density} have no binding here.
     */
    @DELETE("/api/v17/android/jal/{language}/phone/{density}/ktv/photos/room/{rid}/{photos}")
    Observable<Response<Void>> delKtvRoomAlbum(@Path("rid") long rid, @Path("photos") String photoIds);

    /**
     * Binds all three path segments, so the full URL is decided here. The recording id is
     * percent-encoded as a single segment.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/availability")
    Observable<RecordingAvailabilityBean> getARecodingAvailable(
        @Path("language") String language,
        @Path("density") String density,
        @Path("recording_id") String recordingID
    );

    /**
     * Keyword search across the KTV catalogue. page and user_api are primitive ints, so both
     * always appear in the query, for example page=1&user_api=0. A null keyword simply drops the
     * keyword parameter.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/ktv/search/all")
    Observable<SearchAllBean> searchKtvAll(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int user_api);

    /**
     * Same query shape as searchKtvAll, with results typed as SearchSongResult.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/ktv/search/songs")
    Observable<SearchSongResult> ktvSearchSongs(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int user_api);

    /**
     * Same query shape as searchKtvAll, with results typed as SearchArtistResult.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/ktv/search/artists")
    Observable<SearchArtistResult> searchKtvArtists(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int user_api);

    /**
     * The room id is a long, converted with toString into the path. recommend and user_api are
     * always sent because they are primitives. Later pages go through ktvJukeboxSongLibraryMore.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/ktv/songs/main/{roomid}")
    Observable<SongList> ktvJukeboxSongLibrary(
        @Path("roomid") long roomid,
        @Query("recommend") int recommend,
        @Query("user_api") int userApi

    );

    @GET
    Observable<SongList> ktvJukeboxSongLibraryMore(@Url String url);

    /**
     * First page of an artist's songs in the KTV catalogue; later pages go through
     * ktvArtlistSongsMore with a caller-supplied address.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/ktv/artists/{artist_id}/songs")
    Observable<ArtistSongs> ktvArtlistSongs(@Path("artist_id") String id, @Query("user_api") int userApi);

    @GET
    Observable<ArtistSongs> ktvArtlistSongsMore(@Url String url);

    /**
     * Posts a ContentBean and returns the shared ApiResponse wrapper. The path segments stay
     * unbound.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/user/persona") Observable<ApiResponse> userPersona(@Body ContentBean body);

    /**
     * Same PUT endpoint as upLoadUserImageByObservable. This variant returns Call, so it can be
     * run synchronously with execute on a background thread or asynchronously with enqueue.
     */
    @PUT("/api/v17/android/jal/{language}/phone/{density}/users/{user_id}/images") Call<ApiResponse> upLoadUserImage(
        @Path("language") String language,
        @Path("density") String density,
        @Path("user_id") String user_id, @Body ImageUploadBean bodyParameter
    );

    /**
     * RxJava twin of upLoadUserImage: identical path, arguments and body, but the request runs
     * when the Observable is subscribed.
     */
    @PUT("/api/v17/android/jal/{language}/phone/{density}/users/{user_id}/images") Observable<ApiResponse> upLoadUserImageByObservable(
        @Path("language") String language,
        @Path("density") String density,
        @Path("user_id") String user_id, @Body ImageUploadBean bodyParameter
    );

    /**
     * The retry and api-name headers are fixed here, unlike getCosCredential, which takes them per
     * call. Every registerDevice request carries OpAutoRetry true with at most three retries, and
     * changing that means editing this annotation.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/{user_id}/device")
    @Headers({"OpApiName:user_device", "OpAutoRetry:true", "OpAutoRetry_maxRetries:3"})
    Call<DeviceModel> registerDevice(
        @Path("language") String language,
        @Path("density") String density,
        @Path("user_id") String id, @Body DeviceRequest request
    );

    /*
     * xiaomi注册deviceId
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/{user_id}/device/xiaomi") Call<ApiResponse> registerXiaoMiDevice(
        @Path("language") String language,
        @Path("density") String density,
        @Path("user_id") String id, @Body DeviceRequest request
    );

    /*
     * 登出
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/logout/{user_id}") Observable<ApiResponse> logout(@Header("accessToken") String accessToken, @Header("oauthTokenSecret") String tokenSecret, @Path("user_id") String userId, @Body DeviceRequest request);

    /**
     * This overload binds no path segment and so leaves {language} and {density} as written. The
     * overload below sends the same body and fills both.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/contacts") Observable<ApiResponse> uploadContacts(@Body NetworkRequestBody body);

    /**
     * Same POST as the single-argument uploadContacts, but it fills the language and density
     * segments. Java tells the two apart by arity.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/contacts")
    Observable<ApiResponse> uploadContacts(
        @Path("language") String language,
        @Path("density") String density,
        @Body NetworkRequestBody body
    );

    /*
     * 第三方平台数据
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/connect") Observable<ThirdPartyDataModel> getThirdPartyData(
        @Path("language") String language,
        @Path("density") String density,
        @Query("filter") String filter
    );

    /*
     * Google+ & Twitter 邀请好友
     */
    @GET
    Observable<InviteDataModel<GoogleInviteModel>> getGoogleInviteFriendList(@Url String url);

    @GET("/api/v17/android/jal/{language}/phone/{density}/invite/google")
    Observable<InviteDataModel<GoogleInviteModel>> getGoogleInviteFriendList(
        @Path("language") String language,
        @Path("density") String density
    );

    @GET
    Observable<InviteDataModel<TwitterInviteModel>> getTwitterInviteFriendList(@Url String url);

    /**
     * First page of Twitter invite candidates, with language and density bound by the caller.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/invite/twitter")
    Observable<InviteDataModel<TwitterInviteModel>> getTwitterInviteFriendList(
        @Path("language") String language,
        @Path("density") String density
    );

    /*
     * 邀请twitter好友
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/send_invite/twitter") Observable<ApiResponse> sendTwitterInvite(
        @Path("language") String language,
        @Path("density") String density,
        @Body List<String> twitterMsg
    );

    /*
     * 联系人
     */
    @GET
    Observable<InviteDataModel<ContactsInviteModel>> getContactsInviteFriendList(@Url String url);

    @GET("/api/v17/android/jal/{language}/phone/{density}/invite/contacts")
    Observable<InviteDataModel<ContactsInviteModel>> getContactsInviteFriendList(
        @Path("language") String language,
        @Path("density") String density
    );

    /*
     * Facebook & Twitter & G+ & Instagram & Phone 绑定
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/connect/facebook") Observable<ApiResponse> uploadFacebookToken(@Body FacebookConnectModel connectModel);

    /**
     * Each connect method posts its own model type to its own path segment, so a body type cannot
     * be sent to another platform's path without a compile error.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/connect/twitter") Observable<ApiResponse> uploadTwitterToken(@Body TwitterConnectModel connectModel);

    /**
     * Google counterpart of uploadFacebookToken, with the same ApiResponse reply.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/connect/google") Observable<ApiResponse> uploadGoogleToken(@Body GoogleConnectModel connectModel);

    /**
     * Instagram counterpart of uploadFacebookToken.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/connect/instagram") Observable<ApiResponse> uploadInstagramToken(@Body InstagramConnectModel connectModel);

    /**
     * Phone counterpart of uploadFacebookToken, posting a ContactsConnectModel.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/connect/phone") Observable<ApiResponse> uploadPhoneToken(@Body ContactsConnectModel connectModel);

    /*
     * 第三方账号解绑
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/disconnect/{type}") Observable<ApiResponse> disconnectThirdPartyAccount(
        @Path("language") String language,
        @Path("density") String density,
        @Path("type") String type
    );

    /*
     * 设置账号是否隐私账号
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/public") Observable<ApiResponse> setAccountIsPrivate(@Body AccountPrivacyModel privacyModel);

    /*
     * 设置账号年龄是否隐藏
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/user/age_invisible") Observable<ApiResponse> updateBirthdayState(@Body RequestBody requestBody);

    /**
     * haveFB and firstStartUp are strings, so a null value leaves them out of the query instead of
     * sending a default.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/config") @Headers("OpApiName:config") Call<AppConfigBean> config(@Path("language") String language, @Path("density") String density, @Query("haveFB") String haveFB, @Query("firstStartUp") String firstStartUp);

    /**
     * Same path and OpApiName as config, plus need_huanxin_user. Because huanXin is a primitive
     * int, that parameter is always present, whereas haveFB and firstStartUp disappear when null.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/config") @Headers("OpApiName:config") Call<AppConfigBean> configHasChatInfo(@Path("language") String language, @Path("density") String density, @Query("haveFB") String haveFB, @Query("firstStartUp") String firstStartUp, @Query("need_huanxin_user") int huanXin);

    /**
     * Binds both path segments and returns an Observable of ContentConfigBean.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/app/content/config")
    Observable<ContentConfigBean> contentConfig(@Path("language") String language, @Path("density") String density);

    /**
     * With Call<Void>, Retrofit closes the response body unread and hands back a null body, so
     * only the status and headers reach the caller.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/empty") Call<Void> empty(@Path("language") String language, @Path("density") String density);

    @GET Call<Void> emptyResource(@Url String url);

    /**
     * The static headers turn retry on with no count given here. The reply is parsed as a list, so
     * callers must handle an empty list as well as a single item.
     */
    @Headers({"OpApiName:upload_create_record_id", "OpAutoRetry:true"})
    @POST("/api/v17/android/jal/{language}/phone/{density}/recordings")
    Call<List<CreateRecordingResponse>> createARecoding(
        @Path("language") String language,
        @Path("density") String density,
        @Body CreateRecordingRequest request
    );

    /**
     * The static OpAutoRetry:true and the autoRetry argument are both added, so a non-null
     * argument gives the request two OpAutoRetry values, while a null one leaves only the static
     * true. {language} and {density} are not bound by this method.
     */
    @Headers({"OpApiName:upload_get_upload_recording_url", "OpAutoRetry:true"})
    @POST("/api/v17/android/jal/{language}/phone/{density}/media")
    Call<UploadMediaResponse> media(
        @Header("OpAutoRetry") Boolean autoRetry,
        @Header("OpAutoRetry_backoffMult") int backoffMult,
        @Header("OpAutoRetry_maxRetries") int maxRetries,
        @Body MediaRequestBean request
    );

    /**
     * Names the call through OpApiName but, unlike media, sets no retry header.
     */
    @Headers("OpApiName:upload_get_upload_record_thumbnail_url")
    @POST("/api/v17/android/jal/{language}/phone/{density}/recording-thumbnail")
    Call<UploadMediaResponse> recordingThumbnail(
        @Path("language") String language,
        @Path("density") String density,
        @Body ThumbnailRequest request
    );

    /**
     * The retry headers follow the same per-call pattern as getCosCredential. A null recordingId
     * removes recording_id from the query.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/uploading/media-url")
    Call<UploadMediaBean> getUploadMedia4Cos(
        @Header("OpAutoRetry") Boolean autoRetry,
        @Header("OpAutoRetry_backoffMult") int backoffMult,
        @Header("OpAutoRetry_maxRetries") int maxRetries,
        @Path("language") String language,
        @Path("density") String density,
        @Query("recording_id") String recordingId
    );

    @PUT
    @Streaming
    Call<ResponseBody> putFile(
        @Url String url,
        @Header("OpApiName") String apiName,
        @Header("OpResSize") String resSize,
        @Body ProgressRequestBody body
    );

    /**
     * Streams the reply like putFile but sends no extra headers. The target comes entirely from
     * url.
     */
    @POST
    @Streaming
    Call<ResponseBody> postFile(@Url String url, @Body ProgressRequestBody body);

    /**
     * Every map entry is added as a header. A null map, or any null key or value, makes Retrofit
     * fail while building the request. If the map also holds sign, the request carries two sign
     * headers, because the two sources are added rather than merged.
     */
    @POST
    Call<ResponseBody> uploadRecord(
        @HeaderMap Map<String, String> headers,
        @Url String url,
        @Header("sign") String sign,
        @Body RequestBody body
    );

    /**
     * Posts a UserEmail body with both path segments bound and returns a Call.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/password/lost")
    Call<ApiResponse> password(
        @Path("language") String language,
        @Path("density") String density,
        @Body UserEmail email
    );

    /**
     * type and update are primitive ints and are always sent, for example type=1&update=0. A null
     * recordId drops record_id.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recording/coverimage") Observable<CollabCoverResponseBean> getCollabRecordingDefaultCover(@Query("record_id") String recordId, @Query("type") int type, @Query("update") int update);

    /*
     * collab 合唱相关
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recording/recommendcollab") Observable<CollabBean> getCollabRecommend(@Query("song_id") String songId);

    /**
     * Shares its path with getRecordingsRelated, but this variant leaves {language} and {density}
     * unbound while that one fills them.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/related") Observable<CollabBean> getCollabRelated(@Path("recording_id") String id);

    /**
     * Same GET as getCollabRelated with the language and density segments supplied by the caller.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/related") Observable<CollabBean> getRecordingsRelated(
        @Path("language") String language,
        @Path("density") String density,
        @Path("recording_id") String id
    );

    /**
     * Loads a collab page from a caller-supplied address.
     */
    @GET
    Observable<CollabBean> getCollabJoin(@Url String url);

    /**
     * The boolean is written as true or false in the query, for example is_new_user=false. The
     * reply is a list of LibraryBean sections.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/library/main") Observable<List<LibraryBean>> getLibraryMain(
        @Path("language") String language,
        @Path("density") String density,
        @Query("is_new_user") boolean isNewUser
    );

    /**
     * Follow-up fetch for a single LibraryBean from a caller-supplied address.
     */
    @GET
    Observable<LibraryBean> getSingSubpage(@Url String url);

    /*
     * feedback提交意见
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/newreport") @Multipart @Headers("supportQUIC:false")
    Observable<ApiResponse> postReport(@PartMap Map<String, RequestBody> params);

    /*
     * Trend新的首页-Featured
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/feeds/trending")
    @Headers("OpApiName:feeds_home_trending")
    Observable<TrendResponse> getTrendFeatured(
        @Query("push_auth") String pushActive,
        @Query("contact_auth") String contactsStatus,
        @Query("gps_auth") String gpsStatus
    );

    /*
     * Trend新的首页-Collab
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/feeds/collab")
    @Headers("OpApiName:feeds_home_collab")
    Observable<TrendResponse> getTrendCollab(
        @Query("push_auth") String pushActive,
        @Query("contact_auth") String contactsStatus,
        @Query("gps_auth") String gpsStatus
    );

    /*
     * Trend新的首页-Follow
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/feeds/newfollow")
    @Headers("OpApiName:feeds_home_following")
    Observable<TrendResponse> getTrendFollow(
        @Query("push_auth") String pushActive,
        @Query("contact_auth") String contactsStatus,
        @Query("gps_auth") String gpsStatus
    );

    /*
     * Trend新的首页-NearBy
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/feeds/nearby")
    @Headers("OpApiName:feeds_home_nearby")
    Observable<TrendResponse> getTrendNearBy(
        @Query("push_auth") String pushActive,
        @Query("contact_auth") String contactsStatus,
        @Query("gps_auth") String gpsStatus,
        @Query("longitude") Double longitude,
        @Query("latitude") Double latitude
    );

    /**
     * Retrofit adds lon and lat to whatever query the given url already holds. A null Double drops
     * its parameter. The first-page getTrendNearBy names the same values longitude and latitude,
     * so the two calls use different query keys.
     */
    @GET
    Observable<TrendResponse> getTrendNearByFeed(@Url String url, @Query("lon") Double longitude, @Query("lat") Double latitude);

    /**
     * Takes the same three auth flags as the other trend feeds and labels itself feeds_home_image.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/feeds/image")
    @Headers("OpApiName:feeds_home_image")
    Observable<TrendResponse> getTrendPhotos(
        @Query("push_auth") String pushActive,
        @Query("contact_auth") String contactsStatus,
        @Query("gps_auth") String gpsStatus
    );

    /*
     * Trend新的首页-更多加载
     */
    @GET
    Observable<TrendResponse> getTrendMoreData(@Url String url);

    /**
     * A null id leaves out user_id, so the request falls back to whatever the server does without
     * it.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/user/feeds") Observable<TrendResponse> getTrendMoment(@Query("user_id") String id);

    /*
     * Trend新的首页-更多加载
     */
    @GET
    Observable<TrendResponse> getTrendMomentLoadMore(@Url String url);

    /*
     * Trend新的首页-多合1加载更多
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/feeds/roll")
    Observable<PageResponse<TweetContainerBean>> getExhibit(@Query("source") String source, @Query("sm_id") String sm_id, @Query("page") int page);

    /*
     * Trend新的首页-多合1加载
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/feeds/roll")
    Observable<PageResponse<TweetContainerBean>> getExhibit(@Query("source") String source, @Query("channel_id") String channel_id, @Query("sm_id") String sm_id, @Query("page") int page);

    /*
     * Trend新的首页-多合1加载更多
     */
    @GET
    Observable<PageResponse<TweetContainerBean>> getExhibit(@Url String url);

    /*
     * Trend新的首页-动态加载
     */
    @GET
    Observable<TrendResponse> getTrendFeed(@Url String url);

    /*
     * Trend新的首页-单条动态详情第一次加载
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/detail") Observable<TweetContainerBean> getTweet(@Query("sm_id") String id);

    /**
     * Same sm_id query as getTweet on the sticky sub-path, read as a StickyBean.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/detail/sticky") Observable<StickyBean> getTweetSticky(@Query("sm_id") String id);

    /*
     * Trend新的首页-动态转发列表第一次加载
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/repost/list") Observable<Object> getTweetRepostData(@Query("sm_id") String id);

    /*
     * Trend新的首页-动态转发列表更多加载
     */
    @GET
    Observable<Object> getTweetRepostLoadMoreData(@Url String url);

    /*
     * Trend新的首页-动态评论列表第一次加载
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/comments") Observable<CommentListBean> getTweetCommentData(@Query("sm_id") String id);

    /*
     * Trend新的首页-动态评论列表更多加载
     */
    @GET
    Observable<CommentListBean> getTweetCommentLoadMoreData(@Url String url);

    /**
     * Sibling of getTweetCommentData on hot_comments, with the same CommentListBean reply. Only
     * the first page is declared here.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/hot_comments") Observable<CommentListBean> getTweetHotCommentData(@Query("sm_id") String id);

    /*
     * Trend新的首页-发布tweet
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/publish/{type}") Call<TweetBean> postTweet(@Path("type") String type, @Body PostTweetReqBean bean);

    /*
     * Trend新的首页-转发tweet
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/publish/repost") Observable<TweetBean> repostTweet(@Body RepostTweetReqBean bean);

    /**
     * Call form of repostTweet: same path and body, executed explicitly rather than on
     * subscription.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/publish/repost") Call<TweetBean> repostTweetCall(@Body RepostTweetReqBean bean);

    /*
     * Trend新的首页-转发tweet上报接口
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/share") Observable<ApiResponse> reportTweetShare(@Body CommentBean body);

    /*
     * Trend新的首页-上报停留时间接口
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/broadcast/record") Observable<ApiResponse> reportDurationPlayback(@Body CommentBean body);

    /*
     * Trend新的首页-单条Tweet分享信息
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/share-info")
    Observable<TweetShareInfoModel> getTweetShareContent(@Query("sm_id") String smId);

    /**
     * The activity id fills a path segment and is percent-encoded.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/promotions/{activity_id}/share")
    Observable<ShareModel> getShareContentByActivityId(@Path("activity_id") String id);

    /*
     * Trend 首页tab
     *
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/channel/list") Observable<TabsResponse> getTrendTabs();

    /*
     * Trend 发表reply
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/comment/add") Observable<SendCommentResponse> sendComment(@Body CommentBean body);

    /*
     * Trend 发表评论 点赞
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/comment/like") Observable<ApiResponse> setCommentLikeStatus(@Body CommentBean body);

    /*
     * Trend 发表评论 关闭
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/comment/open") Observable<ApiResponse> setTweetCommentStatus(@Body CommentBean body);

    /*
     * Trend 发表评论 删除
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/comment/del") Observable<ApiResponse> deleteComment(@Body CommentBean body);

    /*
     * Trend 公开动态
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/set_private") Observable<ApiResponse> setPublicWithTweet(@Body CommentBean body);

    /*
     * Trend 收藏 tweet
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/favor") Observable<ApiResponse> favoriteTweet(@Body CommentBean body);

    /*
     * Trend 固定 unpinned tweet
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/user/feeds/top") Observable<ApiResponse> pinOrUnpinWithTweetResponse(@Body CommentBean body);

    /*
     * Trend 动态 点赞
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/like") Observable<ApiResponse> unlikeWithTweetResponse(@Body CommentBean body);

    /*
     * Trend  删除动态
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/delete") Observable<ApiResponse> deleteTweet(@Body CommentBean body);

    /*
     * Trend 不喜欢
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/dislike") Observable<ApiResponse> dislikeTweet(@Body CommentBean body);

    /**
     * First page of suggested users for mentions. Later pages use loadMoreSearchAtData, and a
     * keyword search uses searchAtUser.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/search/suggestuser") Observable<AtUserListModel> getAtUserList();

    /**
     * Follow-up page for the mention list, using the same AtUserListModel reply type.
     */
    @GET
    Observable<AtUserListModel> loadMoreSearchAtData(@Url String url);

    /*
     * Trend 加载关注的人
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/search/followuser") Observable<AtUserListModel> searchAtUser(@Query("stage_name") String keyword);

    /**
     * The no-argument form sends no recording_id at all.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/tagging/user_list") Observable<List<UserModel>> getUserList();

    /**
     * Calling this with a null recordingId produces the same request as the no-argument
     * getUserList, because Retrofit drops null query values.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/tagging/user_list") Observable<List<UserModel>> getUserList(@Query("recording_id") String recordingId);

    /**
     * id is a primitive long in the path, and a null type removes only the query parameter.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/category/{id}")
    Observable<TrendResponse> getTagFeedList(@Path("id") long id,
                                             @Query("type") String type);

    /**
     * Returns an untyped Object for the detail of the same numeric id used by getTagFeedList.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/category-detail/{id}")
    Observable<Object> getTagDetail(@Path("id") long id);


    /**
     * The body type is nested inside TabsResponse, so the posted ids share a shape with the tab
     * list fetched by getTrendTabs.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/channel")
    Observable<ApiResponse> postEditedChannel(@Body TabsResponse.ChannelIdsBody body);

    /**
     * Reuses the LocationBean body type that uploadUserLocation also posts.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/update-desc") Observable<ApiResponse> updateRecordingDesc(@Body LocationBean bodyParameter);

    //新免费歌曲推荐(leaderboard)
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/free/hot")
    Observable<SongList> FreeSongHot(@Path("language") String language, @Path("density") String density);

    /**
     * Same shape as FreeSongHot, on the new segment.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/free/new")
    Observable<SongList> FreeSongNew(@Path("language") String language, @Path("density") String density);

//new  vip
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/vip/new")
    Observable<SongList> VIPSongNew(@Path("language") String language, @Path("density") String density);


//hot vip
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/vip/hot")
    Observable<SongList> VIPSongHot(@Path("language") String language, @Path("density") String density);


//most sung
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/most-sung")
    Observable<ArtistSongs> mostSongs(@Path("language") String language, @Path("density") String density);

    /**
     * Follow-up pages for mostSongs, resolved against the base URL.
     */
    @GET
    Observable<ArtistSongs> mostSongsMore(@Url String url);

// artist Artist song
    @GET("/api/v17/android/jal/{language}/phone/{density}/artists/{artist_id}/songs")
    Observable<ArtistSongs> artlistSongs(@Path("language") String language, @Path("density") String density, @Path("artist_id") String id);

    /**
     * Follow-up pages for artlistSongs.
     */
    @GET
    Observable<ArtistSongs> artlistSongsMore(@Url String url);

    /**
     * Has no fixed path, so the artist list exists only at whatever address the caller passes.
     */
    @GET
    Observable<ArtistListResponse> artistList(@Url String url);


//playlist song
    @GET
    Observable<PlayListSongs> playlistsong(@Url String url);

    //poinst playlist request
    @Headers("OpApiName:playlists")
    @POST("/api/v17/android/jal/{language}/phone/{density}/playlists")
    Observable<PlaylistBean> playlist2(@Path("language") String language, @Path("density") String density);


    @GET("/api/v17/android/jal/{language}/phone/{density}/playlists/{id}/songs")
    Observable<PlayListSongs> playlistsongFromId(
        @Path("language") String language,
        @Path("density") String density,
        @Path("id") String id);

    //搜索 单独接口
    @Headers("OpApiName:search_people")
    @GET("/api/v17/android/jal/{language}/phone/{density}/search/people")
    Observable<List<SearchUser>> searchPeople(@Query("keyword") String keyword, @Query("page") int page);


    /**
     * page is always sent, and a null keyword drops the keyword parameter.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/search/tags")
    Observable<List<SearchTag>> searchTags(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * Topic search under the sm prefix, with the same keyword and page shape as searchTags.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/search/topics")
    Observable<TopicListBean> searchTopics(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * Single emits exactly one SearchOptions or an error, never an empty completion, which suits a
     * one-shot suggestion lookup.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/search/instant")
    @Headers("OpApiName:search_keyword_suggest")
    Single<SearchOptions> searchInstant(
        @Path("language") String language,
        @Path("density") String density, @Query("keyword") String keyword);

    /**
     * Follow-up page for the song-chart methods below, all of which return SongChartBean.
     */
    @GET
    Observable<SongChartBean> songChartMore(@Url String url);

    /**
     * Returns the hot keywords as a plain string list.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/search/keywords")
    @Headers("OpApiName:search_hot_words")
    Observable<List<String>> searchkeywords2(
        @Path("language") String language,
        @Path("density") String density
    );

    /**
     * Labelled search_songs through OpApiName. Both path segments and both query values come from
     * the caller.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/search/songs")
    @Headers("OpApiName:search_songs")
    Observable<SearchSongResult> searchsong(
        @Path("language") String language,
        @Path("density") String density,
        @Query("keyword") String keyword,
        @Query("page") int page
    );

    /**
     * Same search/people path as searchPeople, but parsed into BaseUserModel and sent without the
     * OpApiName header.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/search/people")
    Observable<List<BaseUserModel>> searchAllUser(
        @Query("keyword") String keyword,
        @Query("page") int page
    );

    //new songSheet
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/new")
    Observable<ArtistSongs> newSongs(
        @Path("language") String language,
        @Path("density") String density
    );

    /**
     * Follow-up pages for newSongs.
     */
    @GET
    Observable<ArtistSongs> newSongsMore(@Url String url);

    // playlist
    @GET("/api/v17/android/jal/{language}/phone/{density}/playlist/{id}")
    Call<PlayListContainerBean> playListDetail(
        @Path("language") String language,
        @Path("density") String density,
        @Path("id") String rid
    );

    //song tag
    @GET("/api/v17/android/jal/{language}/phone/{density}/tag/{tag_id}/songs")
    Observable<ArtistSongs> tagListSongs(@Path("tag_id") String tag_id);

    /**
     * Follow-up pages for tagListSongs.
     */
    @GET
    Observable<ArtistSongs> tagListSongsMore(@Url String moreUrl);

    /**
     * The keyword is sent under the query name text, not keyword.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/topic/suggest")
    Observable<List<TopicModel>> getSuggestTopic(@Query("text") String keyword);

    /**
     * Takes no arguments; the reply is a list of TopicModel.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/topic/hottest")
    Observable<List<TopicModel>> getHottestTopic();

    /**
     * limit is a primitive and always sent, so a caller cannot leave it to a server default.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/topic/guide")
    Observable<TopicPageResponse> getGuideTopic(@Query("limit") int limit);

    /**
     * Fetches ShareDataModel with no arguments.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/app/contents")
    Observable<ShareDataModel> getShareData();

    /*礼物*/
    @GET("/api/v17/android/jal/{language}/phone/{density}/diamond")
    Observable<Object> getGiftInfo(
        @Path("language") String language,
        @Path("density") String density
    );

    /*推送*/
    @POST("/api/v17/android/jal/{language}/phone/{density}/push/receive")
    Observable<ApiResponse> onPushReceive(@Body ReportPushReceiveBean info);

    /**
     * First page of the topic ranking; later pages use loadMoreTopicRank.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/topic/rank")
    Observable<TopicRankResponse> getTopicRank();


    /**
     * A null topicId drops the topic_id parameter.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/topic")
    Observable<TopicDetailResponse> getTopicDetail(@Query("topic_id") String topicId);

    /**
     * Follow-up page for getTopicRank.
     */
    @GET
    Observable<TopicRankResponse> loadMoreTopicRank(@Url String url);

    /**
     * Posts a RelatedReqBean and reads the reply as a TrendResponse feed.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/detail/related-index")
    Observable<TrendResponse> getRelatedIndex(@Body RelatedReqBean bodyParameter);

    /**
     * Untyped reply keyed by sm_id; callers inspect the Object themselves.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/detail/recommend")
    Observable<Object> getRecommendContent(@Query("sm_id") String smId);

    /**
     * Same shape as getRecommendContent on the related sub-path.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/detail/related")
    Observable<Object> getRelatedContent(@Query("sm_id") String smId);

    /**
     * type is a primitive int, so a reason category is always requested.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/report/reasons")
    Observable<ReportReasons> getReportReasonsByType(@Query("type") int type);

    /**
     * The no-argument overload returns a SongList, while the song-id overload further down returns
     * an untyped Object from a different path.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/recommend")
    Observable<SongList> getSongRecommend();

    /**
     * First page of a recording's comments; later pages use getRecordingCommentListMore.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/comment_list")
    Observable<CommentResponse> getRecordingCommentList(@Path("language") String language,
                                                        @Path("density") String density,
                                                        @Path("recording_id") String recordingId);

    /**
     * Follow-up page for getRecordingCommentList.
     */
    @GET
    Observable<CommentResponse> getRecordingCommentListMore(@Url String url);

    /**
     * Shares its POST path with replyComment. Only the body type, CommentRequest or
     * ReplyCommentRequest, separates a top-level comment from a reply.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/comment")
    Observable<com.lorrenia.quasato.comment.model.CommentBean> postComment(@Path("language") String language,
                                                @Path("density") String density,
                                                @Path("recording_id") String recordingId,
                                                @Body CommentRequest body);

    /**
     * Same endpoint and reply type as postComment, but posting a ReplyCommentRequest body.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/comment")
    Observable<com.lorrenia.quasato.comment.model.CommentBean> replyComment(@Path("language") String language,
                                                 @Path("density") String density,
                                                 @Path("recording_id") String recordingId,
                                                 @Body ReplyCommentRequest body);

    /**
     * tip is always sent because it is a primitive int.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/recordings/comment/{comment_id}/report")
    Observable<ApiResponse> reportComment(@Path("language") String language,
                                          @Path("density") String density,
                                          @Path("comment_id") String commentId, @Query("tip") int tip);

    /**
     * Overloads deleteComment from the sm section but uses DELETE on a recordings path. A null
     * recordingId drops only the query value.
     */
    @DELETE("/api/v17/android/jal/{language}/phone/{density}/recordings/comment/{comment_id}")
    Observable<ApiResponse> deleteComment(@Path("language") String language,
                                          @Path("density") String density,
                                          @Path("comment_id")  String commentId, @Query("recording_id") String recordingId);
    /**
     * likeComment and unlikeComment build identical requests: same path, method and parameters.
     * The server sees only the delta argument, so the method name alone decides nothing.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/recordings/comment/{comment_id}/like")
    Observable<ApiResponse> likeComment(@Path("language") String language,
                                        @Path("density") String density,
                                        @Path("comment_id")  String commentId, @Query("delta") int delta);

    /**
     * Identical request shape to likeComment; the outcome follows the delta passed in.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/recordings/comment/{comment_id}/like")
    Observable<ApiResponse> unlikeComment(@Path("language") String language,
                                          @Path("density") String density,
                                          @Path("comment_id") String commentId, @Query("delta") int delta);

    /**
     * Neither {flavor} nor the other prefix segments are bound; only userId is filled. Later pages
     * go through getUserReceiveGiftRankByCallback.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/gift/user/{userId}/receive")
    Observable<GiftRankBean> getUserReceiveGiftRankByUserId(@Path("userId") String userId);



    // 用户收礼物
    @GET
    Observable<GiftRankBean> getUserReceiveGiftRankByCallback(@Url String url);


    // 用户送礼物
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/gift/user/{userId}/send")
    Observable<GiftRankBean> getUserSendGiftRankByUserId(@Path("userId") String userId);



    // 用户送礼
    @GET
    Observable<GiftRankBean> getUserSendGiftRankByCallback(@Url String url);

    //LockScreen
    @GET("/api/v17/android/jal/{language}/phone/{density}/lockscreen/recommend")
    Single<List<LockSuggest>> getLockScreenRecommend(
        @Query("page_size") int pageSize,
        @Query("kind") String slideWallpaperKind);

    /**
     * Pinning uses POST on the pin segment, while unPinRecording uses DELETE on a separate unpin
     * segment, so the two are not the same resource under two methods.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/pin")
    Observable<Object> pinRecording(@Path("recording_id") String recordListIdForSet);

    /**
     * Counterpart of pinRecording, sent as DELETE on the unpin segment.
     */
    @DELETE("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/unpin")
    Observable<Object> unPinRecording(@Path("recording_id") String recordingListId);

    //getsong
    @Headers("OpApiName:songs_addition")
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/{song_id}/addition")
    Observable<SongConfig> getSongs(
        @Path("language") String language,
        @Path("density") String density,
        @Path("song_id") String songId,
        @Query("business_type") int businessType,
        @Query("media_type") String mediaType,
        @Query("start_recording_id") String startRecordingId,
        @Query("exclude_song_map") int songMap
    );

    /**
     * Overload of getSongRecommend, reached only by passing a song id, with an Object reply.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/{song_id}/hashtag")
    Observable<Object> getSongRecommend(@Path("song_id") String songId);

    /**
     * First page of the discover feed; getExploreMore fetches later pages.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/discover")
    Observable<ExploreResponse> getExplore();

    /**
     * channel is a primitive int and always sent.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/banner/active/show")
    Observable<ContestInfo> showActiveBanner(@Query("channel") int channel);

    /**
     * Follow-up page for getExplore.
     */
    @GET
    Observable<ExploreResponse> getExploreMore(@Url String url);

    //=== share func ======================================
    @GET("/api/v17/android/jal/{language}/phone/{density}/share/{recording_id}/to-channel")
    Observable<ShareRecordingResultModel> reportShareChannel(
        @Path("recording_id") String recordingId,
        @Query("channel") int channel);

    /**
     * Reads the share content for a recording into ShareInfoModel.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/share")
    Observable<ShareInfoModel> getShareContentRx(@Path("recording_id") String id);

    /**
     * Same path as repost, which posts a Map body and returns the raw ResponseBody; this variant
     * posts a ShareRequest and parses ApiResponse.
     */
    @Deprecated
    @POST("/api/v17/android/jal/{language}/phone/{density}/share/{recording_id}")
    Observable<ApiResponse> shareRx(@Path("recording_id") String recordingId,
                                    @Body ShareRequest requestBean);


    /**
     * Image detail keyed by the image_id query.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/image")
    Observable<PictureDetailModel> getPictureDetail(@Query("image_id") String id);

    /**
     * Share content for an image, keyed by image_id.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/image/share")
    Observable<PictureShareInfoModel> getPicShareContent(@Query("image_id") String imageId);

    /**
     * First page of an image's comments; getPictureCommentListMore fetches the next ones.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/image/comment")
    Observable<CommentResponse> getPictureCommentList(@Path("language") String language,
                                                      @Path("density") String density,
                                                      @Query("image_id") String pictureId);

    /**
     * Follow-up page for getPictureCommentList.
     */
    @GET
    Observable<CommentResponse> getPictureCommentListMore(@Url String url);

    /**
     * Posts to the same image/comment path that getPictureCommentList reads, and returns the
     * created comment's model.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/comment")
    Observable<com.lorrenia.quasato.comment.model.CommentBean> postPictureComment(@Path("language") String language,
                                                       @Path("density") String density,
                                                       @Body PictureRequestBean body);


    /**
     * has_cache is written as true or false. The four message feeds share this flag and one reply
     * type, and their later pages go through getMessageMore.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/messages/collab")
    Observable<MessageResponseBean> getAggregateCollaborationMessage(@Query("has_cache") boolean hasCache);

    /**
     * Ranking message feed with the same has_cache flag.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/messages/rank")
    Observable<MessageResponseBean> getRankingMessage(@Query("has_cache") boolean hasCache);

    /**
     * Following message feed with the same has_cache flag.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/messages/following")
    Observable<MessageResponseBean> getFollowingMessage(@Query("has_cache") boolean hasCache);

    /**
     * Message feed on the newme segment with the same has_cache flag.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/messages/newme")
    Observable<MessageResponseBean> getYouMessageNew(@Query("has_cache") boolean hasCache);

    /**
     * Follow-up page for all of the message feeds above.
     */
    @GET
    Observable<MessageResponseBean> getMessageMore(@Url String url);

    /**
     * Reads unread message counts with no arguments.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/messages/new")
    Observable<MessageUnreadCount> messageNewRx();

    /**
     * The reply type is nested in UnreadMessageManager, so a change to that class changes how this
     * reply is parsed.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/unread_count")
    Observable<UnreadMessageManager.UnreadFollowingCount> getUnreadFollowingMessageNum();

    /**
     * Takes a free-form string map as the JSON body, so nothing here checks its keys.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/chat/report")
    Observable<ApiResponse> reportChatUser(@Body Map<String, String> map);

    /**
     * Same free-form map body as reportChatUser, with the user id in the path.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/{user_id}/report")
    Observable<ApiResponse> reportUser(@Path("user_id") String userId, @Body Map<String, String> map);

    /**
     * page is a primitive int and always sent.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/users/blocks")
    Observable<BlockedUserResponseBean> getBlockUserList(@Query("page") int page);

    //更新profile
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/profile/edit")
    Observable<ApiResponse> updateProfileRx(
        @Path("language") String language,
        @Path("density") String density,
        @Body RequestBody body);

    /**
     * Observable overload that leaves {language} and {density} unbound.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/geolocation")
    Observable<ApiResponse> uploadUserLocation(@Body LocationBean request);

    /**
     * Call overload of uploadUserLocation that fills both path segments.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/geolocation")
    Call<ApiResponse> uploadUserLocation(
        @Path("language") String language,
        @Path("density") String density,
        @Body LocationBean request);

    @GET("/api/v17/android/jal/{language}/phone/{density}/users/profile/{user_id}") Observable<UserProfileBean> getUserProfile(
        @Path("language") String language,
        @Path("density") String density,
        @Path("user_id") String userId
    );

    /**
     * Loads a user's records from a caller-supplied address.
     */
    @GET
    Observable<ProfileMediaListBean> getUserProfileRecords(@Url String url);

    /**
     * Loads a user's songs from a caller-supplied address.
     */
    @GET
    Observable<ProfileMediaListBean> getUserProfileSongs(@Url String url);

    /**
     * Call with an untyped reply. Later pages go through getNotificationsMoreList, and single
     * entries are updated with patchUserNotification.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/users/{user_id}/notifications") Call<Object> getUserNotification(
        @Path("language") String language,
        @Path("density") String density,
        @Path("user_id") String userId
    );

    /**
     * Province list with no arguments.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/app/province-list") Observable<RegionsBean> getRegions();

    /**
     * Reply type nested in UnreadMessageManager, like getUnreadFollowingMessageNum.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/users/data") Observable<UnreadMessageManager.RankNumResponse> getProfileRankNum();

    /**
     * Shares the store path with getStoreList but parses RechargeInfo. Null arguments drop type or
     * vip_invite_user_id from the query.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/store")
    Observable<RechargeInfo> getProductList(@Query("type") String vipPageKind, @Query("vip_invite_user_id") String uid);

    /**
     * Fetches IncomeConfigBean with no arguments.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/money/finance/usermoney")
    Observable<IncomeConfigBean> incomeConfig();

    /**
     * Observable form of the purchases POST. The two Call overloads named purchase post the same
     * body type to the same path.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/purchases")
    Observable<PurchaseResultBean> purchaseSync(@Body PurchaseRequest purchaseRequest);

    /**
     * Retry is switched on by annotation with no count, and the raw ResponseBody is returned
     * unparsed, so the caller must close it.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/multipart-uploading")
    @Headers({"OpApiName:upload_muiltipart_complete", "OpAutoRetry:true"})
    Call<ResponseBody> uploadMuiltiPartFileComplete(
        @Path("language") String language,
        @Path("density") String density,
        @Body NotifyUploadRequest request
    );

    /**
     * rank_type is always sent as a primitive.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/users/rank/recording/{recording_id}")
    Observable<RecordingRankDetailRspBean> getUserRecordingRankDetail(@Path("recording_id") String recordingId, @Query("rank_type") int rankType);

    /**
     * The reply type is nested in Recordings.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/user-ranking-list")
    Observable<Recordings.StarBean> getStarRankingInfo(
        @Path("language") String language,
        @Path("density") String density,
        @Path("recording_id") String recordingId);

    /**
     * First page of one user's ranked records; getUserRankMoreRecordings continues it.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/users/rank/{user_id}")
    Observable<UserRankRspBean> getUserRankRecords(@Path("user_id") String userId);


    /**
     * Follow-up page for getUserRankRecords.
     */
    @GET
    Observable<UserRankRspBean> getUserRankMoreRecordings(@Url String url);

    /**
     * Same reply type as getUserRankRecords but without a user id in the path.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/users/rank")
    Observable<UserRankRspBean> getCurrentUserRankRecords();

    /**
     * Lists songs for the user id given in the path.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/users/{user_id}/songs")
    Observable<SongList> mySongs2(@Path("user_id") String userId);

    /**
     * The five chart calls differ only in their last path segment and OpApiName label. Their later
     * pages share songChartMore.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/{song_id}/chart/daily")
    @Headers("OpApiName:song_chart_daily")
    Observable<SongChartBean> songChartDaily(@Path("language") String language, @Path("density") String density, @Path("song_id") String id);

    /**
     * Hot chart, same shape as songChartDaily.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/{song_id}/chart/hot")
    @Headers("OpApiName:song_chart_hot")
    Observable<SongChartBean> songChartHot(@Path("language") String language, @Path("density") String density, @Path("song_id") String id);

    /**
     * Friends chart, same shape as songChartDaily.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/{song_id}/chart/friends")
    @Headers("OpApiName:song_chart_friends")
    Observable<SongChartBean> songChartFirends(@Path("language") String language, @Path("density") String density, @Path("song_id") String id);

    /**
     * New chart, same shape as songChartDaily.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/{song_id}/chart/new")
    @Headers("OpApiName:song_chart_new")
    Observable<SongChartBean> songChartNew(@Path("language") String language, @Path("density") String density, @Path("song_id") String id);

    /**
     * Collab chart, same shape as songChartDaily.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/{song_id}/chart/collab")
    @Headers("OpApiName:song_chart_collab")
    Observable<SongChartBean> songChartCollab(@Path("language") String language, @Path("density") String density, @Path("song_id") String id);

    /**
     * Unlike the chart calls, this one leaves {language} and {density} unbound.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/songs/{song_id}")
    @Headers("OpApiName:song_basic_info")
    Observable<SongBean> songDetail(@Path("song_id") String id);


    /**
     * Call over the same store path as getProductList, with no query and a StoreListBean reply.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/store")
    Call<StoreListBean> getStoreList(@Path("language") String language, @Path("density") String density);

    /**
     * Three-argument purchase without retry headers.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/purchases")
    Call<PurchaseResultBean> purchase(@Path("language") String language, @Path("density") String density, @Body PurchaseRequest basePurchaseRequest);

    /**
     * Posts an OnboardingStep and reads back a NextStepModel.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/nux")
    Observable<NextStepModel> postNextStepRequest(@Body NextStepModel.OnboardingStep request);

    /**
     * Adds per-call retry headers to purchase. A null auto drops OpAutoRetry, while both int
     * headers are always sent.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/purchases")
    Call<PurchaseResultBean> purchase(
        @Path("language") String language,
        @Path("density") String density,
        @Body PurchaseRequest request,
        @Header("OpAutoRetry") Boolean auto,
        @Header("OpAutoRetry_backoffMult") int backoffClock,
        @Header("OpAutoRetry_maxRetries") int maxCount
    );

    /**
     * Both ids fill path segments, and the reply is left untyped as Object.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/{user_id}/songs/{song_id}")
    Call<Object> purchaseSong(
        @Path("language") String language,
        @Path("density") String density,
        @Path("user_id") String userId,
        @Path("song_id") String songId,
        @Body SongPurchaseRequest request
    );

    /**
     * Both query values are dropped when null.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/solo/ad")
    Observable<SoloJumpInfoModel> getSoloJumpInfo(
        @Path("language") String language,
        @Path("density") String density,
        @Query("song_id") String id, @Query("place") String common);

    /**
     * Posts a free-form map to the same path as shareRx and hands back the raw ResponseBody, which
     * the subscriber must close.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/share/{recording_id}")
    Observable<ResponseBody> repost(@Path("recording_id") String id, @Body Map<String, Object> map);

    /**
     * The id array becomes the JSON body, while type is a query value that is dropped when null.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/share/{recording_id}/to-friends")
    Observable<ApiResponse> shareToFriends(
        @Path("recording_id") String id, @Query("type") String type, @Body String[] ids);

    /**
     * Posts the id array as the JSON body with no other parameters.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/vip/share-friends")
    Observable<ApiResponse> shareVipFriends(@Body String[] ids);

    /**
     * Posts a ShareSMModel body and returns ApiResponse.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/share-sm")
    Observable<ApiResponse> shareToQuasaTo(@Body ShareSMModel model);

    /**
     * The GPS value is sent only as the X-Country-GPS header. A null token removes the header, not
     * the call.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/users/country")
    Observable<CountryBean2> getCountryOfLoction(@Header("X-Country-GPS") String token);

    /**
     * Posts a CountryCodeRequest body.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/country/update")
    Observable<ApiResponse> updateCountry(@Body CountryCodeRequest request);

    /**
     * Medal info for the user id in the path.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/money/medal/medal-info/{user_id}")
    Observable<UserMedalInfo> getUserMedalInfo(@Path("user_id") String userId);

    /**
     * The medal list is sent as the JSON body, and the reply uses BaseResponseModel rather than
     * ApiResponse.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/money/medal/update-sort")
    Observable<BaseResponseModel> saveMedalEdit(@Body List<MedalItem> medalItemList);

    /**
     * The three long ids are primitives and always sent; for example, a zero room id still appears
     * as room_id=0. The three String values are dropped when null.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/promotions/{promotion_id}/pendant")
    Observable<PendantActivityBean> getPendantActivityInfo(
        @Path("promotion_id") int promotionId,
        @Query("category") String category, @Query("rank") String rank, @Query("time") String time, @Query("recording_id") long recording_id, @Query("room_id") long room_id, @Query("user_id") long mUser_id);


    //系统提示语
    @GET("/api/v17/android/jal/{language}/phone/{density}/tips")
    Observable<Object> getTipsInfo();

    /**
     * Fetches RecommendNotificationBean with no arguments.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/resident_notification")
    Observable<RecommendNotificationBean> getRecommendNotificationData();

    /*recordingSetting*/
    @POST("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/{status}")
    Observable<ApiResponse> setRecodingCommentStatus(
        @Path("language") String language,
        @Path("density") String density,
        @Path("recording_id") String recordingId,
        @Path("status") String status
    );

    /**
     * Returns the list of image templates.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/image/templates")
    Observable<List<ImageTemplateModel>> getPicassoImageTemplates();

    /**
     * Posts the PublishImageModel as JSON and reads back a PictureModel.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/upload")
    Observable<PictureModel> uploadImage(@Body PublishImageModel images);

    /**
     * 推荐用户
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/friends/recommend")
    Observable<RecommendFriendModel> getFindFriendList(@Query("source") String source, @Query("page") int page);

    /**
     * The type segment picks which group of friends is followed.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/friending/follow_all/{type}")
    Observable<ApiResponse> followAllInsideFriend(@Path("type") String type);

    /**
     * First page of friends for a type; getMoreInsideFriendList continues it.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/friending/{type}")
    Observable<InsideDataModel> getInsideFriendList(@Path("type") String type);

    /**
     * Returns every friend in one list, with no paging parameters.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/friends/all")
    Observable<List<FriendModel>> getAllFriends();

    /**
     * Fetches AppListBean with no arguments.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/user/app-list")
    Observable<AppListBean> getAppList();

    /**
     * pageNumber is sent as page and is always present.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sm/search/posts")
    Observable<TrendResponse> getSearchPostTweet(@Query("keyword") String keyword, @Query("page") int pageNumber);

    /**
     * Follow-up page for getInsideFriendList.
     */
    @GET
    Observable<InsideDataModel> getMoreInsideFriendList(@Url String url);

    /**
     * Follow-up page for getUserNotification, untyped like the first page.
     */
    @GET
    Call<Object> getNotificationsMoreList(@Url String url);

    /**
     * All four path segments are bound here. The RequestOptions body carries the change, and the
     * raw ResponseBody must be closed by the caller.
     */
    @PATCH("/api/v17/android/jal/{language}/phone/{density}/users/{user_id}/notification/{notification_id}")
    Call<ResponseBody> patchUserNotification(
        @Path("language") String language,
        @Path("density") String density,
        @Path("user_id") String userId,
        @Path("notification_id") String notificationsId,
        @Body RequestOptions requestOptions
    );

    /**
     * Posts a BgmFavorModel body.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/bgm/favor")
    Observable<ApiResponse> bgmAddFavorites(@Body BgmFavorModel entity);

    /**
     * Follow-up page of BgmOriginalBean from a caller-supplied address.
     */
    @GET
    Observable<BgmOriginalBean> bgmAggregateListMore(@Url String url);

    /**
     * bgmId is a boxed Long, so a null id leaves bgm_id out of the query.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/bgm/detail")
    Observable<BgmDetailResponse> getBGMDetail(@Query("bgm_id") Long bgmId);

    /**
     * Posts a ModifyBgmReqBean body.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/bgm/rename")
    Observable<ApiResponse> editBgmName(@Body ModifyBgmReqBean request);

    /**
     * Category list with no arguments.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/categories")
    Observable<List<Category>> getCategoriesInfo();

    /**
     * Create-tab entries with no arguments.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/app/create-tab-list")
    Observable<List<CreateEntranceModel>> getCreateEntranceList();

    /**
     * Generic follow-up page for SongList results.
     */
    @GET
    Observable<SongList> SongMore(@Url String next);

    // 选择封面
    @POST("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/cover")
    Observable<Response<Void>> changeCover(@Path("language") String language, @Path("density") String density, @Path("recording_id") String sm_record_id, @Body Map<String, String> request);

    @Headers("supportQUIC:false")
    @Multipart
    @POST("/api/v17/android/jal/{language}/phone/{density}/recording/image/{recording_id}")
    Observable<ApiResponse> uploadRecordingCover(@Path("recording_id") String recordingId, @Part("cover_img_type") int coverImageType, @Part("cover_image") RequestBody coverImage);

    /**
     * The education calls send the same AddProfileInfoBean body and differ only in the add, del or
     * edit segment.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/profile/edu/add")
    Observable<ApiResponse> addEducation(@Body AddProfileInfoBean data);

    /**
     * Education delete, same body type as addEducation.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/profile/edu/del")
    Observable<ApiResponse> deleteEducation(@Body AddProfileInfoBean data);

    /**
     * Education edit, same body type as addEducation.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/profile/edu/edit")
    Observable<ApiResponse> editEducation(@Body AddProfileInfoBean data);



    /**
     * Career calls follow the same add, del and edit pattern as the education calls.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/profile/career/add")
    Observable<ApiResponse> addCareer(@Body AddProfileInfoBean data);

    /**
     * Career delete, same body type as addCareer.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/profile/career/del")
    Observable<ApiResponse> deleteCareer(@Body AddProfileInfoBean data);

    /**
     * Career edit, same body type as addCareer.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/users/profile/career/edit")
    Observable<ApiResponse> editCareer(@Body AddProfileInfoBean data);

    /**
     * Binds both path segments, unlike favoritePicture or patchAPicture, which leave them unbound.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/delete")
    Observable<ApiResponse> deleteAPicture(@Path("language") String language, @Path("density") String density, @Body PictureRequestBean data);

    /**
     * Returns the raw ResponseBody, which the subscriber must close.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/public")
    Observable<ResponseBody> patchAPicture(@Body PictureRequestBean data);

    /**
     * Posts the shared PictureRequestBean body to the favorite segment.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/favorite")
    Observable<ApiResponse> favoritePicture(@Body PictureRequestBean data);

    /**
     * Posts the shared PictureRequestBean body to the like segment.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/like")
    Observable<ApiResponse> unlikeWithPictureResponse(@Body PictureRequestBean data);

    /**
     * Binds both path segments and posts PictureRequestBean.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/comment_status")
    Observable<ApiResponse> setPictureCommentStatus(@Path("language") String language, @Path("density") String density, @Body PictureRequestBean data);

    /**
     * Same body as the other image calls, sent to the comment like segment.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/comment/like")
    Observable<ApiResponse> likeOrUnlikePictureComment(@Path("language") String language, @Path("density") String density, @Body PictureRequestBean data);

    /**
     * Same body as the other image calls, sent to the comment delete segment.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/comment/delete")
    Observable<ApiResponse> deletePictureComment(@Path("language") String language, @Path("density") String density, @Body PictureRequestBean data);

    /**
     * Same body as the other image calls, sent to the reportshare segment.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/reportshare")
    Observable<ApiResponse> reportShare(
        @Path("language") String language,
        @Path("density") String density, @Body PictureRequestBean data);

    /**
     * Labelled search_all. All four values come from the caller, and page is always sent.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/search/all")
    @Headers("OpApiName:search_all")
    Observable<SearchAllBeanM> searchall(
        @Path("language") String language,
        @Path("density") String density,
        @Query("keyword") String keyword,
        @Query("page") int page
    );

    /**
     * Same query shape as searchall, with results typed as SearchArtistResult.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/search/artists")
    @Headers("OpApiName:search_artists")
    Observable<SearchArtistResult> searchartists(
        @Path("language") String language,
        @Path("density") String density,
        @Query("keyword") String keyword,
        @Query("page") int page
    );

    //image-Gallery
    @GET("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/photos")
    Observable<UserAlbum> photoRecordingAlbum(@Path("language") String language, @Path("density") String density, @Path("recording_id") String recordingId);

    /**
     * A user's album; later pages use photoUserAlbumMore.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/users/{user_id}/photos")
    Observable<UserAlbum> photoUserAlbum(@Path("language") String language, @Path("density") String density, @Path("user_id") String userId);

    /**
     * Follow-up page for photoUserAlbum.
     */
    @GET
    Observable<UserAlbum> photoUserAlbumMore(@Url String nextUrl);

    /**
     * Posts RecordingPhotoInfo and returns an untyped Object.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/photos")
    Observable<Object> photoCreate(@Path("language") String language, @Path("density") String density, @Body RecordingPhotoInfo recordingPhotoInfo);

    /**
     * The whole id list sits in one percent-encoded path segment.
     */
    @DELETE("/api/v17/android/jal/{language}/phone/{density}/photos/{photo_id_list}")
    Observable<Response<Void>> photoDelete(@Path("language") String language, @Path("density") String density, @Path("photo_id_list") String photo_id);

    /**
     * id is a primitive long, so it is always set in the path.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/photos/success/{id}")
    Observable<Response<Void>> photoUploadSuccess(@Path("language") String language, @Path("density") String density, @Path("id") long id);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * Retrofit requires Void for HEAD, and wrapping it in Response exposes the headers and status
     * of the target url.
     */
    @HEAD
    Observable<Response<Void>> getHeadInfo(@Url String url);

    /**
     * Call variant binding all segments. getARecordingRx fetches the same path but fills only
     * recording_id.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}")
    Call<Recordings> getARecording(
        @Path("language") String language,
        @Path("density") String density,
        @Path("recording_id") String recordingId
    );


    /**
     * Observable variant of getARecording that leaves {language} and {density} unbound.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}")
    Observable<Recordings> getARecordingRx(@Path("recording_id") String recordingId);

    /**
     * Gift message feed with the same has_cache flag and reply type as the message feeds above.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/messages/gift")
    Observable<MessageResponseBean> getAggregateGiftMessage(@Query("has_cache") boolean hasCache);

    /**
     * System message feed with the same has_cache flag and reply type.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/messages/system")
    Observable<MessageResponseBean> getAggregateSystemMessage(@Query("has_cache") boolean hasCache);


    /**
     * Labelled feeds_sing_library_artist; returns a list of ArtistBean.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/feeds/sing/library/artist")
    @Headers("OpApiName:feeds_sing_library_artist")
    Observable<List<ArtistBean>> singArtist(
        @Path("language") String language,
        @Path("density") String density
    );

    /**
     * Posts a ContestCanvassRequest body.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/contest/canvass")
    Observable<ApiResponse> notifyMyFriend(@Body ContestCanvassRequest request);

    /**
     * PATCH with a RecordingPublicBean body on the recording's own path.
     */
    @PATCH("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}")
    Observable<ApiResponse> publicRecording(@Path("recording_id") String recordingId, @Body RecordingPublicBean request);

    /**
     * POST adds a favorite, and deleteFavorite sends DELETE to the same path. Both return
     * FavoriteBean.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/favorite")
    Observable<FavoriteBean> postFavorite(@Path("recording_id") String recordingId);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "/api/v17/android/jal/{language}/phone/{density}/recordings/comments", hasBody = true)
    Observable<ApiResponse> deleteComments(
        @Path("language") String language,
        @Path("density") String density,
        @Field("comment_ids") List<String> ids);

    /**
     * Counterpart of postFavorite, sent as DELETE to the same path.
     */
    @DELETE("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/favorite")
    Observable<FavoriteBean> deleteFavorite(@Path("recording_id") String recordingId);

    /**
     * The reply body is discarded; only the status code shows whether the delete succeeded.
     */
    @DELETE("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}")
    Observable<Response<Void>> deleteRecording(@Path("recording_id") String recordingId);

    // LIKE REQUEST
    @POST("/api/v17/android/jal/{language}/phone/{density}/likes/{recording_id}")
    Observable<Response<Void>> likeWithResponse(@Path("recording_id") String recordingId);

    /**
     * Same path as likeWithResponse; DELETE instead of POST reverses the like.
     */
    @DELETE("/api/v17/android/jal/{language}/phone/{density}/likes/{recording_id}")
    Observable<Response<Void>> unlikeWithResponse(@Path("recording_id") String recordingId);


    // REPORT
    @POST("/api/v17/android/jal/{language}/phone/{density}/report/{recording_id}")
    Observable<ApiResponse> report2(
        @Path("language") String language,
        @Path("density") String density,
        @Path("recording_id") String recordingId,
        @Body ReportRequest request
    );

    /**
     * Binds all segments and posts a LiveReportRequest for the room.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/ktv/room/{room_id}/report")
    Observable<ApiResponse> reportLive(
        @Path("language") String language,
        @Path("density") String density,
        @Path("room_id") String roomId,
        @Body LiveReportRequest request
    );

    /**
     * Posts a RecordingInvite body.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/recording/invite/message")
    Observable<ApiResponse> recordingInvite(@Body RecordingInvite request);


    /**
     * The event list is sent in one body, and the raw ResponseBody must be closed by the caller.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/views")
    Call<ResponseBody> view(
        @Path("language") String language,
        @Path("density") String density,
        @Body List<RecordingEventBean> listRequestBean
    );

    /**
     * Posts a DislikeRequest body.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/feeds/dislike")
    Observable<ApiResponse> dislike(@Body DislikeRequest requestBody);

    /**
     * Free-form map body, as with repost.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/contest/vote-alert")
    Observable<VoteAlertBean> voteAlert(@Body Map<String, Object> bodyParams);

    /**
     * Posts an NvInfo body.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/user/nv/edit")
    Observable<ApiResponse> setEighteenPlusContentState(@Body NvInfo info);

    /**
     * Posts a NobleVisibleModel body.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/money/medal/noble-stealth")
    Observable<ApiResponse> setNobleUserAccountIsVisiable(@Body NobleVisibleModel model);

    /**
     * Fetches AdultContentModel with no arguments.
     */
    @GET("/api/v17/android/jal/{language}/phone/{density}/app/setting/config")
    Observable<AdultContentModel> getEighteenPlusSettingConfig();

    /**
     * Posts an SMReportEntity body and returns ApiResponse. The path segments stay unbound.
     */
    @POST("/api/v17/android/jal/{language}/phone/{density}/error/report")
    Observable<ApiResponse> errorReport(@Body SMReportEntity errorReport);
}
