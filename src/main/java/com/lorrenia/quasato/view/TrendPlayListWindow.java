/*
 * Shows the playback queue in a bottom sheet. Each row shows a title, an artist and a wave bar
 * that runs only for the recording now playing. The rows come from MediaQueue's media list through
 * a multi-type adapter. Row taps play that position, and delete taps remove the item from the
 * queue and move playback as needed. "Delete all" slides the visible rows away before clearing the
 * queue. Two EventBus subscriptions, made in the constructor and disposed in onStop, close the
 * sheet on a PlayerMarker event and refresh the rows on a PlayListEntry event. The caller is told
 * about plays and deletions through PlayListListener.
 */
package com.lorrenia.quasato.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.MusicWaveBar;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.animator.ItemAnimator;
import com.lorrenia.quasato.general.dialog.AlertDialogs;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.player.MediaQueue;
import com.lorrenia.quasato.player.PlayListEntry;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.PlayerMarker;
import com.lorrenia.quasato.player.PlaybackMedia;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TrendPlayListWindow extends BottomSheetDialog {

    @BindView(R.id.tv_play_list_title)
    TextView title;
    @BindView(R.id.rv_play_list)
    TypeRecyclerView recyclerView;

    private Disposable playEventDisposable;
    private Disposable updateDisposable;

    private PlayListListener itemListener;

    private List<PlaybackMedia> playList;
    private MultiTypeAdapter adapter;
    private ValueAnimator dimAnimator;
    private Activity activity;
    /**
     * Bound to the looper of the thread that builds the window; the delayed list refresh runs on
     * it.
     */
    private Handler handler;

    /**
     * Given in dp and converted to pixels in setupSheet.
     */
    private int peekHeight = 384;
    /**
     * The last position slid out by the delete-all animation, so each position is animated only
     * once per value.
     */
    private int animatedIndex = -1;
    /**
     * Pixel budget shared by the song and artist names on one row.
     */
    private int maxNameWidth = 0;

    public TrendPlayListWindow(Activity context) {
        super(context, R.style.AppBottomSheetDialogTheme);
        activity = context;
        handler = new Handler(Looper.myLooper());
        // Screen width minus 100dp. On a 1080px screen at density 3 this is 1080 - 300 = 780px.
        maxNameWidth = (int) (DeviceUtils.getScreenWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, context.getResources().getDisplayMetrics()));
        View menuView = context.getLayoutInflater().inflate(R.layout.popwindow_play_list, null, false);
        menuView.setBackgroundColor(ResourceUtils.getColor(R.color.bottom_sheet_list_background_color));
        setupSheet(menuView);
        initViews(menuView);
        subscribeEvents();

    }

    private void subscribeEvents() {
        // A PlayerMarker event closes the sheet, but only while the host Activity is alive.
        playEventDisposable = EventBus.getInstance().toObservable(PlayerMarker.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PlayerMarker>() {
                    @Override
                    public void accept(PlayerMarker playerMarker) throws Exception {
                        if (!ActivityUtils.isActivityDead(activity)) {
                            dismiss();
                        }
                    }
                });

        updateDisposable = EventBus.getInstance().toObservable(PlayListEntry.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PlayListEntry>() {
                    @Override
                    public void accept(PlayListEntry playListEntry) throws Exception {
                        LogUtils2.warn("onPlayUpdateEvent");
                        // The refresh is delayed by 500 ms and redraws every row, so playing
                        // highlights and wave bars follow the new queue state.
                        handler.postDelayed(() -> adapter.notifyDataSetChanged(), 500L);
                    }
                });
    }

    /**
     * setContentView must run first: BottomSheetBehavior is read from the container the sheet
     * wraps around the content view.
     */
    private void setupSheet(View menuView) {
        setContentView(menuView);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) menuView.getParent());
        mBehavior.setPeekHeight(ResourceUtils.dpToPxInt(peekHeight));
    }

    private void initViews(View view) {
        ButterKnife.bind(this, view);

        playList = MediaQueue.INSTANCE.getMediaList();
        // The count is appended to the title, so a 7-item queue shows the title text followed by "
        // (7)".
        title.setText(String.format(activity.getResources().getString(R.string.trend_control_play_list) + " (%d)", playList.size()));

        adapter = new MultiTypeAdapter(playList);
        adapter.register(PlaybackMedia.class, new PlayListAdapter());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new ItemAnimator());
        // 300 ms matches the slide used when a single row is deleted.
        recyclerView.getItemAnimator().setRemoveDuration(300L);
        recyclerView.refreshAdapter();
        recyclerView.disableRefresh();

        dimAnimator = ValueAnimator.ofFloat(0.5f, 1f);
        dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setWindowAlpha(activity, (Float) animation.getAnimatedValue());
            }
        });
        dimAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (recyclerView != null)
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (itemListener != null && !isShowing()) {
                                itemListener.onEmptyStateChanged(playList != null && playList.isEmpty());
                            }
                        }
                    });
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The subscriptions are only made in the constructor, so once they are disposed here they
        // are not renewed if the same instance is shown again.
        if (!playEventDisposable.isDisposed()) {
            playEventDisposable.dispose();
        }
        if (!updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
    }

    /**
     * Changes the host Activity's window alpha and turns on dimming behind it.
     */
    private void setWindowAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @OnClick(R.id.iv_play_list_close)
    void onClickClose() {
        dismiss();
    }

    @OnClick(R.id.ll_delete_all)
    void onClickDeleteAll() {
        // Confirming runs the delete-all animation and cancelling closes the prompt. The prompt is
        // shown only if it was built and the Activity is still alive.
        android.support.v7.app.AlertDialog dialog = AlertDialogs.showTwoButtonDialog(activity,
                null,
                ResourceUtils.getString(R.string.trend_control_playlist_delete_all_dialog_msg),
                ResourceUtils.getString(R.string.txt_confirm),
                (dialog1, which) -> startDeleteAnimation(),
                ResourceUtils.getString(R.string.Cancel),
                (dialog12, which) -> dialog12.dismiss());
        if (dialog != null && ActivityUtils.isActivityAlive(activity)) {
            dialog.show();
        }
    }

    private void startDeleteAnimation() {
        // Values run from 0 to min(count, 10) over 500 ms, so at most positions 0 to 10 slide out.
        // A position with no bound holder is skipped.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, Math.min(adapter.getItemCount(), 10));
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatorValue = (int) animation.getAnimatedValue();
                // Several frames can report the same integer; comparing with animatedIndex starts
                // each row's slide only once.
                if (animatorValue != animatedIndex) {
                    animatedIndex = animatorValue;
                    ItemViewHolder holder = (ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(animatorValue);
                    if (holder != null) {
                        // Moving left by the root view's width takes the row fully off screen.
                        ViewCompat.animate(holder.itemView)
                                .translationX(-holder.itemView.getRootView().getWidth())
                                .setDuration(300)
                                .start();
                    }
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (recyclerView != null)
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted so the queue is cleared and the sheet closed only after the
                            // last frame, then the listener is told that everything is gone.
                            MediaQueue.INSTANCE.clear();
                            dismiss();
                            if (itemListener != null) itemListener.onAllDeleted();
                        }
                    });
            }
        });
        valueAnimator.start();
    }

    public void setItemListener(PlayListListener onItemClickListener) {
        itemListener = onItemClickListener;
    }

    /**
     * Holds one row's views and the media bound to it, and forwards delete and row taps to the
     * callback set by the binder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        PlaybackMedia item;
        ItemActionCallback callback;
        @BindView(R.id.tv_play_item_song_name)
        TextView songName;
        @BindView(R.id.tv_play_item_singer_name)
        TextView singerName;
        @BindView(R.id.music_wave_bar)
        MusicWaveBar musicWaveBar;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setCallback(ItemActionCallback callback) {
            this.callback = callback;
        }

        @OnClick(R.id.iv_play_item_delete)
        void onClickDelete() {
            if (callback != null) {
                // The position is read at tap time, so it reflects any earlier removals.
                callback.onDeleteClick(getAdapterPosition());
            }
        }

        @OnClick(R.id.vg_play_list_item)
        void onClickItem() {
            if (callback != null) {
                callback.onItemClick(item, getAdapterPosition());
            }
        }
    }

    /**
     * Builds and binds the rows for PlaybackMedia items; each holder gets a callback that works on
     * the shared queue and player.
     */
    private class PlayListAdapter extends ItemBinder {

        @Override
        protected void bind(RecyclerView.ViewHolder viewHolder, Object item) {
            bindViewHolder((ItemViewHolder) viewHolder, (PlaybackMedia) item);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup group) {
            return createItemViewHolder(inflater, group);
        }

        protected ItemViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            final ItemViewHolder itemViewHolder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trend_play_list, parent, false));
            itemViewHolder.setCallback(new ItemActionCallback() {
                @Override
                public void onDeleteClick(int position) {
                    // The removal animation is triggered before the queue item is removed. The
                    // title is then rebuilt from playList's size.
                    adapter.notifyItemRemoved(position);
                    MediaQueue.INSTANCE.removeCurrent(position);
                    title.setText(String.format(activity.getResources().getString(R.string.trend_control_play_list) + " (%d)", playList.size()));

                    // Rule by remaining size. With 0 items, playback stops and the sheet closes.
                    // With 1 item, index 0 plays. Otherwise playback only moves if the deleted
                    // item was the one playing.
                    if (playList.size() == 0) {
                        PlayerController.getInstance().stopPlayService();
                        dismiss();
                    } else if (playList.size() == 1) {
                        PlayerController.getInstance().playAt(0);
                    } else {
                        int currentIdx = MediaQueue.INSTANCE.getCurrentIndex();
                        // delete current playing, play the next one or the first
                        if (currentIdx == position) {
                            // Deleting the playing item plays whatever now sits at its position,
                            // or wraps to 0. For example, with 5 items and item 4 playing,
                            // deleting it leaves 4 items, so 4 > 4 fails and index 0 plays.
                            if (playList.size() > position) {
                                PlayerController.getInstance().playAt(position);
                            } else {
                                PlayerController.getInstance().playAt(0);
                            }
                        }
                        // current playing index might change
                        else if (currentIdx > position) {
                            // Items after the deleted position shift down by one. A current index
                            // of 3 becomes 2 when position 1 is deleted, so it still points at the
                            // same media.
                            MediaQueue.INSTANCE.setCurrentIndex(currentIdx - 1);
                        }
                    }

                    if (itemListener != null) itemListener.onItemDeleted(position);
                }

                @Override
                public void onItemClick(PlaybackMedia itemData, int position) {
                    PlayerController.getInstance().playAt(position);
                    // Redraws every row so the highlight and wave bar move to the newly played
                    // item.
                    adapter.notifyDataSetChanged();
                    if (itemListener != null) itemListener.onItemPlayed(position);
                }
            });
            return itemViewHolder;
        }

        /**
         * Fits both names into maxNameWidth. A song name that is too wide takes all of the space
         * and the artist is hidden. Otherwise the artist gets what remains, capped at its own
         * width.
         */
        protected void bindViewHolder(ItemViewHolder holder, PlaybackMedia item) {
            holder.item = item;
            String singName = item.getSongTitle();
            String singerName = String.format("-%s", item.getStageName());
            holder.songName.setText(singName);
            holder.singerName.setText(singerName);

            Resources resources = holder.itemView.getResources();
            TextPaint textPaint = holder.songName.getPaint();
            int allNameWidth = (int) textPaint.measureText(singName);
            if (allNameWidth > maxNameWidth) {
                holder.songName.setMaxWidth(maxNameWidth);
                holder.singerName.setVisibility(View.GONE);
            } else {
                holder.songName.setMaxWidth(allNameWidth);
                holder.singerName.setVisibility(View.VISIBLE);
                // Example with maxNameWidth 780px and a 500px song name: 280px remain, so a 350px
                // artist string is capped at 280px, while a 200px one keeps 200px.
                int stageWidth = maxNameWidth - allNameWidth;
                int stageNameWidth = (int) holder.singerName.getPaint().measureText(singerName);
                if (stageWidth < stageNameWidth) {
                    holder.singerName.setMaxWidth(stageWidth);
                } else {
                    holder.singerName.setMaxWidth(stageNameWidth);
                }
            }

            // Playing state is decided per recording id, which sets both the wave bar and the name
            // colours.
            if (PlayerFacade.isRecordingIdPlaying(item.getRecordingId())) {
                holder.musicWaveBar.start();
                holder.singerName.setTextColor(resources.getColor(R.color.effect_select_color));
                holder.songName.setTextColor(resources.getColor(R.color.effect_select_color));
            } else {
                holder.musicWaveBar.stop();
                holder.songName.setTextColor(resources.getColor(R.color.st_light_black));
                holder.singerName.setTextColor(resources.getColor(R.color.follow_text_des));
            }
        }
    }

    /**
     * Internal link from a row holder to its binder: positions for deletes, and the item with its
     * position for plays.
     */
    interface ItemActionCallback {

        void onDeleteClick(int position);

        void onItemClick(PlaybackMedia itemData, int position);
    }

    /**
     * Lets the host react after a row is deleted or played, when the list becomes empty, or after
     * delete-all finishes.
     */
    public interface PlayListListener {

        void onItemDeleted(int position);

        void onItemPlayed(int position);

        void onEmptyStateChanged(boolean isEmpty);

        void onAllDeleted();
    }
}
