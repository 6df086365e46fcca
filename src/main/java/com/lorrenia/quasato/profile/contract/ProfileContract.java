/*
 * Defines the view and presenter contracts for the profile screens, plus the medal-tap callback.
 * View2 is driven by a presenter built on BasePresenter<View2>. The presenter loads the user from
 * an intent, uploads cropped avatars, saves edited fields and answers back through View2's show
 * and on methods. View and MedalCallback declare the medal editor's side.
 */
package com.lorrenia.quasato.profile.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.BaseView;
import com.lorrenia.quasato.bean.AddProfileInfoBean;
import com.lorrenia.quasato.general.bean.MedalDataEntity;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.user.model.UserModel;

public interface ProfileContract {
    /**
     * Receives every result of the edit-profile presenter. Errors arrive as a string resource id,
     * a failure string, a server message or a privacy error, depending on the request.
     */
    interface View2 extends BaseView {
        void showAvatar(Bitmap avatar);

        void showUser(UserModel user);

        void showMessageRes(int id);

        void showFailure(String failStr);

        void showErrorMessage(String error);

        void showPrivacyError(String error);

        void setInvisibleResult(boolean invisible);

        void onProfileSaved();

        void onProfileUpdated();

        void onProfileAdded();
    }

    /**
     * handleIntent is expected to run before the other methods, since they work on the user it
     * loads.
     */
    abstract class Presenter extends BasePresenter<View2> {
        public abstract void handleIntent(Intent intent);

        public abstract void loadUser();

        public abstract void handleCropResult(Intent data);

        public abstract void saveProfile(String stageName, String signature, int gender, String birthday, int maritalStatus, String hometown);

        public abstract UserModel getUser();

        public abstract void addProfileInfo(AddProfileInfoBean addProfileInfoBean);

        public abstract UserAlbum getUserAlbum();

        public abstract void updateProfileInfo(AddProfileInfoBean updateEducationBean);

        public abstract void setProfileInvisible(boolean invisible);

        /**
         * Returns true when any given field differs from the loaded user.
         */
        public abstract boolean hasProfileChanged(String stageName, String photos, String signature, int gender, String birthday, int maritalStatus, String hometown);
    }

    /**
     * The medal editor's screen (ProfileMedalActivity).
     */
    interface View extends BaseView {
    }

    /**
     * What the profile header (OverviewFragment) tells the medal editor when a shown medal is tapped.
     */
    interface MedalCallback {
        /**
         * The flag passed in tells whether a medal animation is starting.
         */
        void setAnimating(boolean isAnimationStart);

        void onMedalSelected(MedalDataEntity userMedalData);
    }
}
