/*
 * Lets the user invite friends to collaborate on a recording, or share it to outside channels,
 * after it is published. onCreate looks up the recording by the "id" extra and closes at once if
 * none is found. Otherwise it wires up the views and asks the FriendSharePresenter to load
 * friends, which answers through showFriends, showEmpty or showFriendList. Friend taps toggle a
 * selection in the presenter, the done button sends invites, and the followers checkbox switches
 * invite mode. Every exit goes through finish, which logs whether anything was shared and returns
 * to MainActivity with the publish event.
 */
package com.lorrenia.quasato.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.fragment.mvp.PresenterActivity;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.view.glide.BlurTransformation;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.share.entity.FriendEntity;
import com.lorrenia.quasato.share.bind.InviteCollabCategoryBinder;
import com.lorrenia.quasato.share.bind.InviteCollabFriendBinder;
import com.lorrenia.quasato.share.contract.ShareContract;
import com.lorrenia.quasato.share.download.FriendSharePresenter;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.ui.ShareItemModel;
import com.lorrenia.quasato.user.UserManager2;

import java.util.List;

public class InviteCollabActivity extends PresenterActivity implements AppBarLayout.OnOffsetChangedListener, ShareContract.View2, InviteCollabFriendBinder.ItemClickListener {

    @BindView(R.id.rcc_thirds)
    protected RecyclerView mRccThirds;
    @BindView(R.id.rcc_friends)
    protected TypeRecyclerView mRccFriends;
    @BindView(R.id.tv_invite_inapp)
    protected TextView mTxtInviteInapp;
    @BindView(R.id.cb_invite_all_followers)
    protected CheckBox mCbInviteFollowers;
    @BindView(R.id.lyt_topbar)
    protected CollapsingToolbarLayout mLytTopbar;
    @BindView(R.id.tv_title)
    protected TextView mTxtTitle;
    @BindView(R.id.tv_done)
    protected View mTvDone;
    @BindView(R.id.rcc_thirds_parent)
    protected ViewGroup mLytThirds;
    @BindView(R.id.lyt_header)
    protected AppBarLayout mLytHeader;
    @BindView(R.id.lyt_container)
    protected View mLytContainer;
    @BindView(R.id.tv_empty)
    protected ViewGroup mLytEmpty;
    @BindView(R.id.img_background)
    protected ImageView mImgBackground;

    protected MultiTypeAdapter friendsAdapter = new MultiTypeAdapter();

    private Recording recording;
    private String recordingId;
    /**
     * Set to true by the done button or by a channel tap and never reset; finish logs it as the
     * close result.
     */
    private boolean shared;

    @Override
    public ShareContract.Presenter createPresenter() {
        return new FriendSharePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_collab);
        ButterKnife.bind(this);
        ((ShareContract.Presenter) presenter()).setIntent(getIntent());
        recordingId = getIntent().getStringExtra("id");
        recording = RecordingRepository.getInstance().findRecordingByRecordId(recordingId);
        if (recording == null) {
            // finish is overridden, so even this early exit logs a close and starts MainActivity.
            finish();
            return;
        }
        // After the views are set up, invite mode is set to true. The checkbox listener only
        // reports later changes to the box.
        initViews();
        ((ShareContract.Presenter) presenter()).loadFriends();
        ((ShareContract.Presenter) presenter()).setInviteMode(true);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    private void initViews() {
        mTvDone.setOnClickListener(v -> {
            // Marks the screen as shared before the invite is sent, whatever the invite's outcome.
            shared = true;
            ((ShareContract.Presenter) presenter()).invite();
        });
        mCbInviteFollowers.setOnCheckedChangeListener((v, check) -> ((ShareContract.Presenter) presenter()).setInviteMode(check));
        mRccFriends.setPullRefreshEnabled(false);
        mRccFriends.setLoadingMoreEnabled(false);
        mLytHeader.addOnOffsetChangedListener(this);
        ShareItemAdapter adapter = new ShareItemAdapter();
        adapter.setRecording(recording);
        // Each channel tap builds session share params from the recording. It then replaces the
        // title with the invite subject, built from the current stage name and the song name, and
        // the content with the default description. Finally it shares by the channel's type id and
        // logs the click with the channel name.
        adapter.setListener((model) -> {
            shared = true;
            ShareParams params = ShareManager.instance.buildSessionShareParams(recording);
            String name = UserManager2.INSTANCE.getCurrentStageName();
            params.title = getString(R.string.share_invite_collab_subject, name, recording.getSongName());
            params.content = getString(R.string.share_default_description);
            ShareManager2.INSTANCE.shareRecording(this, recordingId, model.typeId, params);
            ShareTracker.logRecordingClick(recording.getRecordingId(), model.shareTypeName, recording.getMediaType());
        });
        mRccThirds.setAdapter(adapter);
        // Whether the Movies-folder file for this song name and recording id exists, together with
        // whether the recording is video, decides which channels filterShareItems keeps. Building
        // that path also creates the Movies subfolder.
        boolean isAbleShareVideo = ShareFiles.isMovieFileExists(recording.getSongName(), recording.getRecordingId());
        List<ShareItemModel> shareList = ShareHelper2.INSTANCE.filterShareItems(recording.isVideo(), isAbleShareVideo, ShareManager.instance.getShareItems());
        adapter.updateItems(shareList);
        // The friend list holds two item classes. String entries go to the category binder.
        // FriendEntity entries go to the friend binder, which also reports taps to this activity's
        // onItemClick.
        friendsAdapter.register(String.class, new InviteCollabCategoryBinder(this));
        friendsAdapter.register(FriendEntity.class, new InviteCollabFriendBinder(this, this));
        mRccFriends.setAdapter(friendsAdapter);
        ImageLoader.with(this).load(recording.getCoverUrl())
                .placeholder(R.mipmap.ic_launcher)
                .transform(new BlurTransformation(this, 10, 10))
                .into(mImgBackground);
        ShareTracker.logRecordingShow(recording.getRecordingId(), recording.getMediaType());
    }

