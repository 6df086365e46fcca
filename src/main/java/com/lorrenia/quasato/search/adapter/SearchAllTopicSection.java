/*
 * Lists topic search results under a header with a fixed topic title and a more link. Each row
 * shows the topic name run through a template and highlighted by keyword, plus a post count when
 * the topic has one. Binding logs a show event and sets a click handler on the name text, which
 * logs a click and passes the topic to TopicActionListener. The header's more link calls
 * onMoreClicked. The analytics events use fixed page and tab names and a search key built from the
 * keyword and session id.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.session.AnalyticsSession;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.view.recyclerview.section.Section;

import java.util.List;

/**
 * Search All Page Topic Section
 */
public class SearchAllTopicSection extends Section {
    private static final String TAG = SearchAllTopicSection.class.getSimpleName();

    private String keyword;
    private List<TopicModel> topics;

    private TopicActionListener listener;

    public SearchAllTopicSection(String keyword, List<TopicModel> topics, TopicActionListener listener) {
        super(R.layout.search_all_section_header, R.layout.search_all_section_footer);
        this.keyword = keyword;
        this.topics = topics;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One row per topic; topics must not be null.
        return topics.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_topic_item, parent, false);
        return new ViewHolderDefault(view, listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicModel item = topics.get(position);
        ViewHolderDefault localHolder = (ViewHolderDefault) holder;
        localHolder.topic = item;
        // The name is first placed into topic_template, and the keyword is highlighted within that
        // formatted result rather than in the raw name.
        localHolder.tvName.setText(StringUtils.highlightKeyword(ResourceUtils
                .getStringFormatted(R.string.topic_template, new Object[]{item.name}), keyword, R.color.control_tray_control, false));

        // Only a positive hotNum shows the line; for hotNum 12 the plural form for 12 is
        // formatted, while 0 hides the line.
        if (item.hotNum > 0) {
            localHolder.tvDes.setVisibility(View.VISIBLE);
            localHolder.tvDes.setText(ResourceUtils.getQuantityString(R.plurals.profile_count_posts, item.hotNum));
        } else {
            localHolder.tvDes.setVisibility(View.GONE);
        }

        // Only the name text is tappable, and the handler captures this bind's item; it is
        // replaced on each bind.
        localHolder.tvName.setOnClickListener(view -> {
            if (listener != null) {
                // The click is logged only when a listener exists, right before the topic is
                // forwarded.
                EventLogger.getInstance()
                        .trackClick("search_result"
                                , "search_item_topic"
                                , null
                                , MapUtils.mapOf("topic_id", item.topicId, "keyword", keyword, "search_key", keyword + "_" + AnalyticsSession.sessionId, "recommend", 0, "tab", "all"));
                listener.onTopicClicked(item);

            }
        });

        // Logged each time the row is bound, so rebinding after scrolling counts again.
        EventLogger.getInstance()
                .trackShow("search_result"
                        , "topic_show"
                        , null
                        , MapUtils.mapOf("topic_id", item.topicId, "keyword", keyword, "search_key", keyword + "_" + AnalyticsSession.sessionId, "recommend", 0, "tab", "all"));

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.mTvName.setTextColor(ResourceUtils.getColor(R.color.search_section_title_text_color));
        headerViewHolder.mTvName.setText(R.string.topic_section_title);
        // Always wired here; the more link's visibility is left to the header layout.
        headerViewHolder.mTvMore.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClicked();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_more)
        TextView mTvMore;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for a topic row; topic records the item bound to it most recently.
     */
    static class ViewHolderDefault extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.tv_des)
        TextView tvDes;
        private TopicActionListener listener;
        public TopicModel topic;

        public ViewHolderDefault(View view, TopicActionListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }
    }

    public interface TopicActionListener {
        void onTopicClicked(TopicModel topic);

        void onMoreClicked();
    }

}
