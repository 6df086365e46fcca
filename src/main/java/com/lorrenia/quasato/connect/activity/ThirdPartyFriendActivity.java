/*
 * Shows the friends found through one linked outside account (Twitter, Google, phone contacts,
 * Facebook or Instagram) in a single mixed list. App users come first, then, for contacts, Google
 * and Twitter, an invite section header and people who can be invited. The presenter fetches pages
 * and calls back showInsideUsers and showInviteUsers, which append to the shared items list. Flags
 * separate first pages from later ones, and reload resets them together with the list before
 * asking for fresh data. For Facebook, an account that is not yet connected is logged in first,
 * and the list is built only after the token upload event reports success.
 */
package com.lorrenia.quasato.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.LoadingDialog;
import com.lorrenia.framework.fragment.mvp.PresenterActivity;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.connect.FriendsContract;
import com.lorrenia.quasato.connect.InviteCheckListener;
import com.lorrenia.quasato.connect.event.ConnectEvents.TokenUploadEvent;
import com.lorrenia.quasato.connect.adapter.ContactInviteFriendViewBinder;
import com.lorrenia.quasato.connect.adapter.GoogleInviteFriendViewBinder;
import com.lorrenia.quasato.connect.adapter.InsideUserViewBinder;
import com.lorrenia.quasato.connect.adapter.InviteSectionViewBinder;
import com.lorrenia.quasato.connect.adapter.TwitterInviteFriendViewBinder;
import com.lorrenia.quasato.connect.base.BaseConnector;
import com.lorrenia.quasato.connect.base.ThirdPartyDataManager;
import com.lorrenia.quasato.connect.facebook.FacebookConnector;
import com.lorrenia.quasato.connect.contacts2.InvitePresenter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeList;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant;
import com.lorrenia.quasato.user.connect.bean.BaseConnectModel;
import com.lorrenia.quasato.user.connect.bean.InsideUserModel;
import com.lorrenia.quasato.user.connect.bean.InviteSectionModel;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 第三方的朋友界面
 */
