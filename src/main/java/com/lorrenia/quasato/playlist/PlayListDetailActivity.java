/*
 * Shows one playlist: a header with its title, play count, track count and cover sits above the
 * list of its recordings. The list starts playing in the background if none of its recordings is
 * already the current media. The data comes from PlayListDetailPresenter when the intent carries a
 * playlist id, and otherwise from the playlist held in PlayListCache. Both paths end in
 * bindPlayList, which fills the header, builds the adapter and triggers auto-play. Event bus
 * subscriptions keep the rows in step with player, like and follow changes, and playback stops
 * when the activity is destroyed.
 */
package com.lorrenia.quasato.playlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.LoadingDialog;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.PlayListContainerBean;
import com.lorrenia.quasato.contract.PlaylistContract;
import com.lorrenia.quasato.interaction.recording.RecordingLikeEvent;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.player.PlayExtras;
import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.PlayerPlaceholder;
import com.lorrenia.quasato.player.PlayListEntry;
import com.lorrenia.quasato.user.model.UserFollowState;
import com.lorrenia.quasato.util.FormatUtils;
import com.lorrenia.quasato.view.ErrorLoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PlayListDetailActivity extends TrackedActivity implements PlaylistContract.PlaylistView {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.play_list_cover_iv)
    ImageView playListCoverIv;
    @BindView(R.id.play_list_title_tv)
    TextView playListTitleTv;
    @BindView(R.id.play_list_listen_tv)
    TextView playListListenTv;
    @BindView(R.id.play_list_song_num_tv)
    TextView playListSongNumTv;
    /**
     * Looked up with findViewById rather than bound, because ButterKnife is bound against the
     * header view only.
     */
    XRecyclerView recyclerView;
    ErrorLoadingView errorLoadingView;
    /**
     * Created only on the server path, which is the only path where the presenter calls
     * showLoading or showError.
     */
    private LoadingDialog loadingDialog;
    private PlayListDetailPresenter presenter;
    private String playListId;
    /**
     * Stays null until a playlist arrives; the event handlers check it because events can fire
     * before loading finishes.
     */
    private PlayListContainerBean playListContainer;
    /**
     * Created in bindPlayList; the player-event handlers skip the redraw while it is still null.
     */
    private PlayListDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list_detail);

        recyclerView = (XRecyclerView) findViewById(R.id.play_list_recycler);
        errorLoadingView = (ErrorLoadingView) findViewById(R.id.error_loading_view);
        // Pull-to-refresh and load-more are both off because the playlist is loaded once and shown
        // whole.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        final View header = getLayoutInflater().inflate(R.layout.play_list_header, recyclerView, false);
        // Binds against the header, not the activity root, because the title, cover and count
        // views live in the inflated header layout. This must happen before bindHeader writes
        // to them.
        ButterKnife.bind(this, header);
        recyclerView.addHeaderView(header);

        // The "playlistId" extra picks the source: a non-empty id loads from the server, and a
        // missing or empty one uses the in-memory playlist.
        playListId = getIntent().getStringExtra("playlistId");

        if (!TextUtils.isEmpty(playListId)) {
            loadingDialog = new LoadingDialog(this);
            presenter = new PlayListDetailPresenter();
            // The view must be attached before loadPlayList, or the presenter drops showLoading
            // and both result callbacks.
            presenter.attachView(this);
            presenter.loadPlayList(playListId);
        } else {
            // No id given: show the playlist handed over in memory
            playListContainer = PlayListCache.getPlayList();
            if (playListContainer == null) {
                // With nothing to show the activity closes, and returning here also skips
                // bindEvents, so no subscriptions are made.
                finish();
                return;
            }
            bindPlayList();
        }

        bindEvents();
    }

    private void bindEvents() {
        // There is no observeOn here, so the like handler runs on whichever thread posts the
        // event.
        addDisposable(EventBus.getInstance().toObservable(RecordingLikeEvent.class).subscribe(this::onWorkLikeEvent));
        // Player and playlist changes move the "playing" row, and the whole list is rebound
        // because each row reads the playing state at bind time.
        addDisposable(EventBus.getInstance().toObservable(PlayerPlaceholder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    final PlayListDetailAdapter adapter = PlayListDetailActivity.this.adapter;
                    if (adapter != null) adapter.notifyDataSetChanged();
                }));
        addDisposable(EventBus.getInstance().toObservable(PlayListEntry.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    final PlayListDetailAdapter adapter = PlayListDetailActivity.this.adapter;
                    if (adapter != null) adapter.notifyDataSetChanged();
                }));

        // Sets the follow flag of matching recordings in the loaded list, and does nothing before
        // a playlist is loaded or when the container is not a playlist.
        addDisposable(EventBus.getInstance().toObservable(UserFollowState.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (playListContainer == null || !playListContainer.isPlayList() || playListContainer.playlist == null) {
                        return;
                    }
                    Recordings.updateListFollow(event.userID, playListContainer.playlist.recording_list, event.isFollow);
                }));
    }

    /**
     * The order matters: the header reads playListContainer, and the adapter takes its playlist,
     * where null gives an empty list. Auto-play runs last, so the list it starts is the one on
     * screen. The returned value is always false.
     */
    private boolean bindPlayList() {
        bindHeader();

        adapter = new PlayListDetailAdapter(this, playListContainer != null ? playListContainer.playlist : null);
        recyclerView.setAdapter(adapter);
        autoPlayPlayList();
        return false;
    }

    private void bindHeader() {
        if (playListContainer == null || playListContainer.playlist == null) return;
        playListTitleTv.setText(playListContainer.playlist.name);
        playListListenTv.setText(FormatUtils.formatCount((double) playListContainer.playlist.total_view));
        playListSongNumTv.setText(FormatUtils.formatCount(playListContainer.playlist.recording_num));

        if (!isActivityValid())
            ImageLoader.with(this)
                    .load(playListContainer.playlist.cover_image)
                    .placeholder(R.color.play_list_background_color)
                    .into(playListCoverIv);
    }

    private void autoPlayPlayList() {
        if (playListContainer != null && playListContainer.playlist != null && playListContainer.playlist.recording_list != null) {

            // Start playing the list only if none of its recordings is the current media
            boolean playing = false;
            PlaybackMedia mediaSrcEntity = PlayerFacade.getCurrentMediaSource();
            if (mediaSrcEntity != null) {
                for (Recordings mediaBean : playListContainer.playlist.recording_list) {
                    // Entries without a recording object cannot be compared, so they are skipped.
                    if (mediaBean.recording == null) continue;
                    if (mediaSrcEntity.isSameRecording(mediaBean.recording.getId())) {
                        playing = true;
                        break;
                    }
                }
            }
            // For example, if the current media matches the second of three recordings, playing is
            // true and nothing restarts. If it matches none, or no media is current, the list
            // starts from index 0 and is tagged as a server playlist.
            if (!playing) {
                PlayExtras playExtras = PlayExtras.create(playListContainer.playlist.playlist_id, playListContainer.playlist.name, PlayExtras.PlayListType.SERVER_PLAY_LIST);
                PlayerFacade.playListInBackground(
                        playListContainer.playlist.recording_list,
                        0,
                        playExtras,
                        "source_free_songs_list_detail");
            }
        }
    }

    /**
     * Ignores events whose requestSuccess is true; otherwise it sets the liked flag of recordingId
     * within the loaded list.
     */
    public void onWorkLikeEvent(RecordingLikeEvent event) {
        if (event.requestSuccess) {
            return;
        }
        final String workId = event.recordingId;
        final boolean isLike = event.liked;

        if (playListContainer == null || !playListContainer.isPlayList() || playListContainer.playlist == null) {
            return;
        }

        Recordings.updateListLike(workId, playListContainer.playlist.recording_list, isLike);
    }

    @Override
    protected void onDestroy() {
        // Leaving the page ends playback, including the playback started by autoPlayPlayList.
        PlayerFacade.stopPlayback();
        super.onDestroy();
    }

    @Override
    public String getPage() {
        // Fixed page key returned to the TrackedActivity base class.
        return "playdetail";
    }

    @OnClick(R.id.back_iv)
    void onClick() {
        finish();
    }

    @Override
    public void showLoading() {
        // Hides any earlier error view so that a retry never shows the error and the loading
        // dialog together.
        errorLoadingView.setVisibility(View.GONE);
        loadingDialog.showDialog();
    }

    @Override
    public void showError() {
        loadingDialog.dismissDialog();
        errorLoadingView.setVisibility(View.VISIBLE);
        // Tapping the error view asks the presenter to load the same id again.
        errorLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadPlayList(playListId);
            }
        });
    }

    @Override
    public void showPlaylist(PlayListContainerBean recordContainerBean) {
        loadingDialog.dismissDialog();

        // A successful call with a null body is handled the same as a failure.
        if (recordContainerBean != null) {

            playListContainer = recordContainerBean;
            bindPlayList();

        } else {
            showError();
        }
    }
}
