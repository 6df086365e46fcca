/*
 * Declares user-related HTTP endpoints as a Retrofit interface; each method returns an RxJava
 * Observable that makes the call and emits the parsed response type. The fixed paths share a
 * versioned prefix with {flavor}, {language} and {density} segments, which no parameter here
 * binds. Only {user_id}, {type} and {follow_id} are filled through @Path. Methods that take @Url
 * get a full URL from the caller instead of a fixed path. Request bodies are model objects, or the
 * gzipped NetworkRequestBody built by ContactsDataModel.
 */
package com.lorrenia.quasato.user.network;

import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.network.model.NetworkRequestBody;
import com.lorrenia.quasato.user.connect.bean.InsideDataModel;
import com.lorrenia.quasato.user.guide.ContentLanguageModel;
import com.lorrenia.quasato.user.guide.NuxLanguageItem;
import com.lorrenia.quasato.user.guide.model.GenderUpdateModel;
import com.lorrenia.quasato.user.level.LevelUpInfoModel;
import com.lorrenia.quasato.user.level.UserLevelModel;
import com.lorrenia.quasato.user.level.reward.ActivateDecorationRequestBean;
import com.lorrenia.quasato.user.level.reward.RewardResponseBean;
import com.lorrenia.quasato.user.model.AdultContentModel;
import com.lorrenia.quasato.user.model.AnonymousLoginModel;
import com.lorrenia.quasato.user.model.AvatarImageModel;
import com.lorrenia.quasato.user.model.BlockUserModel;
import com.lorrenia.quasato.user.model.CheckEmailModel;
import com.lorrenia.quasato.user.model.CheckInPageModel;
import com.lorrenia.quasato.user.model.CheckInResultModel;
import com.lorrenia.quasato.user.model.ChildBuyStatusModel;
import com.lorrenia.quasato.user.model.DeepLinkModel;
import com.lorrenia.quasato.user.model.DeviceRequest;
import com.lorrenia.quasato.user.model.EditProfileModel;
import com.lorrenia.quasato.user.model.FollowListModel;
import com.lorrenia.quasato.user.model.FollowModel;
import com.lorrenia.quasato.user.model.FollowResult;
import com.lorrenia.quasato.user.model.GuestContactsModel;
import com.lorrenia.quasato.user.model.LoginModel;
import com.lorrenia.quasato.user.model.LoginRespResult;
import com.lorrenia.quasato.user.model.NextStepModel;
import com.lorrenia.quasato.user.model.NvInfo;
import com.lorrenia.quasato.user.model.RecommendFriendModel;
import com.lorrenia.quasato.user.model.RegisterModel;
import com.lorrenia.quasato.user.model.RegisterUserInfoModel;
import com.lorrenia.quasato.user.model.SuggestStageNameModel;
import com.lorrenia.quasato.user.model.UserEmail;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.vip.ShowPurchaseVipModel;
import com.lorrenia.quasato.user.vip.VipPromotion;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Takes no arguments; the request carries only what is added outside this interface.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/user/third")
    Observable<RegisterUserInfoModel> getRegisterUserInfo();

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/stagename/suggest")
    Observable<SuggestStageNameModel> getSuggestStageName(@Query("stagename") String stagename);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/vip/invited-page")
    Observable<VipPromotion> getVipPromotion(@Query("vip_invite_user_id") String vipUserId);

    /**
     * The caller passes the whole URL, and every call also carries the fixed header
     * OpApiName:user_profile.
     */
    @GET
    @Headers("OpApiName:user_profile")
    Observable<UserModel> getUserInfo(@Url() String url);

    /**
     * The {user_id} segment is bound from followeeId, and the id list goes in the body, so one
     * request covers any number of ids.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/followees/user_ids")
    Observable<ApiResponse> multiFollow(@Path("user_id") String followeeId, @Body List<String> followerIds);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/friending/{type}")
    Observable<InsideDataModel> getInsideFriendList(@Path("type") String type);

    /**
     * The whole URL comes from the caller; unlike getInsideFriendList, no {type} is bound here.
     */
    @GET
    Observable<InsideDataModel> getMoreInsideFriendList(@Url String url);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/followers")
    Observable<FollowListModel> getFollowers(@Path("user_id") String userId);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/followees")
    Observable<FollowListModel> getFollowees(@Path("user_id") String userId);

    /**
     * This method and getMoreFollowees take a caller-supplied URL, while getFollowers and
     * getFollowees build theirs from the user id.
     */
    @GET
    Observable<FollowListModel> getMoreFollowers(@Url String url);

    @GET
    Observable<FollowListModel> getMoreFollowees(@Url String url);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/friending/invitable")
    Observable<GuestContactsModel> getGuestContacts();

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/user/nv/edit")
    Observable<ApiResponse> updateNvType(@Body NvInfo nvInfo);

    /**
     * Carries the fixed header OpApiName:anonymous. It returns the same LoginRespResult type as
     * register and login.
     */
    @Headers("OpApiName:anonymous")
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/anonymous")
    Observable<LoginRespResult> anonymousLogin(@Body AnonymousLoginModel anonymousLoginModel);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/register")
    Observable<LoginRespResult> register(@Body RegisterModel model);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/login")
    Observable<LoginRespResult> login(@Body LoginModel model);

    /**
     * Two request headers carry the arguments. The value passed as mEmail goes into the
     * oauthTokenSecret header, and the DeviceRequest is the body.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/quick-login")
    Observable<ApiResponse> quickLogin(
            @Header("accessToken") String accessToken,
            @Header("oauthTokenSecret") String mEmail,
            @Body DeviceRequest mBody
    );

    /**
     * The body is sent as given, e.g. the gzip bytes and application/gzjson media type from
     * ContactsDataModel.toTypedByteArray. The supportQUIC:false header is added to every call.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/contacts")
    @Headers("supportQUIC:false")
    Observable<ApiResponse> uploadContacts(@Body NetworkRequestBody bodyTypedByteArray);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/password/lost")
    Observable<ApiResponse> forgetPassword(@Body UserEmail model);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/profile/edit")
    Observable<ApiResponse> editProfile(@Body EditProfileModel model);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/checkEmail")
    Observable<CheckEmailModel> checkEmail(@Query("email") String email, @Query("email_token") String emailToken);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/child/email/submit")
    Observable<ApiResponse> uploadEmailAddress(@Body UserEmail model);

    /**
     * page and is_nv are boxed so that null leaves them out. E.g. source "nux", page 2, is_nv null
     * and content_language "en" give ?source=nux&page=2&content_language=en. A non-null Boolean is
     * sent as "true" or "false".
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/friends/recommend")
    Observable<RecommendFriendModel> getPYMKList(@Query("source") String source,
                                        @Query("page") Integer page,
                                        @Query("is_nv") Boolean is_nv,
                                        @Query("content_language") String contentLanguage);
    /**
     * Both the URL and the FollowModel body come from the caller, so the target user is not bound
     * through a path segment here.
     */
    @POST
    Observable<FollowResult> followUser(@Url String url, @Body FollowModel followModel);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/friending/follow_all/{type}")
    Observable<ApiResponse> followAllInsideFriend(@Path("type") String type);

    /**
     * Both path segments are needed: the user whose followee list is changed and the followed id
     * to remove. This call also sends supportQUIC:false.
     */
    @DELETE("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/followees/{follow_id}")
    @Headers("supportQUIC:false")
    Observable<ApiResponse> unfollowUser(@Path("user_id") String userId, @Path("follow_id") String followId);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/child/buy/status")
    Observable<ApiResponse> buyStatus(@Body ChildBuyStatusModel requestBody);

    /**
     * The body is the nested NextStepModel.OnboardingStep, while the response is the outer
     * NextStepModel.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/nux")
    Observable<NextStepModel> postNextStepRequest(@Body NextStepModel.OnboardingStep step);

    /**
     * Uses PUT, unlike the other write endpoints here, with the user id in the path and the image
     * model as body.
     */
    @PUT("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/images")
    Observable<ApiResponse> uploadAvatar(@Path("user_id") String userId, @Body AvatarImageModel avatarImageModel);

    /**
     * Each argument becomes a query parameter via its toString, e.g. pixel_ratio 2.0f is sent as
     * "2.0". Null arguments are left out.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/deep-link")
    Observable<DeepLinkModel> getDeepLink(@Query("resolution") String resolution,
                                 @Query("pixel_ratio") Float pixel_ratio,
                                 @Query("GPS") String GPS,
                                 @Query("ip") String ip,
                                 @Query("os") String os,
                                 @Query("os_version") String os_version
    );

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/app/setting/config")
    Observable<AdultContentModel> getEighteenPlusSetting();

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/check-in/page")
    Observable<CheckInPageModel> getCheckInPageData();

    /**
     * The POST has no body or parameters, so the endpoint and the added request data decide the
     * result.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/check-in/check-in")
    Observable<CheckInResultModel> checkIn();

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/decoration")
    Observable<ApiResponse> activeDecoration(@Body ActivateDecorationRequestBean bean);

    /**
     * The response is parsed as a top-level JSON array into a list of RewardResponseBean.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/reward_list")
    Observable<List<RewardResponseBean>> getRewardInfo();

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/level")
    Observable<UserLevelModel> getUserLevelInfo();

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/language")
    Observable<ContentLanguageModel> getContentLanguage(@Query("type") String type);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/gender/update")
    Observable<ApiResponse> updateGender(@Body GenderUpdateModel genderUpdateModel);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/language/update")
    Observable<ApiResponse> updateContentLanguage(@Body NuxLanguageItem nuxLanguageItem);

    /**
     * The user to block is taken from the path, and further details travel in the BlockUserModel
     * body.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/block")
    Observable<ApiResponse> blockUser(@Path("user_id") String userId, @Body BlockUserModel blockUserModel);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/purchases/show")
    Observable<ShowPurchaseVipModel> isShowPurchaseVipDialog();

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/level-up-info")
    Observable<LevelUpInfoModel> getLevelUpInfo();
}
