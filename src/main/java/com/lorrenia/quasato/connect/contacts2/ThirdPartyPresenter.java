/*
 * Connects and disconnects third-party accounts and shows their state. Provider sign-in is done by
 * a ConnectorManager, while the shared ThirdPartyDataManager loads accounts and uploads tokens and
 * contacts. The data manager's results do not come back as return values: they arrive as
 * ThirdPartyEvent objects on the event bus, which the constructor subscribes to and turns into
 * view updates. A successful sign-in returns here through onSuccess, which hands the token to the
 * data manager for upload. The last loaded account data is cached so getAccountData can return it.
 */
package com.lorrenia.quasato.connect.contacts2;

import android.content.Intent;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.connect.ThirdPartyContract;
import com.lorrenia.quasato.connect.base.BaseConnector;
import com.lorrenia.quasato.connect.base.ConnectorManager;
import com.lorrenia.quasato.connect.base.ThirdPartyDataManager;
import com.lorrenia.quasato.connect.contacts.ContactsConnector;
import com.lorrenia.quasato.connect.event.ThirdPartyEvent;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant.TYPE_ACCOUNT;
import com.lorrenia.quasato.user.connect.bean.BaseConnectModel;
import com.lorrenia.quasato.user.connect.bean.ContactsConnectModel;
import com.lorrenia.quasato.user.connect.bean.ContactsDataModel;
import com.lorrenia.quasato.user.connect.bean.FacebookConnectModel;
import com.lorrenia.quasato.user.connect.bean.GoogleConnectModel;
import com.lorrenia.quasato.user.connect.bean.InstagramConnectModel;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;
import com.lorrenia.quasato.user.connect.bean.TwitterConnectModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;

/**
 * Presenter for third party events
 *
 */

public class ThirdPartyPresenter extends ThirdPartyContract.Presenter implements BaseConnector.ConnectListener {

    private ThirdPartyDataManager dataManager;
    /**
     * Null until an AccountsLoadEvent succeeds; after that it is reread from the data manager on
     * each successful load event.
     */
    private ThirdPartyDataModel thirdPartyData;
    private ConnectorManager connector;
    /**
     * Passed unchanged to loadAccounts. It is null by default, and setFilter only affects later
     * loadAccounts calls.
     */
    private String filter = null;

    public ThirdPartyPresenter() {
        dataManager = ThirdPartyDataManager.getInstance();
        connector = new ConnectorManager(this);


        // Subscribed once in the constructor and registered with addDisposable, so it ends along
        // with the presenter's other disposables. Events that arrive while no view is attached are
        // dropped.
        Disposable disposable = EventBus.getInstance().toObservable(ThirdPartyEvent.class)
                .subscribe(new Consumer<ThirdPartyEvent>() {
                    @Override
                    public void accept(ThirdPartyEvent event) throws Exception {
                        if (isViewAttached()) {
                            if (!event.success) {
                                getView().showLoading(false);
                                LogUtils.error(String.format(Locale.getDefault(), "Third Party Error: %d", event.code));
                                // A failed event with code 400 shows a specific toast only for
                                // token uploads and disconnects; a 400 on any other event type
                                // just hides loading.
                                if (400 == event.code) {
                                    if (event instanceof ThirdPartyEvent.TokenUploadEvent) {
                                        getView().showToast(R.string.tip_upload_repeat_token);
                                    } else if (event instanceof ThirdPartyEvent.DisconnectEvent) {
                                        getView().showToast(R.string.tip_disconnect_primary_key);
                                    }
                                } else if (event instanceof ThirdPartyEvent.AccountsLoadEvent) {
                                    getView().showNoNetwork(true);
                                } else {
                                    getView().showToast(R.string.tip_connect_disconnect_fail);
                                }
                            } else {
                                if (event instanceof ThirdPartyEvent.AccountsLoadEvent) {
                                    // Cached here so that getAccountData returns the same data the
                                    // view was given.
                                    thirdPartyData = dataManager.getThirdPartyData();
                                    getView().showAccounts(thirdPartyData);
                                } else if (event instanceof ThirdPartyEvent.TokenUploadEvent) {
                                    getView().onAccountConnect(((ThirdPartyEvent.TokenUploadEvent) event).type);
                                } else if (event instanceof ThirdPartyEvent.DisconnectEvent) {
                                    getView().onAccountDisconnected(((ThirdPartyEvent.DisconnectEvent) event).type);
                                } else if (event instanceof ThirdPartyEvent.RefreshEvent) {
                                    getView().onRefresh();
                                }
                            }
                        }
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void loadAccounts() {
        dataManager.loadAccounts(filter);
    }

    @Override
    public ThirdPartyDataModel getAccountData() {
        return thirdPartyData;
    }

    @Override
    public void connectAccountFromActivity(TYPE_ACCOUNT type, android.support.v7.app.AppCompatActivity activity) {
        connector.connect(type, activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        connector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void disconnectAccount(TYPE_ACCOUNT type) {
        dataManager.disconnectAccount(type);
    }

    @Override
    public void onPermissionGranted() {
        ContactsDataModel contactsModel = ContactsConnector.readContacts(CommonUtils.getAppContext());
        dataManager.uploadContacts(contactsModel);
    }

    @Override
    public <T extends BaseConnectModel> void onSuccess(T model) {
        TYPE_ACCOUNT type = null;
        if (model instanceof FacebookConnectModel) {
            type = TYPE_ACCOUNT.TYPE_FACEBOOK;
        } else if (model instanceof TwitterConnectModel) {
            type = TYPE_ACCOUNT.TYPE_TWITTER;
        } else if (model instanceof InstagramConnectModel) {
            type = TYPE_ACCOUNT.TYPE_INSTAGRAM;
        } else if (model instanceof GoogleConnectModel) {
            type = TYPE_ACCOUNT.TYPE_GOOGLE;
        } else if (model instanceof ContactsConnectModel) {
            type = TYPE_ACCOUNT.TYPE_CONTACTS;
        }
        dataManager.uploadToken(type, model);
    }

    @Override
    public void onFailure() {
        if (isViewAttached()) {
            getView().showLoading(false);
            getView().showToast(R.string.tip_connect_disconnect_fail);
        }
    }

    @Override
    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public Class getViewClass() {
        return ThirdPartyContract.View.class;
    }
}
