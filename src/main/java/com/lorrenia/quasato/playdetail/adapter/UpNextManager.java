/*
 * Builds the up-next section of the play detail screen: a title entry, a run of related recordings
 * and an optional expand/fold footer, delivered as a MultiTypeList through UpNextCallback. load
 * stores its arguments and then does one of three things. It fetches related recordings from the
 * API, copies them from the shared MediaQueue, or republishes the list already held in
 * relatedData. Network results also replace the MediaQueue contents and schedule an HLS preload
 * five seconds later. The reload methods repeat the last load's settings, and release drops the
 * pending request and timer.
 */
package com.lorrenia.quasato.playdetail.adapter;

import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.CollabBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeList;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.player.cache.HlsPreloader;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpNextManager {
    private UpNextCallback callback;
    private ApiClient api;
    private CompositeDisposable disposables;
    private CollabBean relatedData;
    private String recordingId;
    private int joinCount;
    /**
     * -1 is the sentinel count that publishItems treats as "show everything".
     */
    private int expandedCount = -1;
    private boolean allShown = false;
    /**
     * Number of recordings listed while the section is folded.
     */
    private int collapsedCount = 3;
    boolean isCollabInvite = false;
    private Timer timer;
    boolean fromNet;

    public UpNextManager(UpNextCallback iUpNextDataCallback) {
        this.callback = iUpNextDataCallback;
        this.api = QuasaToApplication.getAppComponent().getApiClient();
        this.disposables = new CompositeDisposable();
    }

    public CollabBean getRelatedData() {
        return relatedData;
    }

    public void showExpanded() {
        publishItems(expandedCount);
    }

    public void load(String recordingId, int joinCount, int currentCount, boolean isFromNet, boolean isCollabInvite) {
        this.fromNet = isFromNet;
        this.recordingId = recordingId;
        this.joinCount = joinCount;
        this.isCollabInvite = isCollabInvite;
        // A network request is made on every fromNet load, even when data is already held.
        // Otherwise the play queue is read only while nothing is held yet, and an existing list is
        // just republished with the new count.
        if (isListEmpty() || isFromNet) {
            if (isFromNet) {
                fetchFromNet(recordingId, currentCount);
            } else {
                loadFromPlayQueue(currentCount);
            }
        } else {
            publishItems(currentCount);
        }

    }

    private void fetchFromNet(String recordingId, final int currentCount) {
        ApiSubscriber<CollabBean> subscribe = new ApiSubscriber<CollabBean>() {
            @Override
            public void onSuccess(CollabBean recordingRelated) {
                relatedData = recordingRelated;
                if (!isListEmpty()) {
                    // The related recordings become the player's queue, with repeat turned off.
                    MediaQueue.INSTANCE.loadRecordingList(recordingRelated, "", "playdetail:upnext");
                    MediaQueue.INSTANCE.setRepeat(false);

                    // 延迟 5 秒预加载播放列表
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Any earlier timer is cancelled first so that only the latest result
                    // preloads. The TimerTask runs on the Timer's own background thread, not the
                    // main thread.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            HlsPreloader.getInstance().tryPreload(MediaQueue.INSTANCE.getMediaList(), MediaQueue.INSTANCE.getCurrentIndex());
                        }
                    }, 5 * 1000);

                    publishItems(currentCount);
                }
            }

            @Override
            public void onFinish() {
                // An empty or missing result never reaches publishItems, so this is where the
                // screen is told there is nothing to show.
                if (isListEmpty()) {
                    callback.onEmpty();
                }
            }

            @Override
            public void onApiError(int code, String message) {
                callback.onError(recordingId);
            }

            @Override
            public void onNetworkError() {
                callback.onError(recordingId);
            }
        };
        api.getRecordingsRelated(recordingId, subscribe);
        disposables.add(subscribe.getDisposable());
    }

    private void loadFromPlayQueue(int count) {
        List<PlaybackMedia> contentList = MediaQueue.INSTANCE.getMediaList();
        if (contentList != null) {
            // Each queued media's recordings are converted with toContentBean, keeping queue
            // order. A null media list leaves relatedData unchanged and sends no callback.
            ArrayList<UpNextContentBeanSM> relatedList = new ArrayList<>(contentList.size());
            for (PlaybackMedia recordings : contentList) {
                relatedList.add(toContentBean(recordings.getRecordings()));
            }
            CollabBean recordingRelated = new CollabBean();
            recordingRelated.recording_list = relatedList;
            this.relatedData = recordingRelated;
            publishItems(count);
        }
    }

    private void publishItems(int currentCount) {
        if (!isListEmpty()) {
            MultiTypeList multiTypeList = new MultiTypeList();
            UpNextTitleBean upNextTitleBean = new UpNextTitleBean();
            upNextTitleBean.joinCount = joinCount;
            upNextTitleBean.isCollabInvite = isCollabInvite;
            multiTypeList.add(upNextTitleBean);
            UpNextFooterBean upNextBottomBean = new UpNextFooterBean();
            // Truncation happens only when there are more recordings than requested and the
            // request is not the -1 sentinel. With five recordings and a count of 3, the list gets
            // the title, three items and a footer with allShown false. With a count of -1 or 5, it
            // gets all five items and allShown true.
            if (relatedData.recording_list.size() > currentCount && currentCount != expandedCount) {
                for (int i = 0; i < currentCount; i++) {
                    multiTypeList.add(relatedData.recording_list.get(i));
                }
                allShown = false;
            } else {
                multiTypeList.addAll(relatedData.recording_list);
                allShown = true;
            }
            // The footer is left out only for collab invites whose join count is 1, 2 or negative.
            // For example, an invite with joinCount 2 gets no footer, while one with 3 or 0 does.
            if (!isCollabInvite || joinCount > 2 || joinCount == 0) {
                upNextBottomBean.allShown = allShown;
                multiTypeList.add(upNextBottomBean);
            }
            callback.onData(multiTypeList);
        }
    }

    public void release() {
        if (disposables != null) {
            disposables.clear();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public UpNextContentBeanSM findContent(String recordingId) {
        if (!isListEmpty()) {
            for (UpNextContentBeanSM contentBean : relatedData.recording_list) {
                if (contentBean.recording.id.equals(recordingId)) {
                    return contentBean;
                }
            }
        }
        return null;
    }

    /**
     * The list is changed in place without republishing, so the screen shows the removal only
     * after the next publish.
     */
    public void removeContent(UpNextContentBeanSM target) {
        if (!isListEmpty()) {
            relatedData.recording_list.remove(target);
        }
    }

    boolean isListEmpty() {
        return relatedData == null || relatedData.recording_list == null || relatedData.recording_list.isEmpty();
    }

    public UpNextContentBeanSM toContentBean(Recordings recordings) {
        UpNextContentBeanSM contentBeanSM = new UpNextContentBeanSM();
        contentBeanSM.recording = recordings.recording;
        contentBeanSM.song = recordings.song;
        contentBeanSM.user = recordings.getUser();
        contentBeanSM.user_invite = recordings.user_invite;
        contentBeanSM.star = recordings.star;

        return contentBeanSM;
    }

    private int pickCount(boolean isFullList) {
        return isFullList ? expandedCount : collapsedCount;
    }

    /**
     * Keeps the current fold state: when everything was shown the -1 sentinel is passed again,
     * otherwise the folded count of 3.
     */
    public void reloadExpanded() {
        load(recordingId, joinCount, pickCount(allShown), fromNet, isCollabInvite);
    }

    public void reloadCollapsed() {
        load(recordingId, joinCount, collapsedCount, fromNet, isCollabInvite);
    }

    public interface UpNextCallback {
        void onData(MultiTypeList items);

        void onEmpty();

        void onError(String recordingId);
    }
}
