/*
 * Base activity that watches the chat connection and reacts when it drops. Each resume and each
 * connection status event runs checkConnection, which starts a reconnect with a waiting dialog the
 * first time the connection is found down, and afterwards only shows or hides a retry banner.
 * While a reconnect runs, status events decide its outcome instead: success hides the banner and
 * calls onConnectionReady, failure shows the banner and a toast. Subclasses supply
 * onConnectionReady and may override the banner and toast hooks.
 */
package com.lorrenia.chatlib.connection;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.chatlib.ChatManager;
import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.event2.ConnectionStatusEvent;
import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.BaseView;
import com.lorrenia.framework.fragment.mvp.PresenterActivity;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;

public abstract class ConnectionAwareActivity<P extends BasePresenter> extends PresenterActivity<P, BaseView> {

    /**
     * Once set, checkConnection never starts a reconnect on its own again; only the banner's retry
     * button does.
     */
    private boolean connectAttempted;
    /**
     * Last banner state passed to showBanner; it starts false, so a hide request before any show
     * does nothing.
     */
    private boolean bannerShown = false;
    /**
     * True from startReconnect until a status event ends the attempt. While set, banner changes are
     * ignored and onResume does nothing.
     */
    private boolean reconnecting = false;

    /**
     * Null until the banner is first shown; it is then added over the chat_container view and
     * reused.
     */
    protected ConnectionBanner banner;

    /**
     * Subscribed while the instance is built, before onCreate registers it with addDisposable.
     * Event handling is moved onto the UI thread because both branches touch the banner and the
     * dialog.
     */
    private Disposable connectionSubscription = EventBus.getInstance().observe(ConnectionStatusEvent.class)
            .subscribe(new Consumer<ConnectionStatusEvent>() {
                @Override
                public void accept(final ConnectionStatusEvent connectionStatusEvent) throws Exception {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!reconnecting) {
                                checkConnection();
                            } else {
                                // status 1 means connected; 152 leaves the reconnect pending
                                if (connectionStatusEvent.status == 1) {
                                    onReconnectSuccess();
                                } else if (connectionStatusEvent.status != 152) {
                                    onReconnectFailed();
                                }
                            }
                        }
                    });
                }
            });
    private Dialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDisposable(connectionSubscription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume during a reconnect leaves the outcome to the status events.
        if (!reconnecting) {
            checkConnection();
        }
    }

    private void startReconnect() {
        // Set before reConnect so status events caused by this attempt take the success or failure
        // branch.
        reconnecting = true;

        if (waitingDialog == null) {
            waitingDialog = createWaitingDialog(this, null);
            // This replaces the listener createWaitingDialog installed; cancelling the dialog,
            // with the back key since outside touches are ignored, leaves the activity through
            // onBackPressed.
            waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ConnectionAwareActivity.this.onBackPressed();
                }
            });
        }

        // The dialog is shown only while ActivityUtils reports the activity alive; the reconnect
        // starts either way.
        if (!ActivityUtils.isActivityDead(this)) {
            waitingDialog.show();
        }

        ChatManager.getInstance().reConnect();
    }

    void showBanner(boolean shouldShow) {
        // Repeat requests for the current state are ignored, and so is any change while a
        // reconnect runs; callers that end a reconnect must clear reconnecting first.
        if (shouldShow == this.bannerShown || reconnecting) {
            return;
        }
        if (shouldShow) {
            if (banner == null) {
                banner = new ConnectionBanner(this);
                banner.setOnConnectButtonClickListener(retryClickListener);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ViewGroup viewGroup = findViewById(R.id.chat_container);
                viewGroup.addView(banner, params);

            }
            this.bannerShown = true;
            banner.setVisibility(View.VISIBLE);
            // onBannerShown runs after the banner is visible, while onBannerHidden below runs
            // before it is hidden.
            onBannerShown();
        } else {
            this.bannerShown = false;
            onBannerHidden();
            if (banner != null) {
                banner.setVisibility(View.GONE);
            }
        }
    }

    public Dialog createWaitingDialog(final Context context, final DialogInterface.OnCancelListener cancelListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.chatlib_view_waiting_dialog, null, false);
        Dialog dialog = new Dialog(context, R.style.chatlib_waiting_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
        dialog.setContentView(contentView);
        return dialog;
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startReconnect();
        }
    };

    private void onReconnectSuccess() {
        // Cleared before showBanner, which would otherwise ignore the hide request.
        reconnecting = false;
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }

        showBanner(false);
        // In this class onConnectionReady is called only here, not when checkConnection finds the
        // connection already up.
        onConnectionReady();
    }

    private void onReconnectFailed() {
        reconnecting = false;
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        showBanner(true);
        showReconnectFailToast();
    }

    private void checkConnection() {
        boolean connected = ChatManager.getInstance().isConnected();

        // Only the first check may start a reconnect, and never after the client was kicked
        // offline by another client. Example: a first resume while disconnected shows the waiting
        // dialog and reconnects; a later disconnect event only shows the banner.
        if (!connected && !connectAttempted && ChatManager.getInstance().getConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            connectAttempted = true;
            startReconnect();
        } else {
            connectAttempted = true;
            showBanner(!connected);
        }
    }

    protected void onBannerShown() {
    }

    protected void onBannerHidden() {

    }

    protected void showReconnectFailToast() {
        ToastUtils.showShort(ResourceUtils.getString(R.string.chatlib_chatlist_reconnect_failtoast));
    }

    protected abstract void onConnectionReady();
}
