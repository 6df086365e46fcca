/*
 * Shows a user's photo album in a three-column grid. For the signed-in user, it also lets them add
 * photos, choose photos to delete and see uploads finish. readIntent must run before setupViews
 * and loadAlbum, because both read userId, isSelf and albumExtra. The presenter calls back into
 * this activity through showAlbum, showAlbumPage, appendAlbumPage and the delete and upload
 * callbacks. The activity moves the adapter between states 1, 2 and 3 to switch the rows and the
 * top-right button. An AlbumFinishEvent on the app event bus closes the screen.
 */
package com.lorrenia.quasato.album;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.common.view.LoadingDialog;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.R2;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.album.AlbumAdapter;
import com.lorrenia.quasato.general.album.AlbumExtra;
import com.lorrenia.quasato.general.album.AlbumPresenter;
import com.lorrenia.quasato.general.album.base.AlbumBrowserFragment;
import com.lorrenia.quasato.general.album.base.AlbumFinishEvent;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.album.contract.AlbumContract;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.placeholder.ProfileUpdateEvent;
import com.lorrenia.quasato.general.view.recyclerview.GridItemDecoration;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

public class AlbumActivity extends TrackedActivity implements AlbumAddActivity.AlbumAddCallback,
        AlbumAdapter.AlbumListener, AlbumContract.AlbumContractView, AlbumManager.UploadListener {
    public static final String TAG = AlbumActivity.class.getSimpleName();

    @BindView(R2.id.items_rv)
    XRecyclerView photosRecyclerView;
    @BindView(R2.id.contentContainer)
    ContentContainer contentContainer;
    @BindView(R2.id.backIv)
    ImageView backIv;
    @BindView(R2.id.titleTv)
    TextView titleTv;
    @BindView(R2.id.rightTv)
    TextView rightTv;

    @BindView(R2.id.rightIv)
    ImageView rightIv;

    /**
     * Holds the photos and the state number that onRightBtnClicked, onSelectionChanged and
     * onBackPressed branch on. State 2 is the delete-selection mode.
     */
    private AlbumAdapter photoAdapter;

    private String userId = "";
    private String placeholder = "";

    /**
     * Created on the first confirmed delete and reused after that. Every delete result hides it.
     */
    private LoadingDialog progressDialog;


    private AlbumContract.AlbumContractPresenter presenter;

    /**
     * True when userId belongs to the signed-in user. It decides the load path, the edit button
     * and the adapter state.
     */
    private boolean isSelf = false;

    /**
     * The most recently opened photo viewer. isUploadDone refreshes it while it is visible.
     */
    private AlbumBrowserFragment browserFragment;

    private AlbumExtra albumExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album);
        ButterKnife.bind(this);

        readIntent();

        // Created before loadAlbum, which calls into it immediately.
        presenter = new AlbumPresenter(this);
        setupViews();
        loadAlbum();

        // 設置錯誤頁面點擊重新載入
        contentContainer.setWarningClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAlbum();
            }
        });

        // 收到事件時關閉自己
        Disposable d = EventBus.getDefault().toObservable(AlbumFinishEvent.class)
                .subscribe(event -> finish());
        addDisposable(d);
    }

    private void loadAlbum() {
        // The loading view stays until a presenter callback switches the container to content,
        // empty, warning or no-network. The signed-in user starts from the cached album, and
        // anyone else is loaded by id.
        contentContainer.showLoading();
        if (isSelf) {
            presenter.refreshCachedAlbum();
        } else {
            presenter.loadAlbumByUser(userId);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is unloaded before the base class tears the activity down.
        presenter.onPageUnload();
        super.onDestroy();
    }

    private void readIntent() {
        final Intent mIntent = getIntent();
        if (mIntent != null) {
            userId = mIntent.getStringExtra("param_user_id");
            albumExtra = mIntent.getParcelableExtra("param_extra");
            titleTv.setText(R.string.personal_album);
        }

        // 某些情况userId为空,没办法查看相册
        if (TextUtils.isEmpty(userId)) {
            // finish() does not return from onCreate, so the setup and the load still run after
            // it.
            finish();
        }

        isSelf = QuasaToApplication.getAppComponent().getUserManager().isCurrentUser(userId);

        // A missing extra stops debug builds with an exception. Release builds continue with null,
        // which setupViews checks for.
        if (albumExtra == null && CommonUtils.isDebugBuild()) {
            throw new IllegalArgumentException("AlbumExtra cannot be null!");
        }
    }

    private void setupViews() {
        rightIv.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getString(R.string.album_edit));

        // Only paging at the bottom is used. Pull-to-refresh stays off, and its callback is empty.
        photosRecyclerView.setPullRefreshEnabled(false);
        photosRecyclerView.setLoadingMoreEnabled(true);
        photoAdapter = new AlbumAdapter(this, this);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        photosRecyclerView.setLayoutManager(mLayoutManager);
        photosRecyclerView.setAdapter(photoAdapter);

        photosRecyclerView.addItemDecoration(new GridItemDecoration(this,
                R.dimen.margin_normal_8));
        photosRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                LogUtils2.debug("album", "loading more.......");
                presenter.loadMore();
            }
        });


        // 非本人去掉編輯
        if (isSelf) {
            if (rightTv.getVisibility() != View.VISIBLE)
                rightTv.setVisibility(View.VISIBLE);
            // State 1 is set for the owner and state 3 for other users. The visibility checks only
            // skip setting a value that is already in place.
            photoAdapter.setState(1);
        } else {
            if (rightTv.getVisibility() != View.GONE)
                rightTv.setVisibility(View.GONE);
            photoAdapter.setState(3);
        }

        // 此入口沒有編輯按鈕
        if (albumExtra != null && albumExtra.entrance == 2) {
            rightTv.setVisibility(View.GONE);
        }
    }

    @OnClick
    void onTitleBack() {
        onBackPressed();
    }

    @OnClick
    void onRightBtnClicked() {
        // In state 1 the button enters state 2 and the title shows a count of 0. In any other
        // state it asks to delete the selection, or shows a hint when nothing is selected.
        if (photoAdapter.getState() == 1) {
            // 進入刪除管理模式
            photoAdapter.setState(2);
            rightTv.setText(R.string.album_delete);
            titleTv.setText(getString(R.string.album_manager_delete_title, 0));
        } else {
            if (photoAdapter.getSelectedPhotos() != null
                    && photoAdapter.getSelectedPhotos().size() > 0) {
                showDeleteDialog(photoAdapter.getSelectedPhotos().size());
            } else {
                CommonUtils.showToast(R.string.album_delete_choose_photo);
            }
        }
    }

    /**
     * Returns from deleting to state 1 and restores the button and title text.
     */
    private void resetEditMode() {
        photoAdapter.setState(1);
        rightTv.setText(R.string.album_edit);
        titleTv.setText(R.string.personal_album);
    }

    /**
     * Both buttons use the same pink color. Confirming shows the shared loading dialog and asks
     * the presenter to delete the selected photos. The result arrives in onPhotosDeleted,
     * onDeleteFailed or onDeleteNetworkError.
     */
    private void showDeleteDialog(int num) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getString(R.string.album_delete_confirm_title, num));
        builder.content(R.string.album_delete_confirm_content);
        builder.negativeText(getString(R.string.Cancel));
        builder.positiveText(getString(R.string.dialog_delete));

        builder.positiveColor(getResources().getColor(R.color.follow_bt_pink));
        builder.negativeColor(getResources().getColor(R.color.follow_bt_pink));
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(AlbumActivity.this);
                }

                progressDialog.showLoading(false);

                presenter.deletePhotos(photoAdapter.getSelectedPhotos());
            }
        });
        builder.show();
    }


    @Override
    public AlbumManager.UploadListener getUploadListener() {
        return this;
    }

    /**
     * Ends both refresh and paging, and marks the list complete when hasMore is false. Only
     * another user's album with no photos shows the empty view; the owner always sees the grid.
     */
    @Override
    public void showAlbumPage(UserAlbum userAlbum, int totalNum, boolean hasMore) {
        photoAdapter.setAlbum(userAlbum);
        photosRecyclerView.finishRefresh();
        photosRecyclerView.finishLoadMore(hasMore);
        if (!hasMore) {
            photosRecyclerView.showNoMore();
        }

        // 其他人没有相册
        if (!isSelf && !userAlbum.hasPhotos()) {
            contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.user_profile_no_data_desc));
            contentContainer.showEmpty();
        } else {
            contentContainer.showContent();
        }
    }

    @Override
    public void showAlbum(UserAlbum userAlbum) {
        // Shows the album at once with paging marked complete, then asks the presenter to load the
        // user's album from the server.
        photoAdapter.setAlbum(userAlbum);
        photosRecyclerView.setLoadState(true, false);
        photosRecyclerView.showNoMore();

        // 请求服务端数据
        presenter.loadUserAlbum();
    }

    @Override
    public void appendAlbumPage(UserAlbum userAlbum, boolean hasMore) {
        // A null page adds nothing but still ends the load-more state, so paging does not stay
        // stuck.
        if (userAlbum != null)
            photoAdapter.appendAlbum(userAlbum);
        photosRecyclerView.finishLoadMore(hasMore);
        if (!hasMore) {
            photosRecyclerView.showNoMore();
        }
    }

    @Override
    public void onDeleteNetworkError(List photos) {
        // Every delete result hides the loading dialog. A network failure also shows a toast,
        // while onDeleteFailed shows nothing. State 2 is left as it is in both cases.
        hideProgress();
        CommonUtils.showToast(R.string.network_error_tips);
    }

    @Override
    public void onDeleteFailed(List photos, int errCode, String errMsg) {
        hideProgress();
    }

    @Override
    public void onPhotosDeleted(List photos) {
        // A successful delete posts a profile update for the signed-in user, removes the photos
        // from the grid and leaves delete mode.
        EventBus.getDefault().post(new ProfileUpdateEvent(((UserManager2.INSTANCE.getCurrentUser()))));
        hideProgress();
        if (photoAdapter != null) {
            photoAdapter.removePhotos(photos);
        }
        resetEditMode();
        CommonUtils.showToast(R.string.album_delete_success);
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hideLoading();
        }
    }

    @Override
    public void showError(int code, String msg) {
        ToastUtils.showShort(ResourceUtils.getString(R.string.tip_unknown_error));
        // A blank server message falls back to the no-data text in the warning view. Tapping that
        // view reloads the album.
        if (StringUtils.isBlank(msg))
            contentContainer.setWarningMessage(ResourceUtils.getString(R.string.no_data_tip));
        else
            contentContainer.setWarningMessage(msg);
        contentContainer.showWarning();
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showShort(ResourceUtils.getString(R.string.network_error));
        contentContainer.showNoNetwork(ResourceUtils.getString(R.string.no_network_tips));
    }

    @Override
    public void onAddClick() {
        ActivityJumpUtil.openAlbumAdd(this, this);
    }

    @Override
    public void onSelectionChanged(List<UserAlbum.UserAlbumPhoto> photos) {
        // Selection changes update the title only in state 2. A null list counts as 0; for
        // example, three selected photos put 3 into the delete title.
        if (photoAdapter == null || photoAdapter.getState() != 2) {
            return;
        }
        final int count = photos != null ? photos.size() : 0;
        titleTv.setText(getString(R.string.album_manager_delete_title, count));
    }

    @Override
    public void onPhotoClick(List<UserAlbum.UserAlbumPhoto> photos, UserAlbum.UserAlbumPhoto photoToShow) {
        // A new viewer fragment is made for each tap and added over the browser_fragment container
        // with a back-stack entry, so Back removes it. commitAllowingStateLoss lets the
        // transaction run even after the state has been saved. setData is called after the commit
        // call.
        browserFragment = new AlbumBrowserFragment();

        if (!browserFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(R.id.browser_fragment, browserFragment)
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .show(browserFragment)
                    .addToBackStack(null).commitAllowingStateLoss();
        }

        browserFragment.setData(photos, photoToShow, albumExtra);
    }

    @Override
    public void onUploadStart(UserAlbum.UserAlbumPhoto photo) {
    }

    @Override
    public void onUploadFailed(UserAlbum.UserAlbumPhoto photo, int errCode, String errMsg) {
        // Only the already-uploading error is shown to the user. Other upload failures produce no
        // message.
        if (errCode == AlbumManager.ERROR_ALREADY_UPLOADING) {
            CommonUtils.showToast(errMsg);
        }
    }

    @Override
    public void onUploadSuccess(UserAlbum.UserAlbumPhoto photo) {
        photoAdapter.updatePhoto(photo);// 替换 本地图片为已上传 图片
        EventBus.getDefault().post(new ProfileUpdateEvent(UserManager2.INSTANCE.getCurrentUser()));
        CommonUtils.showToast(R.string.album_upload_success);

        // When isActivityValid() returns false, the uploaded image is loaded from its cloud URL.
        // The local file at localPath is deleted once that load is ready.
        if (!isActivityValid()) {
            ImageLoader.with(this).load(photo.cloudUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            FileUtils2.deleteRecursively(new File(photo.localPath));
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Back in delete mode only leaves that mode. In any other state it closes the screen as
        // usual.
        if (photoAdapter != null && photoAdapter.getState() == 2) {
            resetEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPage() {
        return "album";
    }

    @Override
    public boolean shouldShowAlbum() {
        return false;
    }

    @Override
    public boolean isUploadDone(UserAlbum.UserAlbumPhoto userAlbumPhoto) {
        // A non-null photo is added to the grid, and a visible viewer is refreshed. The method
        // returns true in every case.
        if (userAlbumPhoto != null) {
            if (photoAdapter != null) {
                photoAdapter.addPhoto(userAlbumPhoto);
                if (browserFragment != null && !browserFragment.isHidden()) {
                    browserFragment.refresh();
                }
            }
        }
        return true;
    }

    @Override
    public String getChooserTitle() {
        return getString(R.string.album_manager_choose_title);
    }

    @Override
    public Disposable changeCover(UserAlbum.UserAlbumPhoto uploadInfo, Runnable finishCallback) {
        return null;
    }

    @Override
    public boolean onUploadError(int errCode) {
        return false;
    }

    @Override
    public void onItemChosen(int id) {

    }

    @Override
    public void onFinished() {

    }
}
