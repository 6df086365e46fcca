/*
 * Renders the profile header for one user: an avatar with optional pendant, a name with level, VIP
 * and noble styling, a verification line, a guardian-angel badge, a row of medals, and either a
 * static background image or an auto-playing photo album. The host pushes data in through
 * setUserModel and setMedalList, and each rebuilds its views from the current fields. Album
 * playback follows resume, pause, destroy and the visibility hint. Event-bus subscriptions refresh
 * the avatar, album and level when those change elsewhere, and view clicks are forwarded to a
 * listener the host supplies.
 */
package com.lorrenia.quasato.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.base.TrackedFragment2;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.album.AlbumLoader;
import com.lorrenia.quasato.general.album.mv.AlbumMvController;
import com.lorrenia.quasato.general.album.mv.AlbumView;
import com.lorrenia.quasato.general.bean.MedalDataEntity;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.dialog.AlertDialogs;
import com.lorrenia.quasato.general.placeholder.AlbumUpdatedEvent;
import com.lorrenia.quasato.profile.contract.ProfileContract;
import com.lorrenia.quasato.profile.event.AvatarChangedEvent;
import com.lorrenia.quasato.profile.medaledit.adapter.MedalShowListAdapter;
import com.lorrenia.quasato.profile.medaledit.activity.ProfileMedalActivity;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.level.reward.LevelRewardEvent;
import com.lorrenia.quasato.user.model.UserLevelChangedEvent;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;
import com.lorrenia.quasato.user.view.ProfileUserNameView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OverviewFragment extends TrackedFragment2 implements View.OnClickListener {

    @BindView(R.id.lyt_overview) protected View mLytOverview;
    @BindView(R.id.img_avatar) protected BadgeAvatarView mImgAvatar;
    @BindView(R.id.abm_album) protected AlbumView mAbmAlbum;
    @BindView(R.id.view_background) protected ImageView mIvBackground;
    @BindView(R.id.medal_recyclerView) protected RecyclerView mMedalRecyclerView;
    @BindView(R.id.tv_user_name) protected ProfileUserNameView mTvUserName;
    @BindView(R.id.tv_signature) protected TextView mTxtSignature;

    @BindView(R.id.iv_guardian_angel) protected CircleImageView mGuardianAngelImageView;
    @BindView(R.id.guardian_angel_layout) protected FrameLayout mGuardianAngelLayout;

    /**
     * Filled by the members injector invoked from onCreate.
     */
    protected AppPreferences appDataUtils;

    protected UserModel userModel;
    /**
     * Set while an album request is in flight, so loadAlbum ignores repeat calls until the
     * callback clears it.
     */
    private boolean albumLoading;
    private static final String TAG = "OverviewFragment";
    private AlbumMvController albumPresenter;
    private List<MedalDataEntity> medalList;
    protected View.OnClickListener clickListener;
    protected ProfileContract.MedalCallback medalCallback;
    /**
     * Number of medal slots; updateMedals sizes its slot array to this, so a medal list longer
     * than five makes the copy loop throw, and the exception is only logged.
     */
    private int medalCount = 5;
    private int vipLevel = 1;
    public MedalShowListAdapter medalAdapter;

    public static OverviewFragment newInstance() {
        return new OverviewFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection and subscriptions happen once per instance, before any view exists, so the
        // subscribed handlers must cope with views that are not bound yet.
        QuasaToApplication.getAppComponent().inject(this);
        subscribeEvents();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overview, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Everything else that uses the controller checks it for null, because lifecycle and
        // visibility callbacks can arrive before this point.
        albumPresenter = new AlbumMvController((TrackedActivity) getActivity(), mAbmAlbum);
        albumPresenter.setProgressVisible(false).setMaskResource(R.drawable.drawable_me_header_nogradient_bg);
        mLytOverview.setOnClickListener(this);
        mIvBackground.setOnClickListener(this);
        mAbmAlbum.setOnClickListener(this);
        mGuardianAngelLayout.setOnClickListener(this);
        mImgAvatar.setOnClickListener(this);
        mTxtSignature.setOnClickListener(this);
        // This replaces the listener set on the line above, so signature taps open the
        // verification dialog instead of reaching clickListener.
        mTxtSignature.setOnClickListener(v-> showVerifyDialog(userModel));
        // On this event the name view is given the stored vipLevel.
        addDisposable(UserManager2.INSTANCE.observeFollowSuccess().subscribe(rechargeVIPSuccessEvent -> {
            mTvUserName.setVipLevel(vipLevel);
        }));

        // Level changes arrive on the main thread and are applied only when they concern the user
        // shown here; the model is updated as well, so a later rebind keeps the new level.
        addDisposable(EventBus.getInstance().toObservable(UserLevelChangedEvent.class).compose(CacheTransformers.getIoMainTransformer()).subscribe(event -> {
            if (userModel != null && event != null && userModel.userID != null && userModel.userID.equals(event.getUserId())) {
                userModel.userLevel = event.getLevel();
                mTvUserName.setLevel(userModel.userLevel);
            }

        }));
        // Binds whatever userModel is already set; before any setUserModel call this resets the
        // header to its empty state.
        updateUserInfo();
    }

    @Override public void onResume() {
        super.onResume();
        if (albumPresenter != null) {
            albumPresenter.resume();
        }
    }

    @Override public void onPause() {
        if (albumPresenter != null) {
            albumPresenter.pause();
        }
        super.onPause();
    }

    @Override public void onDestroy() {
        if (albumPresenter != null) {
            albumPresenter.release();
        }
        super.onDestroy();
    }

    /**
     * Can be called before the view exists, while albumPresenter is still null, and then does
     * nothing; playback can still start later through updateAlbum.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (albumPresenter != null) {
            if (isVisibleToUser) {
                if (!albumPresenter.isPlaying()) {
                    albumPresenter.start();
                }
            } else {
                albumPresenter.stop();
            }
        }
    }

    /**
     * Clicks from the header views and from the anchor-level icon in the name view are all
     * forwarded to clickListener when one is set.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_name_view_iv_anchor_level:
                UserManager2.INSTANCE.getCurrentUser();
                break;
        }
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setMedalCallback(ProfileContract.MedalCallback medalCallback) {
        this.medalCallback = medalCallback;
    }

    /**
     * Requires onViewCreated to have run, since the album view and controller are used without
     * checks. An empty backgroundImage selects the album, with coverImage (or, failing that, the
     * avatar) as its cover, and starts loading photos; otherwise the static image is shown and the
     * album is hidden. The Get VIP prompt shows only on the signed-in user's own profile.
     */
    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
        if (userModel != null) {
            if (TextUtils.isEmpty(userModel.backgroundImage)) {
                mAbmAlbum.setVisibility(View.VISIBLE);
                mIvBackground.setVisibility(View.GONE);
                String avatar = !TextUtils.isEmpty(userModel.coverImage) ? userModel.coverImage : userModel.avatar;
                albumPresenter.setCover(avatar, R.drawable.drawable_me_header_bg, true);
                loadAlbum();
            }else{
                mAbmAlbum.setVisibility(View.GONE);
                mIvBackground.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(userModel.backgroundImage).into(mIvBackground);
            }
            mTvUserName.setShowGetVip(UserManager2.INSTANCE.isCurrentUser(userModel.userID));
        }else{
            mTvUserName.setShowGetVip(false);
        }
        updateUserInfo();
    }

    /**
     * A non-null albumPresenter means onViewCreated has run, so the bound views exist.
     */
    public void showBlackBackground() {
        if (albumPresenter != null) {
            mAbmAlbum.setVisibility(View.GONE);
            mIvBackground.setVisibility(View.VISIBLE);
            mIvBackground.setBackgroundColor(ResourceUtils.getColor(R.color.black));
        }
    }

    public void setMedalList(List<MedalDataEntity> list) {
        this.medalList = list;
        updateMedals();
    }

    /**
     * Skipped while the fragment is detached. With no user, the avatar is blanked and the name,
     * medals and guardian badge are hidden.
     */
    private void updateUserInfo() {
        if (!isAdded()) {
            return;
        }
        if (userModel == null) {
            mImgAvatar.setAvatarWithBadge("", -1, "", 0);
            mGuardianAngelLayout.setVisibility(View.GONE);
            mIvBackground.setBackground(null);
            mMedalRecyclerView.setVisibility(View.GONE);
            mTvUserName.setVisibility(View.GONE);
        } else {
            mMedalRecyclerView.setVisibility(View.VISIBLE);
            mTvUserName.setVisibility(View.VISIBLE);
            // The guardian badge needs both the angel info and its userId.
            if (userModel.angelsInfo != null && userModel.angelsInfo.userId != null) {
                mGuardianAngelLayout.setVisibility(View.VISIBLE);
                ImageLoader.with(this)
                        .load(userModel.angelsInfo.profileImage)
                        .circleCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.singer_place_holder)
                        .into(mGuardianAngelImageView);
            } else {
                mGuardianAngelLayout.setVisibility(View.GONE);
            }
            mImgAvatar.setAvatarWithBadge(userModel.avatar, -1, getPendantUrl(),getPendantType());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Without a pendant the bare avatar is pinned to the start edge with a 6dp left margin
            // and a 25dp bottom margin; with a pendant it is centred.
            if (StringUtils.isEmpty(getPendantUrl())) {
                params.gravity = Gravity.START;
                params.leftMargin = ResourceUtils.dpToPxInt(6);
                params.bottomMargin = ResourceUtils.dpToPxInt(25);
            } else {
                params.gravity = Gravity.CENTER;
            }
            mImgAvatar.getMUserAvatar().setLayoutParams(params);
            mTvUserName.bindData(userModel.stageName, userModel.userLevel,  userModel.vipLevel, userModel.anchorLevelModel != null ? userModel.anchorLevelModel.levelIconUrl : "", userModel.anchorLevelModel != null && userModel.anchorLevelModel.isOpenAnchorLevel, userModel.sId);
            // Noble styling needs both flags; when they are set but nobleUserModel is null, the
            // name view keeps whatever noble styling it already had.
            if (userModel.isNoble && userModel.isNobleVisiable) {
                if (userModel.nobleUserModel != null) {
                    mTvUserName.setNobleUserImg(userModel.nobleUserModel.nobleImage);
                    mTvUserName.setColors(userModel.userNameColorModel.baseColor, userModel.userNameColorModel.lightColor);
                    mTvUserName.setColorAnimationStart(true);
                    LogUtils2.debug(TAG, "init setColorAnimationStart:true");
                }
            } else {
                mTvUserName.setNobleUserImg("");
                mTvUserName.setColorAnimationStart(false);
            }

            mTvUserName.setOnAnchorLevelClickListener(this);
            VerifiedInfoModel verifiedInfoModel = userModel.verifiedInfo;
            LinearLayout.LayoutParams signLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Without a pendant the name is pulled up by a negative 20dp top margin.
            if (StringUtils.isEmpty(getPendantUrl())) {
                nameLp.setMargins(0, ResourceUtils.dpToPxInt(-20), 0, 0);
            }else{
                nameLp.setMargins(0, 0, 0, 0);
            }
            mTvUserName.setLayoutParams(nameLp);
            if (verifiedInfoModel != null) {
                // The text is set before the type is checked, so it is in place even if the line
                // ends up hidden; an empty description falls back to a default message.
                mTxtSignature.setText(TextUtils.isEmpty(verifiedInfoModel.verifiedDesc) ? getString(R.string.profile_verify_dialog_default_message) : ResourceUtils.wrapBidi(verifiedInfoModel.verifiedDesc));
                // Integer.valueOf(n).equals tolerates a null verifiedType, which falls through to
                // the hidden case. Types 1 to 4 pick the red, blue, orange or person icon in the
                // order 2, 1, 3, 4 below and use a 16dp top margin; any other value hides the line
                // and uses 40dp.
                if (Integer.valueOf(2).equals(verifiedInfoModel.verifiedType)) {
                    mTxtSignature.setVisibility(View.VISIBLE);
                    signLp.setMargins(ResourceUtils.dpToPxInt(50), ResourceUtils.dpToPxInt(16), ResourceUtils.dpToPxInt(50), 0);
                    mTxtSignature.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_verified_signature_red, 0, 0, 0);
                } else if (Integer.valueOf(1).equals(verifiedInfoModel.verifiedType)) {
                    mTxtSignature.setVisibility(View.VISIBLE);
                    signLp.setMargins(ResourceUtils.dpToPxInt(50), ResourceUtils.dpToPxInt(16), ResourceUtils.dpToPxInt(50), 0);
                    mTxtSignature.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_verified_signature_blue, 0, 0, 0);
                } else if (Integer.valueOf(3).equals(verifiedInfoModel.verifiedType)) {
                    mTxtSignature.setVisibility(View.VISIBLE);
                    signLp.setMargins(ResourceUtils.dpToPxInt(50), ResourceUtils.dpToPxInt(16), ResourceUtils.dpToPxInt(50), 0);
                    mTxtSignature.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_verified_signature_orange, 0, 0, 0);
                } else if (Integer.valueOf(4).equals(verifiedInfoModel.verifiedType)) {
                    mTxtSignature.setVisibility(View.VISIBLE);
                    signLp.setMargins(ResourceUtils.dpToPxInt(50), ResourceUtils.dpToPxInt(16), ResourceUtils.dpToPxInt(50), 0);
                    mTxtSignature.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_verified_signature_person, 0, 0, 0);
                } else {
                    mTxtSignature.setVisibility(View.GONE);
                    signLp.setMargins(ResourceUtils.dpToPxInt(50), ResourceUtils.dpToPxInt(40), ResourceUtils.dpToPxInt(50), 0);
                }
            } else {
                mTxtSignature.setVisibility(View.GONE);
                signLp.setMargins(ResourceUtils.dpToPxInt(50), ResourceUtils.dpToPxInt(40), ResourceUtils.dpToPxInt(50), 0);
            }
            mTxtSignature.setLayoutParams(signLp);
        }
    }

    /**
     * Example: with two medals that have images, slots 0 and 1 hold them and slots 2 to 4 stay
     * blank entities. On the medal edit page for the signed-in user all five slots are shown, so
     * empty ones can be filled; elsewhere only the two with images appear. Any exception,
     * including one from a null userModel or too many medals, stops the rebuild and is only
     * logged.
     */
    private void updateMedals() {
        try {
            MedalDataEntity[] tempArr = new MedalDataEntity[medalCount];
            for (int i = 0; i < medalCount; ++i) {
                tempArr[i] = new MedalDataEntity();
            }
            // On the main and profile screens an empty list hides the row entirely; other hosts
            // still show it.
            if ((getActivity() instanceof MainActivity || getActivity() instanceof ProfileActivity) && MapUtils.isEmpty(medalList)) {
                mMedalRecyclerView.setVisibility(View.GONE);
            } else {
                mMedalRecyclerView.setVisibility(View.VISIBLE);
                if (!MapUtils.isEmpty(medalList)) {
                    for (int i = 0; i < medalList.size(); i++) {
                        tempArr[i] = medalList.get(i);
                    }
                }
                boolean isEdit = false;
                List<MedalDataEntity> targetList = new ArrayList<>();
                if (getActivity() instanceof ProfileMedalActivity && UserManager2.INSTANCE.isCurrentUser(userModel.userID)) {
                    // 奖章编辑页展示全部5个奖章位置
                    isEdit = true;
                    for (int i = 0; i < medalCount; ++i) {
                        // With no medals at all, every slot is reset to a fresh blank entity.
                        if (MapUtils.isEmpty(medalList)) {
                            // 用户无奖章时补充数据
                            tempArr[i] = new MedalDataEntity();
                        }
                    }
                    targetList.clear();
                    targetList.addAll(Arrays.asList(tempArr));
                } else {
                    // 非奖章编辑页展示有数据的奖章位置
                    for (int i = 0; i < medalCount; ++i) {
                        if (tempArr[i] != null && !StringUtils.isEmpty(tempArr[i].getImgUrl())) {
                            targetList.add(tempArr[i]);
                        }
                    }
                }
                // A new adapter replaces the old one on each call, so getMedalIds and
                // stopMedalAnimation only ever see the latest one.
                medalAdapter = new MedalShowListAdapter(userModel.userID);
                medalAdapter.setEditMode(isEdit);
                medalAdapter.replaceModels(new ArrayList<Object>(targetList));
                mMedalRecyclerView.setAdapter(medalAdapter);
                medalAdapter.setItemClickListener(holder -> {
                    if (userModel != null) {
                        // In edit mode, a tap on a filled slot clears it in place and reports it
                        // through medalCallback, which must therefore be set. The slot is then
                        // rebound, and the animating flag follows whether the holder now shows
                        // only the centred add image. Outside the medal page the tap opens this
                        // user's profile info link; on the medal page for another user it does
                        // nothing.
                        if (getActivity() instanceof ProfileMedalActivity && UserManager2.INSTANCE.isCurrentUser(userModel.userID)) {
                            MedalDataEntity medalDataEntity = (MedalDataEntity) medalAdapter.getModels().get(holder.getAdapterPosition());
                            if (!StringUtils.isEmpty(medalDataEntity.getImgUrl())) {
                                medalDataEntity.setHasEquip(false);
                                medalDataEntity.setImgUrl("");
                                medalCallback.onMedalSelected(medalDataEntity);
                            }
                            medalAdapter.bindMedal(medalDataEntity, true);
                            if (holder.getMedalAddImageCenter().getVisibility() == View.VISIBLE
                                    && holder.getItemBackground().getVisibility() == View.GONE
                                    && holder.getMedalImageShowbg().getVisibility() == View.GONE) {
                                medalCallback.setAnimating(true);
                            } else {
                                medalCallback.setAnimating(false);
                            }
                        } else if (!(getActivity() instanceof ProfileMedalActivity)) {
                            UrlRouter.INSTANCE.openUrl(getActivity(), DeepLinks.profileInfo(userModel.userID));
                        }
                    }
                });
                // A horizontal linear layout puts the slots in a single row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mMedalRecyclerView.setLayoutManager(layoutManager);
            }
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
    }

    /**
     * Delegates to the current adapter; before any medal update has built one, this throws.
     */
    public int[] getMedalIds() {
        return medalAdapter.getLocation();
    }

    public void stopMedalAnimation() {
        if (medalAdapter != null) {
            medalAdapter.updateLocation();
        }
    }

    /**
     * Both pendant helpers are null-safe and fall back to type 0 and an empty URL, which the
     * callers treat as no pendant.
     */
    private int getPendantType() {
        return userModel != null && userModel.portraitPendantInfo != null && userModel.portraitPendantInfo.type != null ? userModel.portraitPendantInfo.type : 0;
    }

    private String getPendantUrl() {
        return userModel != null && userModel.portraitPendantInfo != null && userModel.portraitPendantInfo.url != null ? userModel.portraitPendantInfo.url : "";
    }

    /**
     * The avatar handler skips detached states, and the album handler relies on the null check in
     * updateAlbum. The reward handler keeps the stored avatar and swaps the pendant in or out
     * according to hasPendant.
     */
    private void subscribeEvents() {
        addDisposable(EventBus.getInstance().toObservable(AvatarChangedEvent.class).subscribe(event -> {
            if (isAdded()) {
                mImgAvatar.setAvatarWithBadge(event.avatarUrl, -1, getPendantUrl(), getPendantType());
            }
        }));
        addDisposable(EventBus.getInstance().toObservable(AlbumUpdatedEvent.class).subscribe(event -> {
            if (event != null) {
                UserAlbum mAlbum = event.getAlbum();
                updateAlbum(mAlbum);
            }
        }));

        addDisposable(EventBus.getInstance().toObservable(LevelRewardEvent.class).compose(CacheTransformers.getIoMainTransformer()).subscribe(event -> {
            if (userModel == null) {
                return;
            }
            if (event.hasPendant) {
                mImgAvatar.setAvatarWithBadge(userModel.avatar, -1, getPendantUrl(), getPendantType());
            }else{
                mImgAvatar.setAvatarWithBadge(userModel.avatar, -1, "", getPendantType());
            }

        }));
    }

    /**
     * The flag is cleared in the callback whatever the outcome, after updateAlbum has started,
     * extended or stopped playback.
     */
    private void loadAlbum() {
        if (albumLoading || userModel == null) {
            return;
        }
        albumLoading = true;
        AlbumLoader.LoadCallback<Void> listener = (isSucceed, isNetError, mAlbum, photoNum, data) -> {
            updateAlbum(mAlbum);
            albumLoading = false;
        };
        // The signed-in user's own album and another user's album come from separate loader calls.
        if (TextUtils.equals(userModel.userID, UserManager2.INSTANCE.getCurrentUserId())) {
            AlbumLoader.loadAlbum(listener);
        } else {
            AlbumLoader.loadUserAlbum(userModel.userID, null, listener);
        }
    }

    /**
     * Starts playback with the album when idle and hands it to the running controller otherwise;
     * it stops playback when the album is null or has no photos.
     */
    private void updateAlbum(UserAlbum album) {
        if (album != null && album.hasPhotos()) {
            if (albumPresenter != null) {
                if (!albumPresenter.isPlaying()) {
                    LogUtils2.warn("album", "me start album......" + album.photos.size());
                    albumPresenter.setUserAlbum(album).setProgressVisible(false).start();
                } else {
                    LogUtils2.warn("album", "me append album......" + album.photos.size());
                    albumPresenter.onAlbumUpdated(album);
                }
            }
        } else {
            if (albumPresenter != null && albumPresenter.isPlaying()) {
                albumPresenter.stop();
            }
        }
    }

    /**
     * Returns quietly when there is no user, no verification info or no live activity. Type 1 gets
     * the blue wording, and every other type, including null, gets the red wording. The click is
     * logged before the dialog is built, and the dialog is shown only if it was created and the
     * activity is still alive.
     */
    private void showVerifyDialog(final UserModel userModel) {
        if (userModel == null) {
            return;
        }

        final VerifiedInfoModel info = userModel.verifiedInfo;
        if (info == null) {
            return;
        }

        final Activity activity = getActivity();
        if (activity == null || ActivityUtils.isActivityDead(activity)) {
            return;
        }

        ProfileLogger.logVerifiedClick("profile", StateManager.getInstance().getSourceName(), info.verifiedType);

        String title;
        String message;
        if (info.verifiedType != null && info.verifiedType == 1) {
            title = ResourceUtils.getString(R.string.profile_blue_verify_dialog_title);
            message = ResourceUtils.getString(R.string.profile_blue_verify_dialog_content);
        } else {
            title = ResourceUtils.getString(R.string.profile_red_verify_dialog_title);
            message = ResourceUtils.getString(R.string.profile_red_verify_dialog_content);
        }

        final AlertDialog dialog = AlertDialogs.showMessageDialog(activity, title, message, ResourceUtils.getString(R.string.OK), (dialogInterface, which) -> dialogInterface.dismiss());

        if (dialog != null && ActivityUtils.isActivityAlive(activity)) {
            dialog.show();
        }
    }
}
