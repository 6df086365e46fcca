/*
 * Drives a friends screen for one linked account type and keeps two paged lists: people already on
 * the app (the inside list) and people who can be invited. setAccountType must run before anything
 * else, because it builds the empty lists and picks the inviter. The inside list is paged through
 * apiClient here, while the invite list is fetched by the inviter, which reports back through the
 * InviteListener callbacks at the end of the class. Each page that arrives is appended to the
 * shared models, and only that new page is handed to the view. Ticked invite targets are gathered
 * per account type and sent through the inviter, and cancelRequests disposes both the inviter's
 * requests and this presenter's.
 */
package com.lorrenia.quasato.connect.contacts2;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.FriendsContract;
import com.lorrenia.quasato.connect.base.BaseInviter;
import com.lorrenia.quasato.connect.contacts.ContactsInviter;
import com.lorrenia.quasato.connect.base.facebook.FacebookInviter;
import com.lorrenia.quasato.connect.google.GoogleInviter;
import com.lorrenia.quasato.connect.twitter.TwitterInviter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeList;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant.TYPE_ACCOUNT;
import com.lorrenia.quasato.user.connect.bean.ContactsInviteModel;
import com.lorrenia.quasato.user.connect.bean.GoogleInviteModel;
import com.lorrenia.quasato.user.connect.bean.InsideDataModel;
import com.lorrenia.quasato.user.connect.bean.InsideUserModel;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;
import com.lorrenia.quasato.user.connect.bean.TwitterInviteModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for the third party friends and invite lists
 *
 */
