/*
 * Backs the edit-profile screen. handleIntent must run first, because it takes the UserModel from
 * the launching intent, and every later method reads or changes that user. Requests are sent
 * through the application's ApiClient on the io scheduler and their results are handled on the
 * main thread, where each outcome is forwarded to a View2 callback. After a successful avatar
 * upload or profile save, the presenter updates the in-memory user, posts a ProfileUpdateEvent and
 * stores the user in UserManager2 as the current user. The education and career calls only relay
 * success or failure to the view.
 */
package com.lorrenia.quasato.profile.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.utils.BitmapUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.PhotoPickerUtil;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.framework.utils.rx.RxObserver;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.AddProfileInfoBean;
import com.lorrenia.quasato.bean.ImageUploadBean;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.placeholder.ProfileUpdateEvent;
import com.lorrenia.quasato.profile.contract.ProfileContract;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfilePresenter extends ProfileContract.Presenter {

    /**
     * Taken from the application singleton once, when the presenter is created.
     */
    ApiClient api = QuasaToApplication.getInstance().getApiClient();

    /**
     * Set only by handleIntent. It is changed in place after successful saves, so the same object
     * is what gets posted and stored as the current user.
     */
    public UserModel user;

    @Override
    public void handleIntent(Intent intent) {
        // Reads the extra named "key_user". When it is missing the view is told, but user stays
        // null, and later calls that read its fields will fail.
        user = intent.getParcelableExtra("key_user");
        if (user == null) {
            getView().showFailure("getExtra data error");
        }
    }

    @Override
    public Class getViewClass() {
        return ProfileContract.View2.class;
    }

    @Override
    public void loadUser() {
        getView().showUser(user);
    }

    @Override
    public void handleCropResult(Intent data) {
        // The crop result URI is decoded into a bitmap. Only a bitmap that decodes leads to an
        // upload; a null one shows the upload-failed message instead.
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        final Uri resultUri = result.getUri();
        final Bitmap bitmap = PhotoPickerUtil.loadBitmapFromUri(QuasaToApplication.getContext(), resultUri);
        if (null != bitmap) {
            uploadAvatar(resultUri, bitmap);
        } else {
            getView().showMessageRes(R.string.failed_to_upload);
        }
    }

    /**
     * 上传头像到服务器
     */
    private void uploadAvatar(final Uri resultUri, final Bitmap bitmap) {
        // The bitmap is sent Base64-encoded inside an ImageUploadBean labelled image/jpeg with the
        // type "profile".
        String imgBase64 = BitmapUtils.bitmapToBase64(bitmap);
        ImageUploadBean upLoadImage = new ImageUploadBean(imgBase64, "image/jpeg", "profile");
        String userId = UserManager2.INSTANCE.getCurrentUserId();
        RxObserver<ApiResponse> avatarUploadCallback = new RxObserver<ApiResponse>() {

            @Override
            public void onComplete() {
                LogUtils2.debug("load history finish");
            }

            @Override
            public void onNext(ApiResponse noBodyEntity) {
                LogUtils2.debug("me", "mUser=" + user);
                if (null != user) {
                    // The user's avatar is set to the local crop URI string, not to a server URL,
                    // before the update is broadcast and stored.
                    user.avatar = resultUri.toString();
                    postUserUpdate(user);
                    UserManager2.INSTANCE.setCurrentUser(user);
                }
                getView().showAvatar(bitmap);
            }

            @Override
            public void onError(Throwable e) {
                Log.d("me", "onFailure mUser=" + user);
                getView().showMessageRes(R.string.failed_to_upload);
            }

        };
        // The emitter is never used. The API call reports straight to avatarUploadCallback, which
        // is also this Observable's subscriber. An empty current user id is sent as "".
        Observable.<ApiResponse>create(subscriber -> api.uploadUserImage(TextUtils.isEmpty(userId) ? "" : userId, upLoadImage, avatarUploadCallback))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(avatarUploadCallback);

        // Kept in uploadDisposables. The other requests in this class are not.
        uploadDisposables.add(avatarUploadCallback.getDisposable());
    }

    /**
     * Null is ignored. Otherwise EventBus subscribers (the Me tab, the feeds) receive a ProfileUpdateEvent carrying this
     * user.
     */
    public void postUserUpdate(UserModel updatedUser) {
        if (updatedUser != null) {
            ProfileUpdateEvent event = new ProfileUpdateEvent(updatedUser);
            com.lorrenia.framework.utils.cache.EventBus.getInstance().post(event);
        }
    }

    @Override
    public boolean hasProfileChanged(String stageName, String photos, String signature, int gender, String birthday, int marital, String hometown) {
        boolean hasChanged = false;
        try {
            hasChanged = !(stageName.equals(user.stageName)
                    && signature.equals(user.signature)
                    && gender == user.gender
                    && birthday.equals(user.birthday)
                    && marital == user.maritalStatus
                    && hometown.equals(user.hometown));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasChanged;
    }

    @Override
    public UserModel getUser() {
        return user;
    }

    @Override
    public UserAlbum getUserAlbum() {
        return AlbumManager.getInstance().getUserAlbum();
    }

    @Override
    public void setProfileInvisible(final boolean invisible) {

        // Sent as a JSON body of the form {"user_id": ..., "is_invisible": true or false}.
        MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("application/json; charset=utf-8");
        JSONObject job = new JSONObject();

        try {
            job.put("user_id", user.userID);
            job.put("is_invisible", invisible);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, job.toString());

        // On success the view receives the requested flag, not a value read from the response.
        api.updateBirthdayState(requestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse noBodyEntity) {
                        getView().setInvisibleResult(invisible);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onApiError(int code, String message) {
                        getView().showPrivacyError(message);
                    }

                    @Override
                    public void onNetworkError() {
                        getView().showPrivacyError(ResourceUtils.getString(R.string.network_error));
                    }
                });

    }

    @Override
    public void saveProfile(final String stageName, final String signature, final int gender, final String birthday,
                            final int maritalStatus, final String hometown) {
        LogUtils2.debug("upload profile");
        // An empty stage name stops the save before any request is built.
        if (TextUtils.isEmpty(stageName)) {
            getView().showMessageRes(R.string.user_warning_empty);
            return;
        }
        JSONObject job = new JSONObject();
        try {
            // Only changed fields are added. For example, if only gender differs, the body is
            // {"gender": 2, "signature": "..."}.
            if (!user.stageName.equals(stageName)) {
                job.put("stage_name", stageName);
            }
            if (user.gender != gender) {
                job.put("gender", gender);
            }

            if (!user.birthday.equals(birthday)) {
                job.put("birthday", birthday);
            }

            if (user.maritalStatus != maritalStatus) {
                job.put("marital_status", maritalStatus);
            }
            if (!user.hometown.equals(hometown)) {
                job.put("hometown", hometown);
            }

            // The signature is always sent, even when it is unchanged.
            job.put("signature", signature);

        } catch (JSONException e) {
            // A JSON failure is only logged, and the body is still sent with whatever fields were
            // added before it.
            LogUtils.error("save profile error: " + e);
        }

        MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, job.toString());

        // The request targets the id that UserManager2 holds, not user.userID. An empty id is sent
        // as "".
        String userId = UserManager2.INSTANCE.getCurrentUserId();
        sendProfileUpdate(TextUtils.isEmpty(userId) ? "" : userId, requestBody, stageName, signature, gender, birthday, maritalStatus, hometown);
    }

    /**
     * The field values are passed along so the in-memory user is updated only after the server
     * accepts them.
     */
    private void sendProfileUpdate(String userId, RequestBody requestBody, String stageName, String signature, int gender, String birthday, int maritalStatus, String hometown) {
        api.updateProfile(userId, requestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse noBodyEntity) {
                        LogUtils2.debug("upload success");
                        // Every field is copied, not just the ones sent. This happens before the
                        // event is posted, so subscribers and UserManager2 see the new values.
                        user.stageName = stageName;
                        user.signature = signature;
                        user.gender = gender;
                        user.birthday = birthday;
                        user.maritalStatus = maritalStatus;
                        user.hometown = hometown;
                        postUserUpdate(user);
                        UserManager2.INSTANCE.setCurrentUser(user);
                        getView().onProfileSaved();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onApiError(int code, String message) {
                        switch (code) {
                            // These three codes show the stage-name-taken string when the server
                            // gives no message. Every other code shows the unknown-error string in
                            // that case. A non-empty server message is shown as is for any code.
                            case 102005:
                            case 102006:
                            case 102035:
                                getView().showErrorMessage(StringUtils.isEmpty(message) ? ResourceUtils.getString(R.string.edit_profile_stagename_taken) : message);
                                break;
                            default:
                                getView().showErrorMessage(StringUtils.isEmpty(message) ? ResourceUtils.getString(R.string.tip_unknown_error) : message);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        getView().showMessageRes(R.string.network_error);
                    }
                });
    }

    @Override
    public void addProfileInfo(AddProfileInfoBean addProfileInfoBean) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                getView().onProfileAdded();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                getView().showFailure(message);
            }

            @Override
            public void onNetworkError() {
                getView().showFailure("onNetError");
            }
        };
        // The bean and subscriber go to the API client's deleteEducation call. Success reaches the
        // view as onProfileAdded.
        api.deleteEducation(addProfileInfoBean, subscriber);

    }

    @Override
    public void updateProfileInfo(AddProfileInfoBean addProfileInfoBean) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                getView().onProfileUpdated();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onApiError(int code, String message) {
                getView().showFailure(message);
            }

            @Override
            public void onNetworkError() {
                getView().showFailure("onNetError");
            }
        };
        // The bean goes to deleteCareer. Success reaches the view as onProfileUpdated.
        api.deleteCareer(addProfileInfoBean, subscriber);
    }


    /**
     * Holds only the avatar upload subscriptions.
     */
    private io.reactivex.disposables.CompositeDisposable uploadDisposables = new io.reactivex.disposables.CompositeDisposable();
}
