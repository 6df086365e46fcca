/*
 * Turns a mixed list of objects into three kinds of row: recordings, section titles and ad cards.
 * getItemViewType maps each item's runtime class to code 1 (Recordings), 2 (RankTitleBean) or 3
 * (AdvData). createItemHolder inflates the matching holder, and onBindViewHolder casts the item
 * and holder using the same code. Recording rows pass taps on the user, the row and the join
 * button to the CollabListener given through setListener, or to RecordingActions. Ad card views
 * are kept in adViewCache across binds so a rebound ad reuses its existing card view.
 */
package com.lorrenia.quasato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.mobimagic.adv.help.entity.AdvData;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.RankTitleBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.NumberUtils;
import com.lorrenia.quasato.view.viewHolder.CollabViewHolder;
import com.lorrenia.quasato.view.viewHolder.SongDetailCollabChartsMagicAdViewHolder;
import com.lorrenia.quasato.view.viewHolder.SongDetailRankViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/**
 * 合唱榜
 */
public class CollabChartsAdapter extends com.lorrenia.quasato.general.adapter.BaseListAdapter<Object> {
    /**
     * Read only when a tap happens, so a listener set after rows are bound still receives their
     * clicks; each click path checks it for null first.
     */
    private CollabListener listener;

    /**
     * Maps advData.hashCode() to the ad card view built for it. Any AdvData with an equal hash
     * code gets the same view back.
     */
    private ArrayMap<Integer, IContract.IAdvView<AdvData, AdvCardConfig>> adViewCache = new ArrayMap<>();

    public interface CollabListener {
        void onUserClick(String userId);

        /**
         * position is the index of recordingsBean inside songRecordingBeans, which holds only the
         * recordings, not the adapter position.
         */
        void onRecordingClick(List<Recordings> songRecordingBeans, Recordings recordingsBean, int position);
    }

    public CollabChartsAdapter(Context context) {
        super(context);
    }

