/*
 * Shows a song's hot chart as a mixed list with four kinds of row: ad cards (2), ranked recordings
 * (1), rank titles (3) and a "more" row (4). getItemViewType picks the code from the item's class,
 * createItemHolder inflates the matching layout, and onBindViewHolder casts by the same code and
 * fills the row. Ad card views are kept in adViewCache, keyed by the ad's hash code, and
 * reattached on later binds. Row, avatar, daily icon and "more" taps go to the HotChartsListener
 * given through setListener.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.mobimagic.adv.help.entity.AdvData;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.MoreBean;
import com.lorrenia.quasato.bean.RankTitleBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.view.viewHolder.ItemViewHolder;
import com.lorrenia.quasato.view.viewHolder.SongDetailHotChartsMagicAdViewHolder;
import com.lorrenia.quasato.view.viewHolder.SongDetailHotChartsViewHolder;
import com.lorrenia.quasato.view.viewHolder.SongDetailRankViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲详情的热门榜adapter
 */
public class HotChartsAdapter extends com.lorrenia.quasato.general.adapter.BaseListAdapter<Object> {
    /**
     * Recording row and avatar taps check it for null before use; the title's daily icon and the
     * "more" row call it directly.
     */
    private HotChartsListener listener;

    /**
     * onMoreClick comes from the "more" row and onRankDailyClick from the daily icon on a title
     * row.
     */
    public interface HotChartsListener {
        void onMoreClick();

        void onUserClick(String userId);

        void onRecordingClick(List<Recordings> songRecordingBeans, Recordings recordingsBean, int position);

        void onRankDailyClick();
    }

    /**
     * Indexed by rank minus one, so only ranks 1 to 3 have a badge icon.
     */
    private int[] rankIcons = new int[]{R.drawable.live_icon_rank_frist, R.drawable.live_icon_rank_second, R.drawable.live_icon_rank_third};
    private static final String TAG = HotChartsAdapter.class.getSimpleName();

    /**
     * Maps advData.hashCode() to the card view built for it, so a rebound ad gets its existing
     * view back.
     */
    private ArrayMap<Integer, IContract.IAdvView<AdvData, AdvCardConfig>> adViewCache = new ArrayMap<>();

    public HotChartsAdapter(Context context) {
        super(context);
    }