public class ThirdPartyFriendActivity extends PresenterActivity implements InviteCheckListener, FriendsContract.View, TypeRecyclerView.LoadingListener {
    /**
     * Every branch returns an InvitePresenter, so the account type only affects the presenter
     * later, through setAccountType.
     */
    @Override
    public FriendsContract.Presenter createPresenter() {
        if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_TWITTER == accountType) {
            return new InvitePresenter<>(this);
        } else if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_GOOGLE == accountType) {
            return new InvitePresenter<>(this);
        } else if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS == accountType) {
            return new InvitePresenter<>(this);
        }
        return new InvitePresenter<>(this);
    }

    /**
     * Singleton Facebook connector whose listener is replaced in initView; onActivityResult
     * forwards results to it so its login can complete.
     */
    private FacebookConnector connectManager = FacebookConnector.getInstance();

    /**
     * Read from the "type" intent extra in initView; null finishes the activity. It picks the
     * title, the view binders and which loading and invite paths run.
     */
    private ThirdPartyConstant.TYPE_ACCOUNT accountType;

    @BindView(R.id.img_search)
    ImageView mImgSearch;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.rv_friend)
    TypeRecyclerView mRvFriend;

    @BindView(R.id.tv_follow_all)
    TextView mTvFollowAll;

    @BindView(R.id.tv_invite_more)
    TextView mTvInvite;

    @BindView(R.id.rl_no_friend)
    RelativeLayout mRlNoFriend;

    @BindView(R.id.tv_find_more)
    TextView mTvFindMore;

    @BindView(R.id.layout_no_network)
    FrameLayout mLayoutNoNetWork;

    @BindView(R.id.top_number_layout)
    RelativeLayout mLyTopNumber;
    @BindView(R.id.friend_num)
    TextView mTvFriendNum;
    @BindView(R.id.tv_no_friend)
    TextView mTvNoFriend;

    @OnClick(R.id.btn_back)
    void back() {
        finish();
    }

    /**
     * Retry button on the no-network layout: shows the loading dialog, then starts a full reload.
     */
    @OnClick(R.id.btn_no_netword_refresh)
    void noNetRefresh() {
        showLoadingDialog(true);
        reload();
    }

    @OnClick(R.id.tv_follow_all)
    void followAll() {
        ((FriendsContract.Presenter) presenter()).followAll();
    }

    /**
     * The invite button is also hidden for Facebook, so this guard is a second check against
     * inviting from Facebook.
     */
    @OnClick(R.id.tv_invite_more)
    void invite() {
        if (accountType != ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK) {
            ((FriendsContract.Presenter) presenter()).inviteSelected();
        }
    }

    /**
     * Created in setupRecyclerView, so it stays null until that runs, which for Facebook waits for
     * login and token upload.
     */
    private MultiTypeAdapter adapter;

    /**
     * One list mixes InsideUserModel, InviteSectionModel and InviteUserModel rows in display
     * order; positions given to onInviteCheckChanged index straight into it.
     */
    private MultiTypeList items = new MultiTypeList();

    private LoadingDialog loadingDialog;
    private EventBus rxBus = EventBus.getInstance();

    private int[] avatarColors;

    //用于标记 第一次add inviteSection
    private List<InviteSectionModel> inviteSections;
    /**
     * Keeps the invite section header from being appended more than once per reload.
     */
    private boolean inviteAdded = false;
    /**
     * True once the first page of app users has arrived; later pages then go to
     * onMoreInsideUsersLoaded. Cleared by reload.
     */
    private boolean insideUsersLoaded = false;
    /**
     * Same first-page flag for invite users, also cleared by reload.
     */
    private boolean inviteUsersLoaded = false;
    private ApiClient apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_friend);
        ButterKnife.bind(this);
        initView();
        // Follow changes reported on the main thread are applied to the matching rows through the
        // presenter; addDisposable registers the subscription with the activity's disposables.
        addDisposable(UserManager2.INSTANCE.observeMainThreadEvent().subscribe(event -> {
            ((FriendsContract.Presenter) presenter()).updateFollowState(items, event.userID, event.isFollow);
        }));
    }

    private void initView() {
        // A missing extra ends the activity here, before any views or the presenter are
        // configured.
        accountType = getIntent().getParcelableExtra("type");
        if (accountType == null) {
            finish();
            return;
        }
        apiService = QuasaToApplication.getAppComponent().getApiClient();
        loadingDialog = new LoadingDialog(this);
        mImgSearch.setVisibility(View.INVISIBLE);
        mTvTitle.setText(accountType.getAppName());

        avatarColors = getResources().getIntArray(R.array.background_text_avatar);

        if (accountType == ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK) {
            ThirdPartyDataModel thirdPartyData = ThirdPartyDataManager.getInstance().getThirdPartyData();
            // Without account data the activity asks for a refresh, shows an error and exits,
            // because the first account's status is needed below.
            if (thirdPartyData == null || thirdPartyData.accountList == null || thirdPartyData.accountList.isEmpty()) {
                ThirdPartyDataManager.getInstance().refreshData();
                CommonUtils.showToast(getString(R.string.tip_unknown_error));
                finish();
                return;
            }

            // Status of the first linked account: 0 or 3 triggers a Facebook login, and 1 shows
            // the list at once.
            int connectStatus = thirdPartyData.accountList.get(0).accountStatus;
            if (0 == connectStatus || 3 == connectStatus) {
                // Subscribes to the upload result before starting login, so the event sent after
                // uploadConnectModel has a receiver. Success sets the account type and builds the
                // list, and failure shows a message and closes the screen.
                Disposable subscription = rxBus.toObservable(TokenUploadEvent.class)
                        .subscribe(new Consumer<TokenUploadEvent>() {
                            @Override
                            public void accept(TokenUploadEvent tokenUploadEvent) throws Exception {
                                if (!tokenUploadEvent.isSuccess) {
                                    // Error code 400 gets its own token message; any other failure
                                    // shows the generic error.
                                    if (400 == tokenUploadEvent.errorCode) {
                                        showMessage(getString(R.string.tip_upload_repeat_token));
                                    } else {
                                        showMessage(getString(R.string.tip_unknown_error));
                                    }
                                    finish();
                                } else {
                                    ThirdPartyDataManager.getInstance().refreshData();
                                    ((FriendsContract.Presenter) presenter()).setAccountType(accountType);
                                    setupRecyclerView();
                                }
                            }
                        });
                addDisposable(subscription);
                // A successful login hands the connect model to ThirdPartyDataManager for upload,
                // which leads to the TokenUploadEvent handled above.
                connectManager.setListener(new BaseConnector.ConnectListener() {
                    @Override
                    public <T extends BaseConnectModel> void onSuccess(T connectModel) {
                        ThirdPartyDataManager.getInstance().uploadConnectModel(ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK, connectModel);
                    }

                    @Override
                    public void onFailure() {
                        CommonUtils.showToast(getString(R.string.tip_unknown_error));
                        finish();
                    }
                });
                // The login result comes back through onActivityResult, which forwards it to
                // connectManager.
                connectManager.login(this);
            } else if (1 == connectStatus) {
                ((FriendsContract.Presenter) presenter()).setAccountType(accountType);
                setupRecyclerView();
            }
            // Facebook never shows the invite-more button, whatever the connect status.
            mTvInvite.setVisibility(View.GONE);
        } else {
            ((FriendsContract.Presenter) presenter()).setAccountType(accountType);
            setupRecyclerView();
        }
    }

    /**
     * Builds the adapter over items and registers a binder per row type. Instagram and Facebook
     * get no section header, so inviteSections stays empty for them. InviteUserModel binders exist
     * only for contacts, Google and Twitter, and the first load starts at the end.
     */
    public void setupRecyclerView() {
        adapter = new MultiTypeAdapter();
        adapter.setItems(items);

        // A type not in the switch keeps the empty string, which is passed to
        // InsideUserViewBinder.
        String listType = "";
        switch (accountType) {
            case TYPE_GOOGLE:
                listType = "friend_google";
                break;
            case TYPE_FACEBOOK:
                listType = "friend_facebook";
                break;
            case TYPE_TWITTER:
                listType = "friend_twitter";
                break;
            case TYPE_CONTACTS:
                listType = "friend_contacts";
                break;
            case TYPE_INSTAGRAM:
                listType = "friend_instagram";
                break;

        }
        adapter.register(InsideUserModel.class, new InsideUserViewBinder(listType, this, adapter));
        inviteSections = new ArrayList<>();
        // Only invite-capable types get a section header and an invite button label, for example
        // "Google" giving the label text with "GOOGLE".
        if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_INSTAGRAM != accountType
                && ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK != accountType) {
            InviteSectionModel inviteSection = new InviteSectionModel();
            inviteSection.appName = accountType.getAppName();
            inviteSections.add(inviteSection);

            adapter.register(InviteSectionModel.class, new InviteSectionViewBinder());
            mTvInvite.setText(getString(R.string.invite_more_friend, accountType.getAppName().toUpperCase()));
        }

        if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS == accountType) {
            adapter.register(InviteUserModel.class, new ContactInviteFriendViewBinder(avatarColors, this));
        } else if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_GOOGLE == accountType) {
            adapter.register(InviteUserModel.class, new GoogleInviteFriendViewBinder(avatarColors, this));
        } else if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_TWITTER == accountType) {
            adapter.register(InviteUserModel.class, new TwitterInviteFriendViewBinder(this, this));
        }

        mRvFriend.setLayoutManager(new LinearLayoutManager(this));
        mRvFriend.setAdapter(adapter);
        mRvFriend.setLoadingListener(this);

        showLoadingDialog(true);
        reload();
    }

    @Override
    public void notifyItemsChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingDialog(boolean showLoading) {
        if (showLoading) {
            loadingDialog.showLoading();
        } else {
            loadingDialog.hideLoading();
        }
    }

    /**
     * The presenter data and items are cleared and the cleared list is redrawn before new data is
     * requested. Pull-to-refresh and load-more are disabled after refreshList, overriding its
     * load-more setting, until the first page re-enables them.
     */
    private void reload() {
        showNoNetwork(false);
        ((FriendsContract.Presenter) presenter()).resetFriendData();
        items.clear();
        refreshList();
        insideUsersLoaded = false;
        inviteUsersLoaded = false;
        inviteAdded = false;
        mRvFriend.setPullRefreshEnabled(false);
        mRvFriend.setLoadingMoreEnabled(false);
        mRlNoFriend.setVisibility(View.GONE);
        mLayoutNoNetWork.setVisibility(View.GONE);
        ((FriendsContract.Presenter) presenter()).refreshFriends();
    }

    /**
     * Handles the first page of app users and re-enables pull-to-refresh.
     */
    public void onInsideUsersLoaded(List<InsideUserModel> models) {
        items.addAll(models);
        if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK == accountType) {
            items.addAll(inviteSections);
        }
        refreshList();
        mRvFriend.setPullRefreshEnabled(true);

        // Fewer than 10 rows and no next link mean app users are exhausted. For example, 7 users
        // with a null link start invite loading for contacts, Google and Twitter, while Instagram
        // and Facebook go straight to the empty-view check.
        if (10 > models.size() && ((FriendsContract.Presenter) presenter()).getInsideData().loadMoreLink == null) {
            if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_INSTAGRAM != accountType
                    && ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK != accountType) {
                ((FriendsContract.Presenter) presenter()).loadInvites();
            } else {
                updateEmptyView();
            }
        }
        // The banner checks the presenter's accumulated insideUserList, not just this page. When
        // it is non-empty it shows totalFriendsNum with the app name, and showTopNumber also
        // closes the loading dialog.
        if (((FriendsContract.Presenter) presenter()).getInsideData().insideUserList.size() == 0) {
            showTopNumber(false);
        } else {
            String str = String.format(ResourceUtils.getString(R.string.third_party_count), String.valueOf(((FriendsContract.Presenter) presenter()).getInsideData().totalFriendsNum), accountType.getAppName());
            mTvFriendNum.setText(str);
            showTopNumber(true);
        }
    }

    /**
     * Appends a later page of app users and applies the same under-10, no-link test to start
     * invites; here only Instagram is excluded.
     */
    public void onMoreInsideUsersLoaded(List<InsideUserModel> models) {
        if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK == accountType) {
            items.remove(items.size() - 1);
        }
        items.addAll(models);
        if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK == accountType) {
            items.addAll(inviteSections);
        }
        refreshList();

        if (10 > models.size() && ((FriendsContract.Presenter) presenter()).getInsideData().loadMoreLink == null
                && ThirdPartyConstant.TYPE_ACCOUNT.TYPE_INSTAGRAM != accountType) {
            ((FriendsContract.Presenter) presenter()).loadInvites();
        }
    }

    /**
     * The header is appended once before the first invite rows. Rows are added only for the three
     * invite-capable types, and an empty first page leads to the empty-view check.
     */
    public void onFirstInviteUsersLoaded(List<? extends InviteUserModel> models) {
        if (!inviteAdded) {
            items.addAll(inviteSections);
            inviteAdded = true;
        }
        if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_GOOGLE == accountType
                || ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS == accountType
                || ThirdPartyConstant.TYPE_ACCOUNT.TYPE_TWITTER == accountType) {
            items.addAll(models);
            refreshList();
        }

        if (models.size() == 0) {
            updateEmptyView();
        }
    }

    /**
     * Later invite pages are appended only for contacts, Google and Twitter.
     */
    public void onMoreInviteUsersLoaded(List<? extends InviteUserModel> models) {
        if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_GOOGLE == accountType
                || ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS == accountType
                || ThirdPartyConstant.TYPE_ACCOUNT.TYPE_TWITTER == accountType) {
            items.addAll(models);
            refreshList();
        }
    }

    /**
     * The no-friend layout appears only when both the presenter's app-user list and its invite
     * list are empty. The find-more text is set, but the view is hidden and its click listener
     * cleared.
     */
    private void updateEmptyView() {
        if (((FriendsContract.Presenter) presenter()).getInsideData().insideUserList.size() == 0 &&
                ((FriendsContract.Presenter) presenter()).getInviteData().inviteUserList.size() == 0) {
            mTvNoFriend.setText(getString(R.string.tip_no_friend, accountType.getAppName()));
            mTvFindMore.setText(getString(R.string.invite_more_friend, accountType.getAppName().toUpperCase()));
            mRlNoFriend.setVisibility(View.VISIBLE);
            mTvFindMore.setVisibility(View.GONE);
            mTvFindMore.setOnClickListener(null);
        } else {
            mRlNoFriend.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws all rows, ends any pull-refresh animation and resets the load-more footer after each
     * change to items.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        mRvFriend.finishRefresh();
        mRvFriend.resetLoadMore();
        // Load-more follows the presenter's hasMorePages() after every list update.
        mRvFriend.setLoadingMoreEnabled(((FriendsContract.Presenter) presenter()).hasMorePages());
    }

    /**
     * A null list signals a failed request and shows the no-network state; the loading dialog is
     * hidden in every case.
     */
    @Override
    public void showInsideUsers(List<InsideUserModel> list) {
        showLoadingDialog(false);
        if (list == null) {
            showNoNetwork(true);
        } else if (!insideUsersLoaded) {
            onInsideUsersLoaded(list);
            insideUsersLoaded = true;
        } else {
            onMoreInsideUsersLoaded(list);
        }
    }

    /**
     * A null invite list is ignored, unlike showInsideUsers, so an invite failure shows nothing.
     */
    @Override
    public void showInviteUsers(List<? extends InviteUserModel> list) {
        if (list != null) {
            if (!inviteUsersLoaded) {
                onFirstInviteUsersLoaded(list);
                inviteUsersLoaded = true;
            } else {
                onMoreInviteUsersLoaded(list);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtils.showToast(this, msg);
    }

    @Override
    public void showNoNetwork(boolean show) {
        if (show) {
            mLayoutNoNetWork.setVisibility(View.VISIBLE);
            showMessage(getString(R.string.network_error));
        } else {
            mLayoutNoNetWork.setVisibility(View.GONE);
        }
    }

    /**
     * Also dismisses the loading dialog, which onInsideUsersLoaded and the follow-all timer depend
     * on.
     */
    public void showTopNumber(boolean show) {
        showLoadingDialog(false);
        if (show) {
            mLyTopNumber.setVisibility(View.VISIBLE);
        } else {
            mLyTopNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws rows for their new follow state, hides the follow-all button and puts the success
     * text in the count banner. The banner hides after 3 seconds on the main thread, and the timer
     * is registered through addDisposable.
     */
    @Override
    public void onFollowAllSuccess() {
        showLoadingDialog(false);
        notifyItemsChanged();
        mTvFollowAll.setVisibility(View.GONE);

        String msg = getString(R.string.tip_follow_all_success, accountType.getAppName());
        mTvFriendNum.setText(msg);
        showMessage(msg);
        Disposable disposable = Flowable.timer(3L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showTopNumber(false);
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Pull-to-refresh reruns the same full reset as the first load.
     */
    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onLoadMore() {
        // Inside users are paged before invites. An invite link equal to "default" reloads invites
        // through loadInvites() instead of loadMoreInvites(). With neither link, load-more is simply
        // re-enabled or disabled.
        if (!TextUtils.isEmpty(((FriendsContract.Presenter) presenter()).getInsideData().loadMoreLink)) {
            ((FriendsContract.Presenter) presenter()).loadMoreInsideFriends();
        } else if (!TextUtils.isEmpty(((FriendsContract.Presenter) presenter()).getInviteData().loadMoreLink)) {
            if ("default".equals(((FriendsContract.Presenter) presenter()).getInviteData().loadMoreLink)) {
                ((FriendsContract.Presenter) presenter()).loadInvites();
            } else {
                ((FriendsContract.Presenter) presenter()).loadMoreInvites();
            }
        } else {
            mRvFriend.setLoadingMoreEnabled(((FriendsContract.Presenter) presenter()).hasMorePages());
        }
    }

    /**
     * Cancels presenter requests so no callbacks reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((FriendsContract.Presenter) presenter()).cancelRequests();
    }

    /**
     * Only invite-capable types react. The row at position must be an InviteUserModel for the
     * cast, and the invite button stays visible while the presenter reports any selected invite.
     */
    @Override
    public void onInviteCheckChanged(boolean isChecked, int position) {
        if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK != accountType &&
                ThirdPartyConstant.TYPE_ACCOUNT.TYPE_INSTAGRAM != accountType) {
            InviteUserModel model = (InviteUserModel) items.get(position);
            model.isInvite = isChecked;
            if (((FriendsContract.Presenter) presenter()).hasSelectedInvite()) {
                mTvInvite.setVisibility(View.VISIBLE);
            } else {
                mTvInvite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes results on so a Facebook login started in initView can finish and trigger onSuccess
     * or onFailure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        connectManager.onActivityResult(requestCode, resultCode, data);
    }
}
