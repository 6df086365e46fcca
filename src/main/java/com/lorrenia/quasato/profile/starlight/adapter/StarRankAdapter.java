/*
 * Renders a starlight rank list in a RecyclerView. Position 0 uses the first-place layout and
 * every later row uses the normal layout. onBindViewHolder fills each row's avatar, name styling,
 * starlight amount, rank marker and follow button from its StarModel. The adapter-wide rankType
 * selects send or receive styling for all rows, and currentUid hides the follow button on the
 * viewer's own row. Both holders keep the bound StarModel and forward row taps and follow-button
 * taps to the listener passed to the constructor.
 */
package com.lorrenia.quasato.profile.starlight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.live.model.StarModel;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.profile.starlight.StarlightRankPresenter;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.ArrayList;
import java.util.List;

public class StarRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<StarModel> rankList;
    /**
     * Compared in bindRankTag with the presenter's send rank type; any other value is styled as a
     * received ranking.
     */
    private int rankType;
    /**
     * Starts empty, so until setCurrentUid is called no row counts as the viewer's own and every
     * non-null row shows a follow button.
     */
    private String currentUid = "";
    /**
     * May be null; both holders check it before each callback.
     */
    private OnRankItemListener listener;

    public StarRankAdapter(Context context, int rankType, OnRankItemListener listener) {
        this.context = context;
        this.rankType = rankType;
        this.listener = listener;
        rankList = new ArrayList<>();
    }


    @Override
    public int getItemViewType(int position) {
        // Only the top entry gets view type 0, the first-place layout; for example, five entries
        // give types 0, 1, 1, 1, 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // rankList is null if setRankList was given null; the count is then 0, so binding never
        // reads from it.
        return rankList != null ? rankList.size() : 0;
    }

    public void setRankList(List<StarModel> data) {
        // The caller's list is stored, not copied, so later edits to it appear only after another
        // setRankList or notify call.
        this.rankList = data;
        notifyDataSetChanged();
    }

    public void setCurrentUid(String currentUid) {
        // Does not notify, so rows that are already bound keep their follow button state until
        // they are bound again; call it before setRankList to affect the first draw.
        this.currentUid = currentUid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.live_item_rank_gift_first, parent, false);
            return new FirstRankViewHolder(view, listener);
        } else {
            View view = inflater.inflate(R.layout.live_item_rank_gift_normal, parent, false);
            return new NormalRankViewHolder(view, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type, set by getItemViewType, decides which cast below applies and
        // matches the layout inflated in onCreateViewHolder.
        StarModel bean = rankList.get(position);
        int type = holder.getItemViewType();
        if (type == 0) {
            FirstRankViewHolder firstViewHolder = (FirstRankViewHolder) holder;
            firstViewHolder.star = bean;
            // The helper getters below replace missing verified or pendant data with 0 or an empty
            // URL.
            firstViewHolder.avatar.setAvatarWithBadge(bean.portrait, getVerifiedType(bean), getPendantUrl(bean), getPendantType(bean));
            firstViewHolder.nameView.bind(bean.nick, bean.userLevel, bean.vipLevel);
            // The first row always uses the primary title colour, while normal rows switch to the
            // VIP colour when vipLevel > 0.
            firstViewHolder.nameView.setTextColor(ResourceUtils.getColor(R.color.text_title_color_primary));
            // Noble styling requires both flags and a noble model. Otherwise the noble image is
            // cleared and the colour animation stopped, so a recycled view does not keep the
            // previous user's styling.
            if (bean.isNoble && bean.isNobleVisiable && bean.nobleUserModel != null) {
                if (bean.nobleUserModel != null) {
                    firstViewHolder.nameView.setNobleUserImg(bean.nobleUserModel.nobleImage);
                    // Animated name colours are used only when both the base and the light colour
                    // are non-empty; otherwise the animation is switched off.
                    if (!StringUtils.isEmpty(bean.userNameColorModel.baseColor) && !StringUtils.isEmpty(bean.userNameColorModel.lightColor)) {
                        firstViewHolder.nameView.setColors(bean.userNameColorModel.baseColor, bean.userNameColorModel.lightColor);
                        firstViewHolder.nameView.setColorAnimationStart(true);
                    } else {
                        firstViewHolder.nameView.setColorAnimationStart(false);
                    }
                }
            } else {
                firstViewHolder.nameView.setNobleUserImg("");
                firstViewHolder.nameView.setColorAnimationStart(false);
            }
            firstViewHolder.rankText.setTextColor(ResourceUtils.getColor(R.color.common_white));
            // A non-empty sl_abbr is shown as it is; only when it is empty is the raw starlight
            // number formatted here.
            if (TextUtils.isEmpty(bean.sl_abbr)) {
                firstViewHolder.coinCountView.setText(StringUtils.formatNumber(bean.starlight));
            } else {
                firstViewHolder.coinCountView.setText(bean.sl_abbr);
            }
            // bindRankTag below sets the final amount colour and tag text for this row from
            // rankType.
            firstViewHolder.coinCountView.setTextColor(ResourceUtils.getColor(R.color.live_star_text_color));
            firstViewHolder.tagView.setText(ResourceUtils.getString(R.string.stgift_gift_contribute));
            //填充数据
            bindFollowButton(firstViewHolder.followButton, bean);
            bindRankTag(firstViewHolder.coinCountView, firstViewHolder.rankBadge, firstViewHolder.tagView);
        } else {
            NormalRankViewHolder normalViewHolder = (NormalRankViewHolder) holder;
            normalViewHolder.star = bean;
            normalViewHolder.avatar.setAvatarWithBadge(bean.portrait, getVerifiedType(bean), getPendantUrl(bean), getPendantType(bean));
            normalViewHolder.nameView.bind(bean.nick, bean.userLevel, bean.vipLevel);
            // VIP users, those with vipLevel > 0, get the VIP name colour; everyone else gets the
            // primary title colour.
            normalViewHolder.nameView.setTextColor(bean.vipLevel > 0 ? ResourceUtils.getColor(R.color.common_vip_username_color) : ResourceUtils.getColor(R.color.text_title_color_primary));
            if (bean.isNoble && bean.isNobleVisiable && bean.nobleUserModel != null) {
                if (bean.nobleUserModel != null) {
                    normalViewHolder.nameView.setNobleUserImg(bean.nobleUserModel.nobleImage);
                    if (!StringUtils.isEmpty(bean.userNameColorModel.baseColor) && !StringUtils.isEmpty(bean.userNameColorModel.lightColor)) {
                        normalViewHolder.nameView.setColors(bean.userNameColorModel.baseColor, bean.userNameColorModel.lightColor);
                        normalViewHolder.nameView.setColorAnimationStart(true);
                    } else {
                        normalViewHolder.nameView.setColorAnimationStart(false);
                    }
                }
            } else {
                normalViewHolder.nameView.setNobleUserImg("");
                normalViewHolder.nameView.setColorAnimationStart(false);
            }

            if (TextUtils.isEmpty(bean.sl_abbr)) {
                normalViewHolder.coinCountView.setText(StringUtils.formatNumber(bean.starlight));
            } else {
                normalViewHolder.coinCountView.setText(bean.sl_abbr);
            }
            normalViewHolder.tagView.setText(ResourceUtils.getString(R.string.stgift_gift_contribute));

            //填充数据
            normalViewHolder.rankText.setText(String.valueOf(position + 1));
            normalViewHolder.rankText.setVisibility(View.VISIBLE);
            // Positions 1 and 2 get a medal image and white rank text. Every later row clears and
            // hides the image and uses dark text, which resets recycled views that showed a medal.
            if (position == 1) {//第2位
                normalViewHolder.rankImage.setBackgroundResource(R.drawable.live_icon_rank_second);
                normalViewHolder.rankImage.setVisibility(View.VISIBLE);
                normalViewHolder.rankText.setTextColor(ResourceUtils.getColor(R.color.common_white));
            } else if (position == 2) {//第三位
                normalViewHolder.rankImage.setBackgroundResource(R.drawable.live_icon_rank_third);
                normalViewHolder.rankImage.setVisibility(View.VISIBLE);
                normalViewHolder.rankText.setTextColor(ResourceUtils.getColor(R.color.common_white));
            } else {
                normalViewHolder.rankImage.setBackgroundResource(0);
                normalViewHolder.rankImage.setVisibility(View.GONE);
                normalViewHolder.rankText.setTextColor(ResourceUtils.getColor(R.color.st_light_black));
            }
            bindFollowButton(normalViewHolder.followButton, bean);
            bindRankTag(normalViewHolder.coinCountView,normalViewHolder.rankBadge,normalViewHolder.tagView);
        }
    }

    /**
     * Applies to every row. The send ranking uses the star icon, star text colour and the sent
     * label. Any other rankType uses the diamond icon, gold text colour and the received label.
     */
    private void bindRankTag(TextView coinNumTv, ImageView rankIcon, TextView tagTv) {
        if (rankType == StarlightRankPresenter.Companion.getSendRankType()) {//礼物赠送
            coinNumTv.setTextColor(ResourceUtils.getColor(R.color.live_star_text_color));
            rankIcon.setBackgroundResource(R.drawable.live_icon_rank_star);
            tagTv.setText(ResourceUtils.getString(R.string.sent_profile));
        } else {//礼物接收
            coinNumTv.setTextColor(ResourceUtils.getColor(R.color.live_gold_text_color));
            rankIcon.setBackgroundResource(R.drawable.live_icon_rank_diamonds);
            tagTv.setText(ResourceUtils.getString(R.string.received_profile));

        }
    }

    /**
     * Hidden for a null item or for the viewer's own row, meaning uid equals a non-empty
     * currentUid. Otherwise the text, colour and background follow isFollow, and the button is
     * made visible again because a recycled view may have been hidden.
     */
    private void bindFollowButton(TextView txtFollow, StarModel item) {
        if (item == null) {
            txtFollow.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(currentUid) && currentUid.equals(item.uid)) {
            txtFollow.setVisibility(View.GONE);
            return;
        }

        if (item.isFollow) {
            txtFollow.setText(ResourceUtils.getString(R.string.following_new));
            txtFollow.setTextColor(ResourceUtils.getColor(R.color.text_following));
            txtFollow.setBackground(ResourceUtils.getDrawable(R.drawable.bg_following_btw));
        } else {
            txtFollow.setText(ResourceUtils.getString(R.string.follow_new));
            txtFollow.setTextColor(ResourceUtils.getColor(R.color.common_base_text_color_2));
            txtFollow.setBackground(ResourceUtils.getDrawable(R.drawable.bg_follow_btw));
        }
        txtFollow.setVisibility(View.VISIBLE);
    }

    /**
     * onItemClick receives the row's StarModel and adapter position; onFollowClick receives only
     * the model.
     */
    public interface OnRankItemListener {
        void onItemClick(StarModel item, int pos);

        void onFollowClick(StarModel item);
    }

    /**
     * Each of these getters falls back to 0 or an empty string when the model, its nested info
     * object or the field is null. This avoids unboxing a null Integer and never passes a null URL
     * to the avatar.
     */
    private int getPendantType(StarModel starBean) {
        return starBean != null && starBean.portraitPendantInfo != null && starBean.portraitPendantInfo.type != null ? starBean.portraitPendantInfo.type : 0;
    }

    private int getVerifiedType(StarModel starBean) {
        return starBean != null && starBean.verifiedInfoModel != null && starBean.verifiedInfoModel.verifiedType != null ? starBean.verifiedInfoModel.verifiedType : 0;
    }

    private String getPendantUrl(StarModel starBean) {
        return starBean != null && starBean.portraitPendantInfo != null && starBean.portraitPendantInfo.url != null ? starBean.portraitPendantInfo.url : "";
    }

    /**
     * Holds one normal row's views. star is reassigned on every bind, so the click handlers always
     * report the model currently shown.
     */
    static class NormalRankViewHolder extends RecyclerView.ViewHolder {
        ImageView rankImage;
        BadgeAvatarView avatar;
        UserNameView nameView;
        TextView coinCountView;
        TextView followButton;
        TextView rankText;
        ImageView rankBadge;
        TextView tagView;
        StarModel star;
        OnRankItemListener listener;

        NormalRankViewHolder(View view, OnRankItemListener listener) {
            super(view);
            this.listener = listener;
            rankImage = view.findViewById(R.id.image_rank);
            avatar = view.findViewById(R.id.user_portrait);
            nameView = view.findViewById(R.id.txt_username);
            coinCountView = view.findViewById(R.id.txt_coin_count);
            // Fake bold on the paint draws the amount bold without needing a bold typeface; it is
            // set once per holder.
            coinCountView.getPaint().setFakeBoldText(true);
            rankText = view.findViewById(R.id.txt_rank);
            followButton = view.findViewById(R.id.txt_follow);
            tagView= view.findViewById(R.id.tag_tv);
            rankBadge=view.findViewById(R.id.live_icon_rank);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so it reflects moves since binding
                    // and is RecyclerView.NO_POSITION (-1) while the row is being removed.
                    if (listener != null) listener.onItemClick(star, getAdapterPosition());
                }
            });

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The follow tap is reported separately from the row tap and carries only the
                    // bound model.
                    if (listener != null) listener.onFollowClick(star);
                }
            });
        }
    }

    /**
     * Same as NormalRankViewHolder but without the medal image; on bind its rankText is only
     * recoloured and is not given a number.
     */
    static class FirstRankViewHolder extends RecyclerView.ViewHolder {
        BadgeAvatarView avatar;
        UserNameView nameView;
        TextView coinCountView;
        TextView followButton;
        TextView rankText;
        TextView tagView;
        ImageView rankBadge;
        StarModel star;
        OnRankItemListener listener;

        FirstRankViewHolder(View view, OnRankItemListener listener) {
            super(view);
            this.listener = listener;
            avatar = view.findViewById(R.id.user_portrait);
            nameView = view.findViewById(R.id.txt_username);
            coinCountView = view.findViewById(R.id.txt_coin_count);
            coinCountView.getPaint().setFakeBoldText(true);
            followButton = view.findViewById(R.id.txt_follow);
            rankText = view.findViewById(R.id.txt_rank);
            tagView= view.findViewById(R.id.tag_tv);
            rankBadge=view.findViewById(R.id.live_icon_rank);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(star, getAdapterPosition());
                }
            });

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onFollowClick(star);
                }
            });
        }
    }

}