    /**
     * AdvData is checked first. Items of no listed class, or positions outside the list, fall back
     * to the base type and match no branch below.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < getItems().size()) {
            Object object = getItems().get(position);
            if (object instanceof AdvData) {
                return 2;
            } else if (object instanceof Recordings) {
                return 1;
            } else if (object instanceof RankTitleBean) {
                return 3;
            } else if (object instanceof MoreBean) {
                return 4;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Type codes must match getItemViewType; an unknown code returns a null holder.
     */
    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LogUtils2.debug(TAG, "onCreateNormalViewHolder viewType:" + viewType);
        RecyclerView.ViewHolder v = null;
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_hot_charts_ad, parent, false);
            v = new SongDetailHotChartsMagicAdViewHolder(view);

        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_hot_charts, parent, false);
            v = new SongDetailHotChartsViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_title, parent, false);
            v = new SongDetailRankViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_more, parent, false);
            v = new ItemViewHolder(view);
        }
        return v;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils2.debug(TAG, "onBindViewHolder viewType:" + getItemViewType(position));
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 2) {
            AdvData advData = (AdvData) getItems().get(position);
            SongDetailHotChartsMagicAdViewHolder songDetailHotChartsMagicAdViewHolder = (SongDetailHotChartsMagicAdViewHolder) holder;
            //复用已缓存的广告卡片view，先从原父布局中移除

            IContract.IAdvView<AdvData, AdvCardConfig> adView = adViewCache.get(advData.hashCode());
            // A view can have only one parent, so a cached card is detached by clearing its
            // previous parent before it is added below.
            if (adView != null) {
                ViewGroup cachedView = (ViewGroup) adView.getItemView().getParent();
                if (cachedView != null) {
                    cachedView.removeAllViews();
                }
            } else {
                // On a cache miss the card is built from the holder's adConfig. If this returns
                // null, the row stays unfilled and nothing is cached.
                adView = MagicAds.getAdCardView(songDetailHotChartsMagicAdViewHolder.llRoot.getContext(), advData, songDetailHotChartsMagicAdViewHolder.adConfig, R.layout.magic_ad_song_detail);
            }

            if (adView != null) {
                // Loads the ad icon with 2dp rounded corners when the card layout contains the
                // icon view.
                songDetailHotChartsMagicAdViewHolder.adImage = (ImageView) adView.getItemView().findViewById(R.id.iv_ads_icon_magic_ad_song_detail);
                if (songDetailHotChartsMagicAdViewHolder.adImage != null) {
                    ImageLoader.with(context).load(advData.icon)
                            .transform(new RoundedCorners(DensityUtils.dpToPx(2f)))
                            .into(songDetailHotChartsMagicAdViewHolder.adImage);
                }

                // Data and background are reapplied because a cached card may now stand for a
                // different ad with the same hash code.
                adView.setItemData(advData, songDetailHotChartsMagicAdViewHolder.adConfig);
                adView.setItemBackground(0, ResourceUtils.getColor(R.color.white_fa), 1f);
                // Clears the container so it holds only this card, then attaches it and stores it
                // in the cache.
                songDetailHotChartsMagicAdViewHolder.flContainer.removeAllViews();
                songDetailHotChartsMagicAdViewHolder.flContainer.addView(adView.getItemView());
                adViewCache.put(advData.hashCode(), adView);
            }
        } else if (getItemViewType(position) == 1) {
            final Recordings singRecordingbean = (Recordings) getItems().get(position);
            SongDetailHotChartsViewHolder hotChartsViewHolder = (SongDetailHotChartsViewHolder) holder;
            // Ranks 1 to 3 show the badge frame with icon rankIcons[rank - 1] and the number, for
            // example rank 2 shows the second icon and "2". The plain rank text is made INVISIBLE,
            // so it keeps its space.
            if (singRecordingbean != null && singRecordingbean.singSongRank >= 1 && singRecordingbean.singSongRank <= 3) {
                hotChartsViewHolder.itemHotChartsRankFl.setVisibility(View.VISIBLE);
                hotChartsViewHolder.itemHotChartsRankIv.setImageResource(rankIcons[singRecordingbean.singSongRank - 1]);
                hotChartsViewHolder.itemHotChartsRankTvTop.setText(String.valueOf(singRecordingbean.singSongRank));
                hotChartsViewHolder.itemHotChartsRankTv.setVisibility(View.INVISIBLE);
            } else {
                // Other ranks hide the badge and show the number as plain text, for example "7".
                hotChartsViewHolder.itemHotChartsRankFl.setVisibility(View.INVISIBLE);
                hotChartsViewHolder.itemHotChartsRankTv.setVisibility(View.VISIBLE);
                hotChartsViewHolder.itemHotChartsRankTv.setText(String.valueOf(singRecordingbean.singSongRank));
            }

            // The avatar URL and stage name fall back to "" when the recording has no user.
            String userAvatarUrl = singRecordingbean == null || singRecordingbean.user == null ? "" : singRecordingbean.user.avatar;
            if (singRecordingbean != null && singRecordingbean.getUser() != null && singRecordingbean.getUser().verifiedInfo != null) {
                hotChartsViewHolder.itemHotChartsHeadIv.setVerifiedType(singRecordingbean.getUser().verifiedInfo.verifiedType);
            } else {
                hotChartsViewHolder.itemHotChartsHeadIv.hideVerified();
            }

            hotChartsViewHolder.itemHotChartsHeadIv.loadUrl(userAvatarUrl);
            String stageName = singRecordingbean == null || singRecordingbean.user == null ? "" : singRecordingbean.user.stageName;

            hotChartsViewHolder.itemHotChartsAuthorTv.setName(stageName);
            // The VIP level is set only when a user exists. The name colour is VIP or primary
            // depending on user.isVip.
            if (singRecordingbean.user != null) {
                hotChartsViewHolder.itemHotChartsAuthorTv.setVipLevel(singRecordingbean.user.vipLevel);
            }
            hotChartsViewHolder.itemHotChartsAuthorTv.setTextColor(singRecordingbean.user != null && singRecordingbean.user.isVip ? ResourceUtils.getColor(R.color.common_vip_username_color) : ResourceUtils.getColor(R.color.text_title_color_primary));
            // The noble image appears only for a visible noble user. The name colours animate only
            // when both baseColor and lightColor are non-empty; otherwise the animation is stopped
            // and the image cleared.
            if (singRecordingbean.user != null && singRecordingbean.user.isNoble && singRecordingbean.user.isNobleVisiable) {
                hotChartsViewHolder.itemHotChartsAuthorTv.setNobleUserImg(singRecordingbean.user.nobleUserModel.nobleImage);
                if (!StringUtils.isEmpty(singRecordingbean.user.userNameColorModel.baseColor)
                        && !StringUtils.isEmpty(singRecordingbean.user.userNameColorModel.lightColor)) {
                    hotChartsViewHolder.itemHotChartsAuthorTv.setColors(singRecordingbean.user.userNameColorModel.baseColor, singRecordingbean.user.userNameColorModel.lightColor);
                    hotChartsViewHolder.itemHotChartsAuthorTv.setColorAnimationStart(true);
                } else {
                    hotChartsViewHolder.itemHotChartsAuthorTv.setColorAnimationStart(false);
                }
            } else {
                hotChartsViewHolder.itemHotChartsAuthorTv.setNobleUserImg("");
                hotChartsViewHolder.itemHotChartsAuthorTv.setColorAnimationStart(false);
            }

            // The raw like count is shown with String.valueOf, so 1234 appears as "1234"; it is 0
            // when there is no recording.
            int num = singRecordingbean.recording == null ? 0 : singRecordingbean.recording.likes;
            hotChartsViewHolder.itemHotChartsLikeNumTv.setText(String.valueOf(num));
            hotChartsViewHolder.itemHotChartsHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user ID is read at tap time and is "" when the recording has no user.
                    String userId = singRecordingbean.user == null ? "" : singRecordingbean.user.userID;
                    if (listener != null) {
                        listener.onUserClick(userId);
                    }
                }
            });

            hotChartsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        //计算点击项在录音列表中的位置（不计广告等其他项）
                        int position = 0;
                        List<Recordings> list = new ArrayList<>();
                        boolean isSame = true;
                        for (Object item : getItems()) {
                            if (item instanceof Recordings) {
                                list.add((Recordings) item);
                                // Counts the recordings before the tapped one, compared by
                                // reference, and stops counting once it is found. For example,
                                // [title, ad, A, B, more] with B tapped gives list [A, B] and
                                // position 1.
                                if (isSame) {
                                    if (item != singRecordingbean) {
                                        position++;
                                    } else {
                                        isSame = false;
                                    }
                                }
                            }
                        }
                        listener.onRecordingClick(list, singRecordingbean, position);
                    }
                }
            });
        } else if (getItemViewType(position) == 3) {
            // Only the title text and the daily icon's click are set here; the icon's visibility
            // is left to the layout.
            RankTitleBean rankTitleBean = (RankTitleBean) getItems().get(position);
            SongDetailRankViewHolder songDetailRankViewHolder = (SongDetailRankViewHolder) holder;
            songDetailRankViewHolder.txtSongRankTitle.setText(rankTitleBean.getTitle());
            songDetailRankViewHolder.ivDailyRank.setOnClickListener(view -> listener.onRankDailyClick());
        } else if (getItemViewType(position) == 4) {
            ItemViewHolder songDetailRankViewHolder = (ItemViewHolder) holder;
            // A tap anywhere on the "more" row is forwarded as onMoreClick.
            songDetailRankViewHolder.itemView.setOnClickListener(view -> listener.onMoreClick());
        }
    }

    @Override
    public int getItemCount() {
        // The count is exactly the item list size, so every row comes from an item.
        return getItems().size();
    }

    @Override
    public void setItems(List<Object> items) {
        // Delegates unchanged to the base adapter's setItems.
        super.setItems(items);
    }


    public void setListener(HotChartsListener listener) {
        // Replaces any previous listener; later taps use whichever listener is set at that moment.
        this.listener = listener;
    }


}
