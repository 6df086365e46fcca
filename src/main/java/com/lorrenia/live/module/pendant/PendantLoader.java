/*
 * Loads the pendant list for a room and card from the API, stores it in the static cachedPendants,
 * and then downloads any lottie packages before handing the full list to PendantsCallback. The
 * loading flag blocks overlapping requests. It is set when a request starts and cleared on an
 * error, when processing finishes, or when processing throws.
 */
package com.lorrenia.live.module.pendant;

import android.text.TextUtils;

import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.live.model.PendantInfoModel;
import com.lorrenia.live.network.LiveApiClient;
import com.lorrenia.live.network.callback.LiveRequestCallback;
import com.lorrenia.live.network.model.response.PendantListResponse;

import java.util.ArrayList;
import java.util.List;

public class PendantLoader {
    private final static String TAG = PendantLoader.class.getSimpleName();

    /**
     * Static, so it is shared by all loader instances. It is replaced on each successful response
     * and set to null if processing throws.
     */
    static List<PendantInfoModel> cachedPendants;

    /**
     * Set to true only in requestPendants and reset to false by every exit path of a request.
     */
    private boolean loading = false;
    private PendantDownloader downloader;
    private PendantFileUtils fileUtils;

    public PendantLoader() {
        downloader = new PendantDownloader();
        fileUtils = new PendantFileUtils();
    }

    public void cancel() {
        downloader.cancel();
    }

    /**
     * The listener is wrapped in a LiveRequestCallback, which is subscribed to the API call.
     */
    private void requestPendants(PendantResponseCallback listener, long roomId, String uId, long ownerId, String cardId) {
        loading = true;

        LiveRequestCallback<PendantListResponse> baseResponseCallback = new LiveRequestCallback<>(listener);
        LiveApiClient.INSTANCE.getAPI().getPendantList(roomId, uId, ownerId, cardId)
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(baseResponseCallback);
    }

    public void loadPendants(final String cardId, long roomId, long ownerId, String uId,
                             final PendantsCallback listener) {
        // An empty cardId or a request already in progress returns silently, and the callback is
        // never called.
        if (TextUtils.isEmpty(cardId) || loading) {
            return;
        }

        requestPendants(new PendantResponseCallback() {
            @Override
            public void onSuccess(PendantListResponse response) {
                super.onSuccess(response);
                // A null response or null data is routed to onError with -4, which clears loading;
                // PendantsCallback is not called.
                if (response != null && response.getData() != null) {
                    cachedPendants = response.getData().getPendantList();
                    // If the list is null, the for-each in processPendants throws; the exception
                    // is caught, the cache is cleared and loading is reset.
                    processPendants(response.getData().getPendantList(), cardId, listener);
                } else {
                    onError(-4, "data is empty");
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }
        }, roomId, uId, ownerId, cardId);
    }

    /**
     * Only lottie pendants are downloaded, but the callback always receives the whole list,
     * including pendants of other types.
     */
    final void processPendants(final List<PendantInfoModel> pendantList,
                                      final String cardId,
                                      final PendantsCallback listener) {
        try {
            List<PendantInfoModel> lottiePendants = new ArrayList<>();
            for (PendantInfoModel model : pendantList) {
                if (model.isLottieStateType()) {
                    lottiePendants.add(model);
                }
            }
            if (lottiePendants.size() > 0) {
                downloader.downloadPendants(lottiePendants, new PendantDownloader.DownloadListener() {
                    @Override
                    public void onPendantFinished(PendantInfoModel model) { }

                    @Override
                    public void onAllFinished() {
                        // loading stays true until the whole download batch is over.
                        loading = false;
                        listener.onPendantsLoaded(pendantList);
                    }
                });
            } else {
                loading = false;
                // With no lottie pendants, the callback runs right away without any download.
                listener.onPendantsLoaded(pendantList);
            }
        } catch (Exception e) {
            // On an exception, the callback is not called.
            e.printStackTrace();
            cachedPendants = null;
            loading = false;
        }
    }

    public interface PendantsCallback {
        void onPendantsLoaded(List<PendantInfoModel> pendants);
    }


    /**
     * An inner class, so onError can clear the outer loader's loading flag; onSuccess does nothing
     * unless it is overridden.
     */
    class PendantResponseCallback extends com.lorrenia.live.common.ResponseCallback<PendantListResponse> {

        @Override
        public void onSuccess(PendantListResponse response) {

        }

        @Override
        public void onError(int code, String msg) {
            loading = false;
        }

    }
}
