/*
 * Shows a pendant image as this layout's background at 26% of the screen width. While the
 * pendant's first ranking window is open, it also shows the viewer's rank and score fetched from
 * the server. setPendantInfo stores the model and posts message 1, and the handler then calls
 * fetchActivityInfo. That method either draws the plain image at once, or requests the ranking,
 * stores the reply in activityBean and calls loadBackground. The callbacks queue message 1 again
 * 10 seconds later, so the ids and category should be set before the first message is handled.
 */
package com.lorrenia.quasato.general.pendant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.live.model.PendantInfoModel;
import com.lorrenia.live.model.PendantRankModel;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.network.ApiServiceHolder;

public class PendantActivityItemView extends RelativeLayout {
    private TextView rankView;
    private TextView scoreView;
    /**
     * Message 1 is posted by setPendantInfo, queued again by the request callbacks and removed by
     * loadBackground.
     */
    private Handler handler;
    private PendantInfoModel pendantInfo;
    /**
     * Holds the last ranking reply: null until a request succeeds. Only onSuccess assigns it, so a
     * later failure leaves the previous reply in place for loadBackground.
     */
    private PendantActivityBean activityBean;
    private long recordingId, uid, roomId;
    private String category;

    public PendantActivityItemView(Context context) {
        this(context, null);
    }

    public PendantActivityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PendantActivityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PendantActivityItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflateLayout();
        initViews();
    }

    private void inflateLayout() {
        inflate(getContext(), getLayoutResId(), this);
    }

    /**
     * Subclasses may return another layout, but it must contain the two TextView ids that
     * initViews looks up. It is called from the constructor, before any subclass fields are set.
     */
    protected int getLayoutResId() {
        return R.layout.view_pendant_activity_item;
    }

    /**
     * Looper.myLooper() ties the handler to the constructing thread, so the view must be built on
     * a thread that has a looper, normally the main thread.
     */
    protected void initViews() {
        rankView = findViewById(R.id.txv_activity_pendant_rank);
        scoreView = findViewById(R.id.txv_activity_pendant_score);

        // Message 1 triggers a refresh of the activity ranking
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    fetchActivityInfo();
                }
            }
        };
    }

    private void loadBackground() {
        try {
            // With no reply or not joined, waiting refreshes are dropped and the plain pendant
            // image is shown with empty texts. When called from onFinish, this removal runs before
            // the next refresh is queued, so it clears only messages already waiting.
            if (activityBean == null || !activityBean.hasJoined) {
                if (handler != null) {
                    handler.removeMessages(1);
                }
                ImageLoader.with(App.INSTANCE).asBitmap().load(pendantInfo.image_url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                        // Height follows the bitmap's aspect ratio. A 300x150 bitmap gives scale
                        // 2.0, and on a 1080-pixel screen the width is 280 (280.8 truncated) and
                        // the height 140. The cast assumes the parent is a RelativeLayout.
                        float scale = (float) resource.getWidth() / resource.getHeight();

                        int width = (int) (ScreenUtils.getScreenWidth() * 0.26f);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                        lp.width = width;
                        lp.height = (int) (width / scale);
                        setLayoutParams(lp);

                        BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                        setBackground(drawable);

                        rankView.setText("");
                        scoreView.setText("");
                        setVisibility(VISIBLE);
                    }
                });
            } else {
                // When joined, the rank image from pendantInfo.extra.rank is used; without it
                // nothing is loaded and visibility is left unchanged.
                PendantRankModel rankModel = null;
                if (pendantInfo.extra != null && pendantInfo.extra.rank != null) {
                    rankModel = pendantInfo.extra.rank;
                }
                if (rankModel != null) {
                    ImageLoader.with(App.INSTANCE).asBitmap().load(rankModel.image_url).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                            float scale = (float) resource.getWidth() / resource.getHeight();

                            int width = (int) (ScreenUtils.getScreenWidth() * 0.26f);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                            lp.width = width;
                            lp.height = (int) (width / scale);
                            setLayoutParams(lp);

                            BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                            setBackground(drawable);

                            // Rank 5 with score 1200 shows "No.5" and "1200". Rank 5 with score 0
                            // shows only "No.5", and rank 0 shows "No.1000+" with the score
                            // hidden.
                            if (activityBean.rank != 0 && activityBean.score != 0) {
                                scoreView.setVisibility(VISIBLE);
                                rankView.setText("No." + activityBean.rank);
                                scoreView.setText(activityBean.score + "");
                            } else {
                                scoreView.setVisibility(GONE);
                                rankView.setText(activityBean.rank == 0 ? "No.1000+" : "No." + activityBean.rank);
                            }

                            setVisibility(VISIBLE);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    private void fetchActivityInfo() {
        ApiSubscriber<PendantActivityBean> apiSubscriber = new ApiSubscriber<PendantActivityBean>() {
            @Override
            public void onSuccess(PendantActivityBean pendantActivityBean) {
                activityBean = pendantActivityBean;
            }

            @Override
            public void onFinish() {
                loadBackground();
                // In "recording_play" a finished request queues no further refresh, while the
                // error callbacks below retry after 10 seconds. In other categories onFinish
                // queues the retry and the error callbacks do not.
                if (TextUtils.equals(category, "recording_play")) {
                    return;
                }
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 10000);
                }
            }

            @Override
            public void onApiError(int code, String error) {
                if (TextUtils.equals(category, "recording_play")) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 10000);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (TextUtils.equals(category, "recording_play")) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 10000);
                    }
                }
            }
        };
        PendantRankModel rankModel = null;
        if (pendantInfo.extra != null && pendantInfo.extra.rank != null) {
            rankModel = pendantInfo.extra.rank;
        }
        // The ranking is requested only when the first ranks entry has start_time <= now <=
        // end_time, in milliseconds. Otherwise the pendant is drawn at once and no refresh is
        // queued, so polling stops until setPendantInfo runs again.
        if (rankModel == null || rankModel.ranks == null || rankModel.ranks.isEmpty()
                || !(rankModel.ranks.get(0).start_time <= System.currentTimeMillis() && rankModel.ranks.get(0).end_time >= System.currentTimeMillis())) {
            loadBackground();
            return;
        }

        PendantRankModel.RanksModel ranksModel = rankModel.ranks.get(0);
        // Only the first ranks entry supplies category, rank and time. The activity_id string is
        // parsed to a long and then cast to int.
        ApiServiceHolder.instance.getApi().getPendantActivityInfo((int) StringUtils.parseLong(rankModel.activity_id), ranksModel.category, ranksModel.rank, ranksModel.time, recordingId, roomId, uid)
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(apiSubscriber);
    }

    public void setPendantInfo(PendantInfoModel pendantInfo) {
        this.pendantInfo = pendantInfo;
        // The first refresh runs on the handler's looper rather than inside this call. pendantInfo
        // must be non-null, because fetchActivityInfo reads its extra field.
        handler.sendEmptyMessage(1);
    }

    public void setRecordingId(long recordingId) {
        this.recordingId = recordingId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
