/*
 * Shows the current user's unpublished local recordings followed by unsent tweet drafts in one
 * list, and lets the user retry or delete each entry. onCreate registers this screen as an upload
 * listener, binds the send helper, loads the list and only then sets the content view. Setting the
 * content view triggers onContentChanged, where the views are bound and the adapter is attached.
 * Every upload state change reloads and redraws the whole list. Retrying hands the item to a
 * background publish or a send job and closes the screen, a long press offers deletion, and
 * onDestroy releases the listener and the helper.
 */
package com.lorrenia.quasato.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.event.PostTweetEvent;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.publish.SendBindHelper;
import com.lorrenia.quasato.general.publish.job.Job;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.publish.analytics.PublishAnalytics;
import com.lorrenia.quasato.publish.upload.BackgroundService;
import com.lorrenia.quasato.publish.upload.UploadListener;
import com.lorrenia.quasato.publish.upload.UploadState;
import com.lorrenia.quasato.publish.upload.UploadTask;
import com.lorrenia.quasato.publish.upload.UploadTaskManager;
import com.lorrenia.quasato.tweet.draft.TweetDraft;
import com.lorrenia.quasato.tweet.draft.TweetDraftUtilsKt;
import com.lorrenia.quasato.tweet.publish.TweetPublishTask;
import com.lorrenia.quasato.tweet.publish.TweetRepostTask;
import com.lorrenia.quasato.tweet.publish2.TweetPublishHelper;
import com.lorrenia.quasato.trend.events.DraftIdEvent;
import com.lorrenia.quasato.user.UserManager2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PublishFailedActivity extends TrackedActivity implements View.OnClickListener, UploadListener {

    @BindView(R.id.back_iv)
    protected ImageView mTxtBackward;
    @BindView(R.id.txt_title)
    protected TextView mTxtTitle;
    @BindView(R.id.forward_iv)
    protected ImageView mTxtForward;
    @BindView(R.id.rcc_recordings)
    protected RecyclerView mRccRecordings;

    protected RecordingRepository recordingManager;
    /**
     * Holds a mix of Recording and TweetDraft objects, with recordings first; adapter positions
     * index straight into this list, so click handlers and bindItem must read it in the same
     * order.
     */
    protected List<Object> dataList = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;
    private UploadTaskManager uploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is added here and removed in onDestroy, so state callbacks reach this
        // screen only while it exists.
        uploadManager = UploadTaskManager.getInstance();
        uploadManager.addListener(this);
        SendBindHelper.INSTANCE.bind(this);
        recordingManager = RecordingRepository.getInstance();
        // Loading before setContentView means the list is already filled when onContentChanged
        // builds the adapter.
        loadData();
        setContentView(R.layout.activity_failed);

    }

    @Override
    protected void onDestroy() {
        uploadManager.removeListener(this);
        SendBindHelper.INSTANCE.unbind(this);
        super.onDestroy();
    }

    @Override
    public String getPage() {
        return "publish_failed";
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Binding happens here rather than in onCreate because the bound views exist only once
        // setContentView has inflated the layout.
        ButterKnife.bind(this);
        mTxtBackward.setOnClickListener(this);
        mTxtTitle.setText(R.string.activity_failed_title);
        mTxtForward.setVisibility(View.GONE);
        adapter = new PublishAdapter();
        mRccRecordings.setLayoutManager(new LinearLayoutManager(this));
        mRccRecordings.setAdapter(adapter);

    }

    // Failed recordings of the current user followed by unsent tweet drafts
    private void loadData() {
        // Clearing first keeps repeated reloads from refreshList from duplicating entries.
        dataList.clear();
        List<Recording> recordingsList = recordingManager.listLocalUnpublished(UserManager2.INSTANCE.getCurrentUserId());
        dataList.addAll(recordingsList);
        List<TweetDraft> tweetDrafts = TweetDraftUtilsKt.getUnpublishedStateTwoDrafts();
        // A null draft list leaves only the recordings on screen.
        if (tweetDrafts != null)
            dataList.addAll(tweetDrafts);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Progress is ignored; the list is redrawn only when an upload changes state.
     */
    @Override
    public void onProgress(long id, int progress) {

    }

    @Override
    public void onStateChanged(long id, UploadState state) {
        // Any state change for any id reloads everything from the repository rather than updating
        // one row.
        refreshData();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_cover)
        public ImageView imgCover;
        @BindView(R.id.tv_content)
        public TextView tvContent;
        @BindView(R.id.tv_date)
        public TextView tvDate;
        @BindView(R.id.tv_retry)
        public TextView tvRetry;

        public ViewHolder(ViewGroup parent, View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The position is read when the click happens, not when the holder is built, so it
            // follows the row after recycling. It can be NO_POSITION while the list is being
            // refreshed, which both handlers check for.
            view.setOnLongClickListener(it ->
                    PublishFailedActivity.this.onItemLongClick(parent, it, getAdapterPosition())
            );
            tvRetry.setOnClickListener(it ->
                    PublishFailedActivity.this.onItemClick(parent, it, getAdapterPosition())
            );
        }
    }

    protected void onItemClick(ViewGroup parent, View item, int position) {
        // This guard runs before the position check, so when a publish cannot start, the user only
        // sees the toast.
        if (!TweetPublishHelper.canStartPublish()) {
            ToastUtils.showLong(R.string.publish_tip_duplicate);
            return;
        }
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Object data = dataList.get(position);
        if (data instanceof Recording) {
            Recording recordings = (Recording) data;
            // For a recording, the code logs the retry and starts the background publish by id. It
            // then opens MainActivity with the "publish_record" action and closes this screen.
            PublishAnalytics.updatePublishLogRecord(recordings.getId(), "publish_failed");
            BackgroundService.startPublish(this, recordings.getId());
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("publish_record");
            startActivity(intent);
            finish();

        } else if (data instanceof TweetDraft) {
            TweetDraft tweetDraftEntity = (TweetDraft) data;
            TweetDraft.Content composer = tweetDraftEntity.getContent();
            // A draft without content does nothing on retry.
            if (composer != null) {
                Job baseJob;
                // Reposts and new tweets are sent by different jobs
                if (composer.isRepost())
                    baseJob = new TweetRepostTask(tweetDraftEntity);
                else
                    baseJob = new TweetPublishTask(tweetDraftEntity);
                boolean success = SendBindHelper.INSTANCE.send(baseJob);
                // Only when the helper accepts the job is the publish event posted, carrying the
                // job id and the draft id, and the screen closed. A rejected send leaves the
                // screen open with no message.
                if (success) {
                    TweetPublishHelper.startPublishTweet(this,
                            new PostTweetEvent(baseJob.getJobId(), tweetDraftEntity.getDraftId()));
                    finish();
                }
            }

        }

    }

    /**
     * Returns true when a delete dialog was offered. It returns false for NO_POSITION or an item
     * of another type, so the long click is reported as not consumed.
     */
    protected boolean onItemLongClick(ViewGroup parent, View item, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        Object data = dataList.get(position);
        boolean flag = true;
        if (data instanceof Recording) {
            Recording recordings = (Recording) data;
            showDeleteRecordingDialog(recordings.getId());
        } else if (data instanceof TweetDraft) {
            TweetDraft tweetDraftEntity = (TweetDraft) data;
            showDeleteDraftDialog(tweetDraftEntity);
        } else
            flag = false;
        return flag;
    }

    class PublishAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Dates are shown as month/day/year followed by 24-hour hours and minutes, in the device's
         * default locale.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // An empty list gives zero rows and the screen stays blank.
            return dataList == null ? 0 : dataList.size();
        }

        public ViewHolder inflateItem(ViewGroup parent, int type) {
            View view = getLayoutInflater().inflate(R.layout.item_failed, parent, false);
            return new ViewHolder(parent, view);
        }

        public void bindItem(ViewHolder holder, int position) {
            Object data = dataList.get(position);
            if (data instanceof Recording) {
                Recording recordings = (Recording) data;
                ImageLoader.with(PublishFailedActivity.this).load(recordings.getCoverUrl()).centerCrop()
                        .placeholder(R.drawable.song_place_holder)
                        .error(R.drawable.song_place_holder)
                        .into(holder.imgCover);
                holder.tvContent.setText(recordings.getTitle());
                holder.tvDate.setText(dateFormat.format(recordings.getCreateTime()));
                // The cover is made visible again because a recycled holder may have been hidden
                // by a draft without a cover.
                holder.imgCover.setVisibility(View.VISIBLE);
                UploadTask task = uploadManager.getTask(recordings.getId());
                // The label follows the upload task. Init, saving, saved and publishing show the
                // uploading text, and both failure states show retry. A recording with no task
                // also shows retry, and any other state leaves the label as it was.
                if (task != null) {
                    switch (task.state) {
                        case STATE_INIT:
                        case STATE_SAVING:
                        case STATE_SAVE_SUCCESS:
                        case STATE_PUBLISHING:
                            holder.tvRetry.setText(R.string.activity_failed_uploading);
                            break;
                        case STATE_SAVE_FAILED:
                        case STATE_PUBLISH_FAILED:
                            holder.tvRetry.setText(R.string.activity_failed_retry);
                            break;
                        default:
                            break;
                    }
                } else {
                    holder.tvRetry.setText(R.string.activity_failed_retry);
                }
            } else if (data instanceof TweetDraft) {
                TweetDraft tweetDraftEntity = (TweetDraft) data;
                TweetDraft.Content composer = tweetDraftEntity.getContent();
                // A draft with null content sets none of the row's views.
                if (composer != null) {
                    holder.tvDate.setText(dateFormat.format(tweetDraftEntity.getTimestamp()));
                    // Topic tags in the draft text are wrapped first, so the helper can style them
                    // when it sets the text.
                    String formatTop = HashTagHelper.wrapTopicTags(composer.getText());
                    HashTagHelper.setTagText(formatTop, holder.tvContent);
                    holder.tvRetry.setText(R.string.activity_failed_retry);
                    String cover;
                    // With a cover URL, the image is shown and loaded at frame time 0, the first
                    // frame if the cover is a video. Without one, the image view is hidden.
                    if ((cover = composer.getCoverUrl()) != null) {
                        holder.imgCover.setVisibility(View.VISIBLE);
                        ImageLoader.with(PublishFailedActivity.this).load(cover).centerCrop()
                                .apply(new RequestOptions().frame(0L))
                                .placeholder(R.drawable.song_place_holder)
                                .error(R.drawable.song_place_holder)
                                .into(holder.imgCover);
                    } else {
                        holder.imgCover.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Reloads the whole list and notifies a full data change instead of single-row updates.
     */
    private void refreshData() {
        loadData();
        adapter.notifyDataSetChanged();
    }

    private void showDeleteRecordingDialog(final long rid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_delete_post);
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
        });
        // Confirming deletes the recording and its files through the repository, then reloads so
        // the row disappears.
        builder.setPositiveButton(R.string.dialog_delete, (dialog, which) -> {
            recordingManager.deleteRecordingAndFiles(rid);
            refreshData();
        });
        // The dialog is shown only while the activity is still alive, so no dialog is opened for a
        // finishing or destroyed screen.
        if (ActivityUtils.isActivityAlive(this)) builder.show();
    }

    private void showDeleteDraftDialog(final TweetDraft draft) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_delete_post);
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
        });
        builder.setPositiveButton(R.string.dialog_delete, (dialog, which) -> {
            // Cleanup that needs the content runs only when content exists. A positive draft id is
            // announced on the event bus, and the draft's captured media is cleared before the
            // draft itself is deleted.
            if (draft.getContent() != null) {
                if (draft.getDraftId() > 0) {
                    EventBus.getInstance().post(new DraftIdEvent(draft.getDraftId()));
                }
                draft.getContent().clearCaptureMedia();
            }
            // Deletion by draft id runs even when the content is null, and the list is then
            // reloaded.
            TweetDraftUtilsKt.deleteDraft(draft.getDraftId(), false);
            refreshData();
        });
        if (ActivityUtils.isActivityAlive(this)) builder.show();
    }
}
