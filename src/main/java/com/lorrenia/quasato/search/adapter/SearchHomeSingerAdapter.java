/*
 * Feeds artist and user search results into the list kept by SearchResultAdapter2, binding each
 * SearchArtist to a row with a highlighted name, noble badge, avatar and type label. setArtists
 * and appendArtists both add to the list from getItems and then refresh every row. Each bind logs
 * a show event. A row tap logs a click and then passes the artist to the Listener's onAdd, while
 * FeedbackViewHolder rows go to onClear.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.session.AnalyticsSession;
import com.lorrenia.framework.utils.ListUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.List;

public class SearchHomeSingerAdapter extends SearchResultAdapter2<List<SearchArtist>> {

    private Fragment fragment;

    /**
     * Search text used to highlight matches in names and sent as the keyword and search_key values
     * of every logged event.
     */
    private String keyword;

    /**
     * May be null; each tap handler checks it first, and with no listener a row tap neither logs
     * nor calls back.
     */
    private final SearchResultAdapter2.Listener<SearchArtist> clickListener;

    public SearchHomeSingerAdapter(Fragment fragment, String keyword, SearchResultAdapter2.Listener<SearchArtist> listener) {
        this.fragment = fragment;
        this.keyword = keyword;
        this.clickListener = listener;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_aritst, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // The entry in getItems at this position must be a SearchArtist, or the cast throws.
            final SearchArtist item = (SearchArtist) getItems().get(position);
            bindArtistItem(position, holder, item);
        } else if (viewHolder instanceof FeedbackViewHolder) {
            // The footer row carries no data. A tap on it only forwards to onClear, which opens
            // feedback, and does nothing while no listener is set.
            viewHolder.itemView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onClear();
                }
            });
        }
    }

    /**
     * Adds the batch after the existing items; addNoMoreData runs only for a batch of ten or more,
     * so a batch of nine, or a null batch, only refreshes.
     */
    public void appendArtists(List<SearchArtist> items) {
        if (items != null) {
            getItems().addAll(items);
            if (items.size() >= 10) {
                addNoMoreData();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * An empty or null list adds a divider item in place of data; otherwise the artists are added
     * after whatever getItems already holds.
     */
    public void setArtists(List<SearchArtist> data) {
        if (ListUtils.isEmpty(data)) {
            addDividerItem();
        } else {
            getItems().addAll(data);
        }
        notifyDataSetChanged();
    }

    private void bindArtistItem(int position, ViewHolder viewHolder, SearchArtist item) {
        viewHolder.artist = item;
        // Parts of the name that match the keyword are coloured with common_action_text_color.
        viewHolder.mTvName.setName(StringUtils.highlightKeyword(item.name, keyword, R.color.common_action_text_color, false));

        // The noble badge needs all three checks; the else branch passes null so a recycled row
        // does not keep the previous artist's badge.
        if (item.isNoble && item.isNobleVisiable && item.nobleUserModel != null) {
            viewHolder.mTvName.setNobleUserImg(item.nobleUserModel.nobleImage);
        } else {
            viewHolder.mTvName.setNobleUserImg(null);
        }
        viewHolder.mIvIcon.loadUrl(item.profileImage);
        // Without verified info the mark is hidden, so a reused holder drops the earlier row's
        // verified state.
        if (item.verifiedInfoModel != null) {
            viewHolder.mIvIcon.setVerifiedType(item.verifiedInfoModel.verifiedType);
        } else {
            viewHolder.mIvIcon.hideVerified();
        }

        // isArtist picks between the artist label and the plain user label.
        if (item.isArtist) {
            viewHolder.mTvType.setText(R.string.search_singer_artist);
        } else {
            viewHolder.mTvType.setText(R.string.search_singer_user);
        }
        // The click is logged before onAdd is called. The artist passed is the one stored on
        // the holder by this bind.
        viewHolder.itemView.setOnClickListener((view) -> {
            if (clickListener != null) {
                logArtistClick(item, position);
                clickListener.onAdd(viewHolder.artist);
            }
        });

        // Runs on every bind, so a row scrolled off and back into view logs another show event.
        logArtistShow(item, position);
    }

    /**
     * Skips items with no id. search_key joins keyword and session id with an underscore: keyword
     * "rain" and session "s1" give "rain_s1", and a null keyword gives "null_s1" through string
     * concatenation. index is the adapter position passed to the bind.
     */
    private void logArtistShow(SearchArtist item, int index) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return;
        }
        EventLogger.getInstance()
                .trackShow("search_result",
                        "artist_show",
                        null,
                        MapUtils.of("user_id", item.id,
                                "keyword", keyword,
                                "search_key", keyword + "_" + AnalyticsSession.sessionId,
                                "recommend", 0,
                                "tab", "artist",
                                "index", index));
    }

    /**
     * Uses the same id check and fields as logArtistShow, but records a click under
     * search_item_artist.
     */
    private void logArtistClick(SearchArtist item, int index) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return;
        }
        EventLogger.getInstance()
                .trackClick("search_result",
                        "search_item_artist",
                        null,
                        MapUtils.of("user_id", item.id,
                                "keyword", keyword,
                                "search_key", keyword + "_" + AnalyticsSession.sessionId,
                                "recommend", 0,
                                "tab", "artist",
                                "index", index));
    }

    /**
     * Holds the views ButterKnife binds from item_search_aritst, plus the artist from the last
     * bind, which the row's click handler reads.
     */
    public static class ViewHolder extends ItemViewHolder {

        public SearchArtist artist;

        @BindView(R.id.iv_icon)
        AvatarView mIvIcon;

        @BindView(R.id.tv_name)
        UserNameView mTvName;

        @BindView(R.id.tv_type)
        TextView mTvType;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public String toString() {
            // Appends the displayed name in quotes to the base holder description.
            return super.toString() + " '" + mTvName.getText() + "'";
        }
    }
}