    @Override
    public void finish() {
        // Logged before super.finish, so every exit, including back presses and the early return
        // in onCreate, records one close with the shared flag.
        ShareTracker.logShareClose(shared);
        super.finish();
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it.
        // The "publish_event" extra carries the PublishRecordBean passed in as "bean", which is
        // null if that extra was absent.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("publish_record");
        intent.putExtra("publish_event", (PublishRecordBean) getIntent().getParcelableExtra("bean"));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the overridden finish instead of the default handling, so it also logs
        // and opens MainActivity.
        finish();
    }

    @Override
    public String getPage() {
        // Matches the "strongshare" page name used by ShareTracker's strong-share events.
        return "strongshare";
    }

    @Override
    public void showFriends(List datas) {
        Log.e(logTag, datas.toString());
        friendsAdapter.setItems(datas);
        friendsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        // With no behavior, the CoordinatorLayout no longer drives the header's scrolling, so the
        // header stops collapsing while the empty view is shown.
        ViewGroup.LayoutParams lp = mLytHeader.getLayoutParams();
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) lp).setBehavior(null);
            mLytHeader.setLayoutParams(lp);
        }
        mRccFriends.setVisibility(View.GONE);
        mLytEmpty.setVisibility(View.VISIBLE);
        lp = mLytEmpty.getLayoutParams();
        // The empty view fills the space left by the invite text and the header. Example: a
        // container of 1800 px, invite text of 120 px and a header of 600 px give 1080 px. This
        // relies on the views already being laid out; before layout, their heights read 0.
        lp.height = mLytContainer.getHeight() - mTxtInviteInapp.getHeight() - mLytHeader.getHeight();
        mLytEmpty.setLayoutParams(lp);
    }

    @Override
    public void showFriendList() {
        // Unlike showEmpty, this casts without a check, so the header must sit in a
        // CoordinatorLayout. The behavior is replaced only when it is not already an
        // AppBarLayout.Behavior, so repeated calls keep the existing behavior and its state.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mLytHeader.getLayoutParams();
        if (!(lp.getBehavior() instanceof AppBarLayout.Behavior)) {
            lp.setBehavior(new AppBarLayout.Behavior());
            mLytHeader.setLayoutParams(lp);
        }
        mRccFriends.setVisibility(View.VISIBLE);
        mLytEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showShort(msg);
    }

    // Fades the title in and the share channels out as the header collapses
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // i is the header's vertical offset: 0 when fully expanded and negative as it collapses. p
        // therefore runs from 0 to -1 over height minus minimum height, and the tenth power makes
        // it positive and keeps it near 0 until almost full collapse. Example: with a range of
        // 400, i = -200 gives p = -0.5 and 0.5^10 ≈ 0.001, so the title is nearly hidden and the
        // channels nearly opaque. At i = -400, p is 1: the title is fully shown and the channels
        // are hidden.
        float p = i * 1.0f / (mLytTopbar.getHeight() - mLytTopbar.getMinimumHeight());
        p = (float) Math.pow(p, 10);
        mTxtTitle.setAlpha(p);
        mLytThirds.setAlpha(1 - p);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, FriendEntity item) {
        ((ShareContract.Presenter) presenter()).toggleFriend(item);
        // The whole list is redrawn, because this method is not given the tapped row's position
        // and the toggle happens inside the presenter.
        friendsAdapter.notifyDataSetChanged();
    }
}
