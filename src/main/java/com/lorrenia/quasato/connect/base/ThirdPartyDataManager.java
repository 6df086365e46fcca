/*
 * A process-wide singleton that caches the user's linked third-party accounts and wraps each
 * account call to ApiClient. Callers start a call and learn its outcome only from the event posted
 * to the EventBus, never from a return value. refreshData stores the loaded model before posting,
 * so the cache already holds it when AccountsLoadEvent is posted. The filter given to loadAccounts
 * is kept and reused by each later refreshData until clear. Calls answered by a bare ApiResponse
 * go through ResultSubscriber, which turns success, API error and network error into one (success,
 * code) callback.
 */
package com.lorrenia.quasato.connect.base;

import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.event.ConnectEvents;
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

import java.util.Locale;

/**
 * Holds the user's third-party account data (the connect page) and makes the account calls; each
 * result is posted on the EventBus as a ThirdPartyEvent (uploadConnectModel: ConnectEvents).
 */
public class ThirdPartyDataManager {

    /**
     * Created eagerly when the class is initialised, so getInstance needs no locking.
     */
    private static final ThirdPartyDataManager INSTANCE = new ThirdPartyDataManager();

    private ThirdPartyDataModel thirdPartyData;
    /**
     * Kept for refreshData; it is null until loadAccounts runs and again after clear, and in that
     * case the request is sent with null.
     */
    private String filter;

    private ThirdPartyDataManager() {
    }

    public static ThirdPartyDataManager getInstance() {
        return INSTANCE;
    }

    /** The last loaded account data, or null before the first successful load. */
    public ThirdPartyDataModel getThirdPartyData() {
        return thirdPartyData;
    }

    /** Forgets the account data (logout). */
    public void clear() {
        thirdPartyData = null;
        filter = null;
    }

    public void loadAccounts(String filter) {
        this.filter = filter;
        refreshData();
    }

    /** Loads the account data again, with the last filter. */
    public void refreshData() {
        api().getThirdPartyData(new ApiSubscriber<ThirdPartyDataModel>() {
            @Override
            public void onSuccess(ThirdPartyDataModel model) {
                // The cache is replaced only on success; a failed refresh leaves the previous data
                // in place.
                thirdPartyData = model;
                post(new ThirdPartyEvent.AccountsLoadEvent(true, 0));
            }

            @Override
            public void onApiError(int code, String errorMsg) {
                // Failures report the API's code, or -1 for a network error; success reports 0.
                post(new ThirdPartyEvent.AccountsLoadEvent(false, code));
            }

            @Override
            public void onNetworkError() {
                post(new ThirdPartyEvent.AccountsLoadEvent(false, -1));
            }

            @Override
            public void onFinish() {
            }
        }, filter);
    }

    /** Disconnects the account of this type. */
    public void disconnectAccount(final TYPE_ACCOUNT type) {
        api().disconnectThirdPartyAccount(type.getAppName().toLowerCase(Locale.US), new ResultSubscriber() {
            @Override
            void onResult(boolean success, int code) {
                // type is captured so the event says which account the result belongs to.
                post(new ThirdPartyEvent.DisconnectEvent(type, success, code));
            }
        });
    }

    public void uploadContacts(ContactsDataModel contacts) {
        api().uploadContacts(contacts, new ResultSubscriber() {
            @Override
            void onResult(boolean success, int code) {
                post(new ThirdPartyEvent.RefreshEvent(success, code));
            }
        });
    }

    /** Uploads the token of a connected account; the result comes as ThirdPartyEvent.TokenUploadEvent. */
    public void uploadToken(final TYPE_ACCOUNT type, BaseConnectModel model) {
        // uploadToken and uploadConnectModel share upload and differ only in which event they
        // post.
        upload(model, new ResultSubscriber() {
            @Override
            void onResult(boolean success, int code) {
                post(new ThirdPartyEvent.TokenUploadEvent(type, success, code));
            }
        });
    }

    /** Uploads the token of a connected account; the result comes as ConnectEvents.TokenUploadEvent. */
    public void uploadConnectModel(TYPE_ACCOUNT type, BaseConnectModel model) {
        upload(model, new ResultSubscriber() {
            @Override
            void onResult(boolean success, int code) {
                post(new ConnectEvents.TokenUploadEvent(success, code));
            }
        });
    }

    private void upload(BaseConnectModel model, ResultSubscriber subscriber) {
        ApiClient api = api();
        // Picks the API call by the model's runtime class. A model of any other class, or null,
        // fails at once with code -1 and makes no network call.
        if (model instanceof FacebookConnectModel) {
            api.uploadFacebookToken((FacebookConnectModel) model, subscriber);
        } else if (model instanceof TwitterConnectModel) {
            api.uploadTwitterToken((TwitterConnectModel) model, subscriber);
        } else if (model instanceof InstagramConnectModel) {
            api.uploadInstagramToken((InstagramConnectModel) model, subscriber);
        } else if (model instanceof GoogleConnectModel) {
            api.uploadGoogleToken((GoogleConnectModel) model, subscriber);
        } else if (model instanceof ContactsConnectModel) {
            api.uploadPhoneToken((ContactsConnectModel) model, subscriber);
        } else {
            // Called synchronously here, so the failure event is posted before upload returns.
            subscriber.onResult(false, -1);
        }
    }

    private static ApiClient api() {
        // Fetched from the application component on each call, not held in a field.
        return QuasaToApplication.getAppComponent().getApiClient();
    }

    private static void post(Object event) {
        EventBus.getInstance().post(event);
    }

    /** Reports success or the error code (-1 for a network error) of a call answered by ApiResponse. */
    private abstract static class ResultSubscriber extends ApiSubscriber<ApiResponse> {
        abstract void onResult(boolean success, int code);

        @Override
        public void onSuccess(ApiResponse model) {
            onResult(true, 0);
        }

        @Override
        public void onApiError(int code, String errorMsg) {
            onResult(false, code);
        }

        @Override
        public void onNetworkError() {
            onResult(false, -1);
        }

        @Override
        public void onFinish() {
        }
    }
}