    /**
     * The view type codes must match the ones returned by getItemViewType; any other code yields a
     * null holder.
     */
    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder v = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_collab_new, parent, false);
            v = new CollabViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_title, parent, false);
            v = new SongDetailRankViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_collab_charts_ad, parent, false);
            v = new SongDetailCollabChartsMagicAdViewHolder(view);
        }
        return v;
    }


    /**
     * Positions outside the list, and items of any other class, fall back to the base adapter's
     * type, so they match none of the branches in createItemHolder or onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < getItems().size()) {
            Object object = getItems().get(position);
            if (object instanceof Recordings) {
                return 1;
            } else if (object instanceof RankTitleBean) {
                return 2;
            } else if (object instanceof AdvData) {
                return 3;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Holders are recycled, so every branch sets or clears each view it touches; otherwise data
     * from the row that last used the holder would stay visible.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 1) {
            final Recordings singRecordingbean = (Recordings) getItems().get(position);
            CollabViewHolder collabViewHolder = (CollabViewHolder) holder;
            if (singRecordingbean != null) {
                UserModel user = singRecordingbean.user;
                if (user != null) {
                    if (user.verifiedInfo != null) {
                        // Shows the verified badge only when verifiedInfo exists and hides it
                        // otherwise, so a recycled avatar does not keep another user's badge.
                        collabViewHolder.getAvAvatar().setVerifiedType(user.verifiedInfo.verifiedType);
                    } else {
                        collabViewHolder.getAvAvatar().hideVerified();
                    }
                    collabViewHolder.getAvAvatar().loadUrl(user.avatar);
                    collabViewHolder.getUnvUserInfo().setName(user.stageName);
                    collabViewHolder.getUnvUserInfo().setVipLevel(user.vipLevel);
                    // VIP users get the VIP name colour and all others the primary title colour;
                    // both cases are set because the view is reused.
                    collabViewHolder.getUnvUserInfo().setTextColor(user.isVip ? ResourceUtils.getColor(R.color.common_vip_username_color) : ResourceUtils.getColor(R.color.text_title_color_primary));
                    // The noble image and the animated name colours apply only when the user is
                    // noble and marked visible. The animation starts only when both baseColor and
                    // lightColor are non-empty.
                    if (user.isNoble && user.isNobleVisiable) {
                        collabViewHolder.getUnvUserInfo().setNobleUserImg(user.nobleUserModel.nobleImage);
                        if (!StringUtils.isEmpty(user.userNameColorModel.baseColor)
                                && !StringUtils.isEmpty(user.userNameColorModel.lightColor)) {
                            collabViewHolder.getUnvUserInfo().setColors(user.userNameColorModel.baseColor, user.userNameColorModel.lightColor);
                            collabViewHolder.getUnvUserInfo().setColorAnimationStart(true);
                        } else {
                            collabViewHolder.getUnvUserInfo().setColorAnimationStart(false);
                        }
                    } else {
                        // Clears the noble image and stops the colour animation left by a previous
                        // noble row.
                        collabViewHolder.getUnvUserInfo().setNobleUserImg("");
                        collabViewHolder.getUnvUserInfo().setColorAnimationStart(false);
                    }
                    // Tapping the name or the avatar reports the same userID, captured from this
                    // row's user.
                    collabViewHolder.getUnvUserInfo().setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onUserClick(user.userID);
                        }
                    });
                    collabViewHolder.getAvAvatar().setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onUserClick(user.userID);
                        }
                    });
                } else {
                    // With no user, avatar, name, noble image, animation and both click listeners
                    // are all reset, so taps do nothing instead of opening the previous row's
                    // user.
                    collabViewHolder.getAvAvatar().hideVerified();
                    collabViewHolder.getAvAvatar().loadUrl(null);
                    collabViewHolder.getUnvUserInfo().setName("");
                    collabViewHolder.getUnvUserInfo().setNobleUserImg("");
                    collabViewHolder.getUnvUserInfo().setColorAnimationStart(false);
                    collabViewHolder.getUnvUserInfo().setOnClickListener(null);
                    collabViewHolder.getAvAvatar().setOnClickListener(null);
                }

                if (singRecordingbean.recording != null) {
                    // Description priority: recommend_reason as plain text first, then
                    // recording_desc shown with its categories, else the view is hidden. For
                    // example, a blank reason with a non-blank desc uses setCategoryText.
                    if (!StringUtils.isBlank(singRecordingbean.recording.recommend_reason)) {
                        collabViewHolder.getTvDesc().setVisibility(View.VISIBLE);
                        collabViewHolder.getTvDesc().setText(singRecordingbean.recording.recommend_reason);
                    } else if (!StringUtils.isBlank(singRecordingbean.recording.recording_desc)) {
                        collabViewHolder.getTvDesc().setVisibility(View.VISIBLE);
                        collabViewHolder.getTvDesc().setCategoryText(singRecordingbean.recording.recording_desc,
                                singRecordingbean.recording.categories);
                    } else {
                        collabViewHolder.getTvDesc().setVisibility(View.GONE);
                    }
                    // The cover uses song_place_holder both while loading and when the load fails.
                    ImageLoader.with(collabViewHolder.itemView).
                            load(singRecordingbean.recording.cover_image).
                            placeholder(R.drawable.song_place_holder)
                            .error(R.drawable.song_place_holder)
                            .into(collabViewHolder.getIvCover());
                } else {
                    collabViewHolder.getTvDesc().setVisibility(View.GONE);
                }



                SongBean songBean = singRecordingbean.song;
                if (songBean != null) {
                    // A null title or missing song shows an empty name rather than leaving the old
                    // text.
                    collabViewHolder.getTvSongName().setText(songBean.title == null ? "" : songBean.title);
                } else {
                    collabViewHolder.getTvSongName().setText("");
                }

                // Fills the play and like line; see bindPlayInfo.
                bindPlayInfo(collabViewHolder, singRecordingbean);

                // joins arrives as a string. It is shown only from 50 up: "49" clears the text and
                // "50" formats 50. A non-numeric value throws inside the try, is logged and clears the text.
                try {
                    //50人及以上参与才显示
                    if (singRecordingbean.recording != null
                            && !TextUtils.isEmpty(singRecordingbean.recording.joins)
                            && Integer.valueOf(singRecordingbean.recording.joins) >= 50) {
                        String joined_number = ResourceUtils.getStringFormatted(R.string.user_profile_collab_num_join, Integer.valueOf(singRecordingbean.recording.joins));
                        collabViewHolder.getTvJoinedNum().setText(joined_number);
                    } else {
                        collabViewHolder.getTvJoinedNum().setText("");
                    }
                } catch (Exception e) {
                    LogUtils.errorWithCause("parse error", e);
                    collabViewHolder.getTvJoinedNum().setText("");
                }

                // The recordings list is rebuilt at tap time from the current items, in list
                // order. For example, with items [title, A, ad, B], tapping B passes [A, B] and
                // position 1, found with indexOf.
                collabViewHolder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        List<Recordings> list = new ArrayList<>();
                        for (int i = 0; i < getItems().size(); i++) {
                            if (getItemViewType(i) == 1) {
                                list.add((Recordings) getItems().get(i));
                            }
                        }
                        listener.onRecordingClick(list, singRecordingbean, list.indexOf(singRecordingbean));
                    }
                });

                collabViewHolder.getTvJoin().setOnClickListener(v -> {
                    // The "join" event is tracked before the menu opens.
                    EventLogger.getInstance().trackEvent("join", (Map) null);
                    // The page and source are read from StateManager each time they are asked for,
                    // not fixed when the button is tapped.
                    LogParams logParams = new LogParams() {
                        @Override
                        public String getPage() {
                            return StateManager.getInstance().getCurrentPage();
                        }

                        @Override
                        public String getSource() {
                            return StateManager.getInstance().getSourcePage();
                        }
                    };
                    // Unlike the row click, this passes the adapter position captured at bind
                    // time, which also counts title and ad rows.
                    RecordingActions.showRecordingMenu(context, singRecordingbean, position, logParams);
                });
            }
        } else if (getItemViewType(position) == 2) {
            RankTitleBean rankTitleBean = (RankTitleBean) getItems().get(position);
            SongDetailRankViewHolder songDetailRankViewHolder = (SongDetailRankViewHolder) holder;
            songDetailRankViewHolder.txtSongRankTitle.setText(rankTitleBean.getTitle());
            // The daily icon is shown only for daily titles and explicitly hidden otherwise,
            // because title holders are reused.
            if (rankTitleBean.isDaily()) {
                songDetailRankViewHolder.ivDailyRank.setVisibility(View.VISIBLE);
            } else {
                songDetailRankViewHolder.ivDailyRank.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 3) {
            AdvData advData = (AdvData) getItems().get(position);
            SongDetailCollabChartsMagicAdViewHolder songDetailHotChartsMagicAdViewHolder = (SongDetailCollabChartsMagicAdViewHolder) holder;
            //复用已缓存的广告卡片view，先从原父布局中移除

            IContract.IAdvView<AdvData, AdvCardConfig> adView = adViewCache.get(advData.hashCode());
            // A view can have only one parent. A cached card is first detached by clearing its old
            // parent before it is added to this holder's container; this also removes any other
            // children of that parent.
            if (adView != null) {
                ViewGroup cachedView = (ViewGroup) adView.getItemView().getParent();
                if (cachedView != null) {
                    cachedView.removeAllViews();
                }
            } else {
                // On a cache miss, a new card is built from the holder's adConfig and the song
                // detail ad layout. If this returns null, nothing is added or cached.
                adView = MagicAds.getAdCardView(songDetailHotChartsMagicAdViewHolder.llRoot.getContext(), advData, songDetailHotChartsMagicAdViewHolder.adConfig, R.layout.magic_ad_song_detail);
            }

            if (adView != null) {
                // The icon view is looked up inside the card and, when present, loaded with
                // corners rounded by 2dp.
                songDetailHotChartsMagicAdViewHolder.adImage = (ImageView) adView.getItemView().findViewById(R.id.iv_ads_icon_magic_ad_song_detail);
                if (songDetailHotChartsMagicAdViewHolder.adImage != null) {
                    ImageLoader.with(context).load(advData.icon)
                            .transform(new RoundedCorners(DensityUtils.dpToPx(2f)))
                            .into(songDetailHotChartsMagicAdViewHolder.adImage);
                }

                // Data and background are set again even on a cached card, because the same view
                // may now show a different AdvData with an equal hash code.
                adView.setItemData(advData, songDetailHotChartsMagicAdViewHolder.adConfig);
                adView.setItemBackground(0, ResourceUtils.getColor(R.color.white_fa), 1f);
                // Clears the container so it holds only this card, then attaches the card and
                // stores it under the ad's hash code.
                songDetailHotChartsMagicAdViewHolder.flContainer.removeAllViews();
                songDetailHotChartsMagicAdViewHolder.flContainer.addView(adView.getItemView());
                adViewCache.put(advData.hashCode(), adView);
            }


        }
    }

    /**
     * Sets the video icon from isVideo(), then builds "plays · likes" text. A count of 0 or 1 uses
     * the single string and higher counts use the plural string, each formatted by
     * NumberUtils.formatCount. For example, views 1 and likes 5 give the single play string and
     * the plural like string. With no recording the text is set empty, but the icon is still
     * applied.
     */
    private void bindPlayInfo(final CollabViewHolder collabViewHolder, Recordings recordings) {

        collabViewHolder.getTvPlayAndLike().setCompoundDrawablesWithIntrinsicBounds(
                recordings.isVideo() ? R.drawable.icon_isvideo : 0,
                0, 0, 0);

        SpannableStringBuilder userInfo = new SpannableStringBuilder();
        if (recordings.recording != null) {

            if (recordings.recording.views <= 1) {
                userInfo.append(
                        ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_play_single, NumberUtils.formatCount(recordings.recording.views)));
            } else {
                userInfo.append(
                        ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_play_more, NumberUtils.formatCount(recordings.recording.views)));
            }
            userInfo.append(" · ");

            if (recordings.recording.likes <= 1) {
                userInfo.append(
                        ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_like_single, NumberUtils.formatCount(recordings.recording.likes)));
            } else {
                userInfo.append(
                        ResourceUtils.getStringFormatted(R.string.play_detail_userinfo_like_more, NumberUtils.formatCount(recordings.recording.likes)));
            }
        }
        collabViewHolder.getTvPlayAndLike().setText(userInfo);
    }

    @Override
    public int getItemCount() {
        // The count is exactly the item list size, with no extra header or footer rows.
        return getItems().size();
    }

    /**
     * Replaces any previous listener. Passing null turns row, user and avatar taps into no-ops.
     */
    public void setListener(CollabListener listener) {
        this.listener = listener;
    }

}
