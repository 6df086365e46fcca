/*
 * Drives the friend-invite screen. It resolves the recording from the intent's id, loads two
 * groups of friends into one sectioned list, tracks up to five selected friend ids, and sends them
 * as an invite for that recording. loadFriends rebuilds friendItems, which holds entities only,
 * and selectedItems, which holds title strings interleaved with entities and is the list handed to
 * the view; the selection is cleared on each rebuild. toggleFriend updates both selectedIds and
 * the entity's checked flag, then resends the same list so the view redraws. setIntent has to run
 * before invite because sendInvites reads the recording.
 */
package com.lorrenia.quasato.share.download;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.Pair;

import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.bean.RequestBean.RecordingInvite;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.share.ShareManager;
import com.lorrenia.quasato.share.ShareManager2;
import com.lorrenia.quasato.share.ShareTracker;
import com.lorrenia.quasato.share.entity.FriendEntity;
import com.lorrenia.quasato.share.contract.ShareContract;
import com.lorrenia.quasato.share.model.FriendModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendSharePresenter extends ShareContract.Presenter {
    /**
     * Set only in setIntent; sendInvites and the tracker calls read its id and media type.
     */
    private Recording session;
    /**
     * Entities from both groups in load order, without titles; only its emptiness is read, in
     * onFinish.
     */
    private List<FriendEntity> friendItems;
    /**
     * Holds the full display list: a title string before each non-empty group, followed by that
     * group's FriendEntity rows.
     */
    private List<Object> selectedItems;
    /**
     * Ids of checked friends; its size enforces the limit of five, and its contents become the
     * invite's id array.
     */
    private Set<String> selectedIds;

    protected ShareContract.View2 view;

    public FriendSharePresenter(ShareContract.View2 view) {
        this.view = view;
        selectedItems = new ArrayList<>();
        friendItems = new ArrayList<>();
        selectedIds = new HashSet<>();
    }


    @Override
    public Class getViewClass() {
        return ShareContract.View2.class;
    }


    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // The recording id comes from the intent's "id" extra.
        String id = intent.getStringExtra("id");
        session = RecordingRepository.getInstance().findRecordingByRecordId(id);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }


    @Override
    public void toggleFriend(FriendEntity item) {
        // An already selected friend can always be unselected, and a new one is added only while
        // fewer than five are chosen. For example, with 5 selected, toggling a sixth shows the
        // limit message and changes nothing, while toggling one of the five drops the count to 4.
        if (selectedIds.contains(item.id) || selectedIds.size() < 5) {
            if (selectedIds.contains(item.id)) {
                selectedIds.remove(item.id);
                item.checked = false;
            } else {
                selectedIds.add(item.id);
                item.checked = true;
            }
            // The list object is unchanged and only one entity's checked flag moved, so the view
            // redraws from the same list.
            this.view.showFriends(selectedItems);
        } else {
            this.view.showMessage(ResourceUtils.getStringFormatted(R.string.share_to_friend_error_select_friend_limit, 5));
        }

    }

    //邀请模式：未选择好友时也发送邀请请求
    private boolean inviteMode = false;

    /**
     * When true, sendInvites sends a request even with no friend selected and marks it with flag
     * 1.
     */
    public void setInviteMode(boolean value) {
        inviteMode = value;
    }

    @Override
    public void invite() {
        sendInvites();
    }

    @Override
    public void loadFriends() {
        // The pair's first and second lists become two sections, each preceded by its own title
        // string from resources.
        ApiSubscriber observer =
                ShareManager.instance.getFriendPairs()
                        .subscribeWith(new ApiSubscriber<Pair<List<FriendModel>, List<FriendModel>>>() {
                            @Override
                            public void onFinish() {
                                // Chooses between the empty and list states from friendItems, so
                                // title strings alone never count as content.
                                if (friendItems.isEmpty()) {
                                    view.showEmpty();
                                } else {
                                    view.showFriendList();
                                }
                            }

                            @Override
                            public void onSuccess(Pair<List<FriendModel>, List<FriendModel>> listListPair) {
                                // All three collections are reset, so a reload drops any earlier
                                // selection; because selectedIds is already empty, the checked
                                // lookups below always yield false.
                                selectedItems.clear();
                                friendItems.clear();
                                selectedIds.clear();
                                if (!listListPair.first.isEmpty()) {
                                    selectedItems.add(ResourceUtils.getString(R.string.share_to_friend_title_recent));
                                    for (FriendModel model : listListPair.first) {
                                        FriendEntity entity = new FriendEntity(model);
                                        entity.checked = selectedIds.contains(model.id);
                                        friendItems.add(entity);

                                        selectedItems.add(entity);
                                    }
                                }

                                if (!listListPair.second.isEmpty()) {
                                    selectedItems.add(ResourceUtils.getString(R.string.share_to_friend_title_friends));
                                    for (FriendModel model : listListPair.second) {
                                        FriendEntity entity = new FriendEntity(model);
                                        entity.checked = selectedIds.contains(model.id);
                                        friendItems.add(entity);

                                        selectedItems.add(entity);
                                    }
                                }

                                // Passes the whole sectioned list, titles included, to the view.
                                view.showFriends(selectedItems);
                            }

                            @Override
                            public void onNetworkError() {
                                view.showMessage(ResourceUtils.getString(R.string.network_error));
                            }

                            @Override
                            public void onApiError(int code, String message) {
                                view.showMessage(message);
                            }
                        });

        // Handed to the base presenter's disposable tracking.
        addDisposable(observer.getDisposable());
    }

    private void sendInvites() {
        // Sends when a friend is selected, or in invite mode even with none selected; otherwise it
        // only closes an Activity view.
        if (inviteMode || selectedIds.size() != 0) {
            // Captured as final so the async callbacks log the count at send time, even if the
            // selection changes afterwards.
            final int chooseNum = selectedIds.size();
            String[] ids = new String[chooseNum];
            selectedIds.toArray(ids);
            // The flag is 1 in invite mode and 0 otherwise; in invite mode with nothing selected
            // the id array is empty.
            RecordingInvite bean = new RecordingInvite(session.getRecordingId(), inviteMode ? 1 : 0, ids);
            ApiSubscriber observer = ShareManager2.inviteFriendsByBean(bean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ApiSubscriber<ApiResponse>() {

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            view.showMessage(ResourceUtils.getString(R.string.share_to_friend_success));
                            // finish is called only when the view object is itself an Activity;
                            // other view types stay open after success.
                            if (view instanceof Activity) {
                                view.finish();
                            }
                            //统计成功
                            ShareTracker.logInviteResult(session.getRecordingId(), session.getMediaType(), chooseNum, true);
                        }

                        @Override
                        public void onNetworkError() {
                            // Both failure paths show a message and log the same chosen count with
                            // a false result.
                            view.showMessage(ResourceUtils.getString(R.string.network_error));
                            ShareTracker.logInviteResult(session.getRecordingId(), session.getMediaType(), chooseNum, false);
                        }

                        @Override
                        public void onApiError(int code, String message) {
                            view.showMessage(message);
                            ShareTracker.logInviteResult(session.getRecordingId(), session.getMediaType(), chooseNum, false);
                        }

                    });
            addDisposable(observer.getDisposable());
        } else {
            // With nothing to send, no request is made and nothing is logged.
            if (view instanceof Activity) {
                view.finish();
            }
        }
    }
}
