/*
 * Shows user search results inside the list kept by the SearchResultAdapter2 base. Each row has an
 * avatar, a highlighted name and user id, a verification mark and a follow button. refreshUsers
 * and appendUsers add users to that list, and the list can also hold non-user entries such as the
 * feedback footer. bindItemViewHolder sends user rows to bindUser and gives feedback rows a footer
 * click. Row and follow clicks log an analytics event and then go to OnUserActionListener, and
 * updateFollowState lets the caller push a changed follow state back into the list.
 */
package com.lorrenia.quasato.search.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.session.AnalyticsSession;
import com.lorrenia.framework.utils.ListUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.List;

/**
 * search user adapter
 */

public class SearchUserAdapter extends SearchResultAdapter2<List<SearchUser>> {
    private String keyword;
    private Fragment fragment;
    /**
     * May be null; every click handler checks it and then does nothing at all, including tracking.
     */
    private final OnUserActionListener listener;

    public SearchUserAdapter(Fragment fragment, String keyword, OnUserActionListener listener) {
        this.fragment = fragment;
        this.keyword = keyword;
        this.listener = listener;
    }

    /**
     * A page of 10 or more users also adds the feedback row (addNoMoreData adds a
     * SearchItemFeedback), and a smaller page adds none. Paging goes on either way.
     */
    public void appendUsers(List<SearchUser> searchUsers) {
        if (searchUsers != null) {
            getItems().addAll(searchUsers);
            if (searchUsers.size() >= 10) {
                addNoMoreData();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empty or null input adds the empty footer instead of items.
     */
    public void refreshUsers(List<SearchUser> searchUsers) {
        if (ListUtils.isEmpty(searchUsers)) {
            addDividerItem();
        } else {
            getItems().addAll(searchUsers);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends ItemViewHolder {

        @BindView(R.id.iv_icon)
        AvatarView mIvIcon;
        @BindView(R.id.tv_name)
        UserNameView mTvName;
        @BindView(R.id.tv_type)
        TextView mTvType;
        @BindView(R.id.btn_follow)
        QuasaToButton btFollow;
        @BindView(R.id.tv_user_id)
        TextView mUserId;

        public SearchUser user;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public String toString() {
            // Appends the displayed name text to the default holder description.
            return super.toString() + " '" + mTvName.getText() + "'";
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            bindUser(holder, position);
        } else if (viewHolder instanceof FeedbackViewHolder) {
            // Feedback rows only get a click that calls onFooterClick; they are not tracked.
            viewHolder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onFooterClick();
                }
            });
        }
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_aritst, parent, false);
        return new ViewHolder(view);
    }

    private void bindUser(ViewHolder holder, int position) {
        SearchUser user = (SearchUser) getItems().get(position);
        // A null entry returns before any field is set, so the holder keeps what it showed before.
        if (user == null) return;
        // Reset to visible on every bind because bindFollowButton may hide it for the current
        // user; without this reset, a recycled holder would stay hidden.
        holder.btFollow.setVisibility(View.VISIBLE);
        holder.user = user;
        // The name goes through the keyword highlight before binding, together with the user's vip
        // level.
        holder.mTvName.bind(StringUtils.highlight(user.getName(), keyword, R.color.common_action_text_color, false), 0, user.getVipLevel());
        // The noble image is set only when all three conditions hold. It is cleared otherwise.
        if (user.isNoble() && user.isNobleVisiable() && user.getNobleUserModel() != null) {
            holder.mTvName.setNobleUserImg(user.getNobleUserModel().nobleImage);
        } else {
            holder.mTvName.setNobleUserImg(null);
        }
        holder.mIvIcon.loadUrl(user.getProfileImage());

        // Without verification info the mark is hidden, so a recycled avatar does not keep an old
        // badge.
        if (user.verifiedInfoModel != null){
            holder.mIvIcon.setVerifiedType(user.verifiedInfoModel.verifiedType);
        }else{
            holder.mIvIcon.hideVerified();
        }

        // Tracking uses the user and position captured at this bind, while the listener gets
        // holder.user, the user most recently bound to this holder.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                trackUserClick(user, position);
                listener.onUserClick(holder.user);
            }
        });
        holder.btFollow.setListener(v -> {
            if (listener != null) {
                trackFollowClick(user);
                listener.onFollowClick(holder.user);
            }
        });
        // The id line is filled only when the view has a context. The formatted user_sid string
        // goes through the same highlight call as the name.
        Context context = holder.mUserId.getContext();
        if (context != null) {
            String sid = String.format(context.getResources().getString(R.string.user_sid), user.getSid());
            holder.mUserId.setText(StringUtils.highlight(sid, keyword, R.color.common_action_text_color, false));
        }
        bindFollowButton(user, holder);
        // Logs on every bind, so rows scrolled back into view are logged again.
        trackUserShow(user, position);
    }

    public interface OnUserActionListener {
        void onUserClick(SearchUser user);
        void onFollowClick(SearchUser user);
        void onFooterClick();
    }

    private void trackUserShow(SearchUser item, int index) {
        if (item == null || TextUtils.isEmpty(item.getId())) {
            return;
        }
        EventLogger.getInstance().trackShow("search_result", "people_show", null,
                MapUtils.buildMap("user_id", item.getId(),
                        "keyword", keyword,
                        "search_key", keyword + "_" + AnalyticsSession.sessionId,
                        "recommend", 0,
                        "tab", "user",
                        "index", index));
    }

    private void trackUserClick(SearchUser item, int index) {
        if (item == null || TextUtils.isEmpty(item.getId())) {
            return;
        }
        EventLogger.getInstance().trackClick("search_result", "search_item_user", null,
                MapUtils.buildMap("user_id", item.getId(),
                        "keyword", keyword,
                        "search_key", keyword + "_" + AnalyticsSession.sessionId,
                        "recommend", 0,
                        "tab", "user",
                        "index", index));
    }

    /**
     * Unlike the show and click events, this one carries no index.
     */
    private void trackFollowClick(SearchUser item) {
        if (item == null || TextUtils.isEmpty(item.getId())) {
            return;
        }
        EventLogger.getInstance().trackClick("search_result", "search_item_user_follow", null,
                MapUtils.buildMap("user_id", item.getId(),
                        "keyword", keyword,
                        "search_key", keyword + "_" + AnalyticsSession.sessionId,
                        "recommend", 0,
                        "tab", "user"));
    }


    /**
     * 更新关注信息
     */
    public void updateFollowState(String userId, boolean isFollow) {
        // Does nothing for an empty id or an empty adapter. Every SearchUser with a matching id is
        // updated, so duplicates stay in step, and the whole list redraws even when none matched.
        if (!TextUtils.isEmpty(userId) && getItemCount() != 0) {
            for (Object object : getItems()) {
                if (object instanceof SearchUser) {
                    SearchUser searchUser = (SearchUser) object;
                    if (userId.equals(searchUser.getId())) {
                        searchUser.setFollow(isFollow);
                    }
                }
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Hides the button when the row is the current user. Because the model id is checked for null
     * first, a user without an id never has the button hidden here.
     */
    private void bindFollowButton(SearchUser model, ViewHolder viewHolder) {
        String currentUserId = UserManager.INSTANCE.getCurrentUserId();
        if (model.getId() != null && model.getId().equals(currentUserId)) {
            viewHolder.btFollow.setVisibility(View.GONE);
        }

        // Users already followed show FOLLOWING and the button stops taking clicks; others show
        // FOLLOW and can be clicked.
        if (model.getFollowState()) {
            viewHolder.btFollow.setText(ResourceUtils.getString(R.string.FOLLOWING));
            viewHolder.btFollow.setClickAble(false);
        } else {
            viewHolder.btFollow.setText(ResourceUtils.getString(R.string.FOLLOW));
            viewHolder.btFollow.setClickAble(true);
        }
    }

}
