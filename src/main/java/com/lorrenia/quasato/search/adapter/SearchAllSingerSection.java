/*
 * Builds the artist block of an all-results search list as a Section with a header, one row per
 * SearchArtist, and a footer. Each row highlights the search keyword in the artist name and shows
 * a noble badge and a verified mark when the artist has them. It also labels the row as an artist
 * or a person. Rows log a show event on every bind and a click event before calling the
 * SingerSectionListener, and the header's more text calls onMoreClick. The constructor's keyword
 * feeds both the highlight and every logged event.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.log.session.AnalyticsSession;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.view.recyclerview.section.Section;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.List;

public class SearchAllSingerSection extends Section {
    private Fragment fragment;
    private List<SearchArtist> artists;
    private SingerSectionListener listener;
    private String keyword;

    public SearchAllSingerSection(Fragment fragment, String keyword, List<SearchArtist> values, SingerSectionListener listener) {
        // Supplies the header and footer layouts to the base Section; the matching holders are
        // built from views in createHeaderViewHolder and createFooterViewHolder.
        super(R.layout.search_all_section_header, R.layout.search_all_section_footer);
        this.fragment = fragment;
        this.keyword = keyword;
        this.artists = values;
        this.listener = listener;
    }

    @Override
    public int getContentItemCount() {
        // A null artist list gives an empty section.
        return artists != null ? artists.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_aritst, parent, false);
        return new SingerViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SingerViewHolder localViewHolder = (SingerViewHolder) holder;
        SearchArtist item = artists.get(position);
        localViewHolder.artist = item;
        if (item != null) {
            // Marks the keyword inside the artist name using the control_tray_control color.
            localViewHolder.mTvName.setName(StringUtils.highlightKeyword(item.name, keyword, R.color.control_tray_control, false));
            // The badge needs all three conditions: the noble flag, its visibility flag and a
            // non-null noble model. Otherwise the badge is cleared with null, so a recycled row
            // drops a previous artist's badge.
            if (item.isNoble && item.isNobleVisiable && item.nobleUserModel != null){
                localViewHolder.mTvName.setNobleUserImg(item.nobleUserModel.nobleImage);
            } else {
                localViewHolder.mTvName.setNobleUserImg(null);
            }
            localViewHolder.mIvIcon.loadUrl(item.profileImage);
            // Without verification info the mark is hidden explicitly, so a recycled row does not
            // keep the previous artist's mark.
            if (item.verifiedInfoModel != null) {
                localViewHolder.mIvIcon.setVerifiedType(item.verifiedInfoModel.verifiedType);
            } else {
                localViewHolder.mIvIcon.hideVerified();
            }
            // isArtist selects the artist label; any other result is labeled as a person.
            localViewHolder.mTvType.setText(item.isArtist ? R.string.search_singer_artist : R.string.search_title_people);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // The click is logged only when a listener exists. search_key joins the
                        // keyword and the analytics session id with an underscore, e.g. keyword
                        // rain and session s1 give rain_s1; recommend is fixed at 0 and tab at
                        // all.
                        EventLogger.getInstance().trackClick("search_result",
                                                            "search_item_artist", null,
                                MapUtils.asMap("user_id", item.id, "keyword", keyword, "search_key", keyword + "_" + AnalyticsSession.sessionId,
                                        "recommend", 0, "tab", "all"));
                        // Passes the holder's artist field, which holds the same item as this
                        // bind.
                        listener.onArtistClick(localViewHolder.artist);
                    }
                }
            });
            // Logs a show event on every bind with the same fields as the click event, so a row
            // scrolled back into view is logged again.
            EventLogger.getInstance().trackShow("search_result",
                    "artist_show", null,
                    MapUtils.asMap("user_id", item.id, "keyword", keyword, "search_key", keyword + "_" + AnalyticsSession.sessionId,
                            "recommend", 0, "tab", "all"));
        }
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The header shows the singers title, and its more text calls onMoreClick when a listener
        // is set.
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.mTvName.setTextColor(ResourceUtils.getColor(R.color.search_section_title_text_color));
        headerViewHolder.mTvName.setText(R.string.search_title_singers);
        headerViewHolder.mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    /**
     * Holds no views; the footer layout is shown as inflated.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name) TextView mTvName;
        @BindView(R.id.tv_more) TextView mTvMore;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    static class SingerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_type) TextView mTvType;
        @BindView(R.id.tv_name) UserNameView mTvName;
        @BindView(R.id.iv_icon) AvatarView mIvIcon;
        SearchArtist artist;

        SingerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Appends the name text in quotes to the default description.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + mTvName.getText() + "'";
        }
    }

    /**
     * onArtistClick receives the tapped row's artist; onMoreClick comes from the header's more
     * text.
     */
    public interface SingerSectionListener {
        void onArtistClick(SearchArtist artist);
        void onMoreClick();
    }
}
