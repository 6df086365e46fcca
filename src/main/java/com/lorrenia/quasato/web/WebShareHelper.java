/*
 * Fetches the share data of a web activity, turns it into share parameters and shows the share
 * panel, logging each chosen share target with the page's contest flag. showShareDialog stores the
 * flag and starts the request. The shared subscriber then builds the panel on success or shows a
 * toast on error.
 */
package com.lorrenia.quasato.web;

import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.ShareModel;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.share.ShareManager2;
import com.lorrenia.quasato.share.ShareHelper2;
import com.lorrenia.quasato.share.ShareManager;
import com.lorrenia.quasato.share.ShareTracker;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.ui.ShareItemModel;
import com.lorrenia.quasato.share.ui.SharePanel;

import org.json.JSONException;
import org.json.JSONObject;

class WebShareHelper {

    private Boolean isContested;
    /**
     * A single subscriber per helper, reused for every request that helper starts.
     */
    private ApiSubscriber<ShareModel> shareSubscriber = new ApiSubscriber<ShareModel>() {
        @Override
        public void onSuccess(ShareModel shareModel) {
            showSharePanel(ShareManager.INSTANCE.buildEventShareParams(shareModel));
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onApiError(int status, String message) {
            // Status -1 shows the localized network error text; any other status shows the
            // server's message as is.
            switch (status) {
                case -1:
                    CommonUtils.showToast(ResourceUtils.getString(R.string.network_error));
                    break;
                default:
                    CommonUtils.showToast(message);
                    break;
            }
        }

        @Override
        public void onNetworkError() {
            // Network failures are routed through the -1 branch above.
            onApiError(-1, "network error");
        }
    };

    // Loads the share data of the given activity, then shows the share panel
    void showShareDialog(JSONObject jsonObject) {
        try {
            // isContested is set before the request starts, so it is non-null by the time a panel
            // exists and a click is logged. If reading either key throws, nothing is requested and
            // the error is only logged.
            isContested = jsonObject.getBoolean("isContested");
            String activityId = jsonObject.getString("activityId");
            ShareHelper2.getShareModel(activityId)
                    .subscribe(shareSubscriber);
        } catch (JSONException e) {
            LogUtils.errorWithCause("web share data error", e);
        }
    }

    private void showSharePanel(ShareParams params) {
        ShareManager2.INSTANCE.showSharePopup(params, ShareHelper2.buildShareItems(ShareManager.INSTANCE
                .getShareItems()), new SharePanel.ShareListener() {
            @Override
            public void onShareItemSelected(ShareItemModel model) {
                ShareTracker.logWebShareClick(model.shareTypeName, null, isContested ? 1 : 0);
            }

            @Override
            public void onVisibilityChanged(boolean isAttachedToWindow) {
            }
        });
    }
}