public class InvitePresenter<T extends InviteUserModel> extends FriendsContract.Presenter
        implements BaseInviter.InviteListener {

    /**
     * Null until setAccountType runs; refreshFriends and followAll call getAppName on it, so they
     * need that call first.
     */
    private ThirdPartyConstant.TYPE_ACCOUNT accountType;

    /**
     * Accumulated pages of each list, replaced by fresh empty models in resetFriendData and null
     * before the first setAccountType call.
     */
    private InsideDataModel insideData;
    private InviteDataModel<T> inviteData;

    /**
     * Assigned by initInviter only for Twitter, Facebook, Google and contacts, so for other types
     * such as Instagram it can be null and each use is null-checked.
     */
    private BaseInviter inviter;

    private ApiClient apiClient = QuasaToApplication.getAppComponent().getApiClient();

    /**
     * Reused buffer of invite targets (phone numbers, email addresses or Twitter names), cleared
     * at the start of every inviteSelected call and then handed to the inviter.
     */
    private List<String> selectedInvites = new ArrayList<>();

    /**
     * Kept only to pass to inviter.inviteBySms.
     */
    private Context context;

    public InvitePresenter(Context context) {
        this.context = context;
    }

    @Override
    public InsideDataModel getInsideData() {
        return insideData;
    }

    @Override
    public InviteDataModel<T> getInviteData() {
        return inviteData;
    }

    @Override
    public void updateFollowState(MultiTypeList mTypes, String id, boolean isFollow) {
        if (isViewAttached()) {
            for (Object item : mTypes) {
                if (item instanceof InsideUserModel) {
                    InsideUserModel userBean = (InsideUserModel)item;
                    if (userBean.id.equals(id)) {
                        userBean.isFollow = isFollow;
                        getView().notifyItemsChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void resetFriendData() {
        // Resets both lists. "default" is a non-empty placeholder, so hasMorePages is true
        // before any page has loaded.
        insideData = new InsideDataModel();
        insideData.totalFriendsNum = 0;
        insideData.insideUserList = new ArrayList<>();
        insideData.loadMoreLink = "default";

        inviteData = new InviteDataModel<>();
        inviteData.totalInviteNum = 0;
        inviteData.inviteUserList = new ArrayList<>();
        inviteData.loadMoreLink = "default";

        // Facebook and Instagram start with no invite link, so for them hasMorePages depends only
        // on the inside list until an invite page arrives.
        if (TYPE_ACCOUNT.TYPE_FACEBOOK == accountType ||
                TYPE_ACCOUNT.TYPE_INSTAGRAM == accountType) {
            inviteData.loadMoreLink = null;
        }
    }

    /**
     * Registers this presenter as the listener, so the inviter's results arrive in
     * onInviteSuccess, onInviteError, onComplete and onInviteStatus.
     */
    private void initInviter() {
        if (TYPE_ACCOUNT.TYPE_TWITTER == accountType) {
            inviter = new TwitterInviter();
        } else if (TYPE_ACCOUNT.TYPE_FACEBOOK == accountType) {
            inviter = new FacebookInviter();
        } else if (TYPE_ACCOUNT.TYPE_GOOGLE == accountType) {
            inviter = new GoogleInviter();
        } else if (TYPE_ACCOUNT.TYPE_CONTACTS == accountType) {
            inviter = new ContactsInviter();
        }
        if (null != inviter) {
            inviter.setListener(this);
        }
    }

    @Override
    public void setAccountType(TYPE_ACCOUNT account) {
        // Must come first, because resetFriendData and initInviter both branch on accountType.
        accountType = account;
        resetFriendData();
        initInviter();
    }

    @Override
    public void refreshFriends() {
        ApiSubscriber<InsideDataModel> subscriber = new ApiSubscriber<InsideDataModel>() {
            @Override
            public void onSuccess(InsideDataModel insideDataModel) {
                // A null body is handled exactly like a network failure.
                if (null == insideDataModel) {
                    onNetworkError();
                } else {
                    // The server's next-page link replaces the placeholder; a null or empty link
                    // makes hasMorePages false unless the invite list still has one.
                    insideData.loadMoreLink = insideDataModel.loadMoreLink;
                    insideData.totalFriendsNum = insideDataModel.totalFriendsNum;
                    insideData.insideUserList.addAll(insideDataModel.insideUserList);
                    if (isViewAttached()) {
                        getView().showNoNetwork(false);
                        // Only the new page is passed, not the accumulated list.
                        getView().showInsideUsers(insideDataModel.insideUserList);
                    }
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(final int errorCode, String responseBody) {
                LogUtils.error(String.format(Locale.getDefault(), "Follow all fail: %d", errorCode));
                onNetworkError();
            }

            @Override
            public void onNetworkError() {
                // This path also hides the loading dialog, which the load-more version does not
                // do.
                if (isViewAttached()) {
                    getView().showLoadingDialog(false);
                    getView().showNoNetwork(true);
                }
            }
        };
        apiClient.getInsideFriendList(accountType.getAppName().toLowerCase(), subscriber);
        // Registered so that cancelRequests can dispose it through disposeAll.
        addDisposable(subscriber.getDisposable());
    }

    @Override
    public void loadInvites() {
        if (null != inviter) {
            inviter.invite(apiClient);
        }
    }

    @Override
    public void loadMoreInsideFriends() {
        ApiSubscriber<InsideDataModel> subscriber = new ApiSubscriber<InsideDataModel>() {
            @Override
            public void onSuccess(InsideDataModel insideDataModel) {
                if (null == insideDataModel) {
                    onNetworkError();
                } else {
                    insideData.loadMoreLink = insideDataModel.loadMoreLink;
                    insideData.totalFriendsNum = insideDataModel.totalFriendsNum;
                    insideData.insideUserList.addAll(insideDataModel.insideUserList);
                    if (isViewAttached()) {
                        getView().showInsideUsers(insideDataModel.insideUserList);
                    }
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(final int errorCode, String responseBody) {
                LogUtils.error(String.format(Locale.getDefault(), "Follow all fail: %d", errorCode));
                onNetworkError();
            }

            @Override
            public void onNetworkError() {
                if (isViewAttached()) {
                    getView().showNoNetwork(true);
                }
            }
        };
        apiClient.getMoreInsideFriendList(insideData.loadMoreLink, subscriber);
        addDisposable(subscriber.getDisposable());
    }

    @Override
    public void loadMoreInvites() {
        if (null != inviter) {
            inviter.inviteByUrl(apiClient, inviteData.loadMoreLink);
        }
    }

    @Override
    public boolean hasSelectedInvite() {
        int count = 0;
        for (InviteUserModel userBean : inviteData.inviteUserList) {
            if (userBean.isInvite) {
                count++;
            }
        }
        return count > 0;
    }

    @Override
    public void followAll() {
        if (isViewAttached()) {
            getView().showLoadingDialog(true);
            ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse model) {
                    for (InsideUserModel userModel : insideData.insideUserList) {
                        userModel.isFollow = true;
                    }
                    getView().onFollowAllSuccess();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onApiError(final int errorCode, String responseBody) {
                    if (isViewAttached()) {
                        getView().showLoadingDialog(false);
                    }
                    LogUtils.error("Follow all error: " +responseBody);
                }

                @Override
                public void onNetworkError() {
                    if (isViewAttached()) {
                        getView().showNoNetwork(true);
                    }
                }
            };
            apiClient.followAllInsideFriends(accountType.getAppName().toLowerCase(), subscriber);
            addDisposable(subscriber.getDisposable());
        }
    }

    /**
     * Appends the address of each ticked invitee, choosing the field by account type: phone number
     * for contacts, email address for Google, Twitter name for Twitter. Other types add nothing.
     * The unchecked casts rely on the list holding the model class that matches the current
     * account type.
     */
    private void collectSelectedInvites() {
        if (TYPE_ACCOUNT.TYPE_CONTACTS == accountType) {
            for (ContactsInviteModel inviteBean : (List<ContactsInviteModel>) inviteData.inviteUserList) {
                if (inviteBean.isInvite) {
                    selectedInvites.add(inviteBean.phoneNumber);
                }
            }
        } else if (TYPE_ACCOUNT.TYPE_GOOGLE == accountType) {
            for (GoogleInviteModel inviteBean : (List<GoogleInviteModel>) inviteData.inviteUserList) {
                if (inviteBean.isInvite) {
                    selectedInvites.add(inviteBean.emailAddress);
                }
            }
        } else if(TYPE_ACCOUNT.TYPE_TWITTER == accountType) {
            for (TwitterInviteModel inviteBean : (List<TwitterInviteModel>) inviteData.inviteUserList) {
                if (inviteBean.isInvite) {
                    selectedInvites.add(inviteBean.twitterName);
                }
            }
        }
    }

    @Override
    public void inviteSelected() {
        if (TYPE_ACCOUNT.TYPE_INSTAGRAM == accountType) {
            return;
        }
        selectedInvites.clear();
        if (TYPE_ACCOUNT.TYPE_FACEBOOK != accountType) {
            collectSelectedInvites();
            if (selectedInvites.size() == 0) {
                if (isViewAttached()) {
                    getView().showMessage(ResourceUtils.getString(R.string.tip_need_select));
                }
                return;
            }
        }

        if (null != inviter) {
            inviter.inviteBySms(apiClient, context, selectedInvites);
        }
    }

    @Override
    public void cancelRequests() {
        if (null != inviter) {
            inviter.unsubscribe();
        }
        disposeAll();
    }

    @Override
    public boolean hasMorePages() {
        return !TextUtils.isEmpty(insideData.loadMoreLink) ||
                !TextUtils.isEmpty(inviteData.loadMoreLink);
    }

    @Override
    public <M extends InviteUserModel> void onInviteSuccess(InviteDataModel<M> inviteDataModel) {
        if (null != inviteDataModel) {
            inviteData.loadMoreLink = inviteDataModel.loadMoreLink;
            inviteData.totalInviteNum = inviteDataModel.totalInviteNum;
            inviteData.inviteUserList.addAll((List<T>) inviteDataModel.inviteUserList);
        } else {
            inviteData.loadMoreLink = null;
        }

        if (isViewAttached()) {
            getView().showInviteUsers(null != inviteDataModel ? inviteDataModel.inviteUserList : null);
        }
    }

    @Override
    public void onInviteError(int errorCode) {
        LogUtils.error(String.format(Locale.getDefault(), "Load invite list fail: %d", errorCode));
        getView().showNoNetwork(true);
    }

    @Override
    public void onComplete() {
        if (isViewAttached() && TYPE_ACCOUNT.TYPE_TWITTER == accountType) {
            getView().showMessage(ResourceUtils.getString(R.string.tip_invite_twitter_success));
        }
    }

    @Override
    public void onInviteStatus(int statusCode) {
        LogUtils.error(String.format(Locale.getDefault(), "Invite third party user fail: %d", statusCode));
        if (statusCode == 10500) {
            getView().showNoNetwork(true);
        } else if (400 == statusCode && TYPE_ACCOUNT.TYPE_TWITTER == accountType) {
            getView().showMessage(ResourceUtils.getString(R.string.tip_invite_twitter_failed));
        } else {
            getView().showMessage(ResourceUtils.getString(R.string.tip_invite_error));
        }
    }

    @Override
    public Class getViewClass() {
        return FriendsContract.View.class;
    }
}
