/*
 * Shows topic search results in the list kept by the SearchResultAdapter2 base, whose getItems
 * list can also hold non-topic entries such as a feedback item. refreshTopics adds a result set,
 * or a divider item when the set is empty, and appendTopics adds further pages. Binding checks the
 * holder type. Topic rows get a highlighted name, an optional post count and a click that logs and
 * then calls onAdd, while feedback rows call onClear. Every topic bind and click also sends an
 * analytics event tagged with the keyword.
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

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.session.AnalyticsSession;
import com.lorrenia.framework.utils.ListUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.search.bean.SearchItemFeedback;
import com.lorrenia.quasato.util.FormatUtils;

import java.util.List;

/**
 * 搜索tag 展示
 */

public class SearchTopicAdapter extends SearchResultAdapter2<List<TopicModel>> {
    private static final String TAG = SearchTopicAdapter.class.getSimpleName();
    private String keyword;
    private Fragment fragment;
    private final SearchResultAdapter2.Listener<TopicModel> listener;

    public static class ViewHolder extends ItemViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        public TopicModel topic;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, this.itemView);
        }
    }

    public SearchTopicAdapter(Fragment fragment, String keyword, SearchResultAdapter2.Listener<TopicModel> listener) {
        this.fragment = fragment;
        this.keyword = keyword;
        this.listener = listener;
    }

    /**
     * Null input adds nothing but still redraws.
     */
    public void appendTopics(List<TopicModel> topics) {
        if (topics != null) {
            getItems().addAll(topics);
            // A page of more than 10 topics gets a SearchItemFeedback placed at index 10 of the
            // whole list, not of this page. If the list was empty before, it lands after the tenth
            // topic, and a page of exactly 10 gets none.
            if (topics.size() > 10) {
                getItems().add(10, new SearchItemFeedback());
            }
        }
        notifyDataSetChanged();
    }

    public void refreshTopics(List<TopicModel> topics) {
        if (ListUtils.isEmpty(topics)) {
            addDividerItem();
        } else {
            getItems().addAll(topics);
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            TopicModel topicModel = (TopicModel) getItems().get(position);
            bindTopic(position, holder, topicModel);
        } else if (viewHolder instanceof FeedbackViewHolder) {
            viewHolder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClear();
                }
            });
        }
    }

    private void bindTopic(int position, ViewHolder holder, TopicModel item) {
        holder.topic = item;
        // The topic name is put into a template string before highlighting, so the keyword is
        // matched against the full displayed text.
        String topicStr = ResourceUtils.getStringFormatted(R.string.topic_template, new Object[]{item.name});
        holder.tvName.setText(StringUtils.highlight(topicStr, keyword, R.color.common_action_text_color, false));
        // A zero or negative count hides the line, so a recycled holder does not keep an old
        // count.
        if (item.hotNum > 0) {
            holder.tvDes.setVisibility(View.VISIBLE);
            holder.tvDes.setText(ResourceUtils.getStringFormatted(R.string.search_topic_post_count, new Object[]{FormatUtils.formatCount(item.hotNum)}));
        } else {
            holder.tvDes.setVisibility(View.GONE);
        }
        // position is captured at bind time, so the click logs the index the row had when it was
        // last bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                trackTopicClick(item, position);
                listener.onAdd(item);
            }
        });
        // Runs on every bind, so a row scrolled back into view logs another show event.
        trackTopicShow(item, position);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_topic_item, parent, false);
        return new ViewHolder(view);
    }

    private void trackTopicShow(TopicModel item, int index) {
        if (item == null || TextUtils.isEmpty(item.topicId)) {
            return;
        }
        // search_key joins the keyword and the session id with an underscore; for example, keyword
        // rock in session s1 gives rock_s1.
        EventLogger.getInstance().trackShow("search_result", "topic_show", null,
                MapUtils.buildMap("topic_id", item.topicId,
                        "keyword", keyword,
                        "search_key", keyword + "_" + AnalyticsSession.sessionId,
                        "recommend", 0,
                        "tab", "topic",
                        "index", index));
    }

    private void trackTopicClick(TopicModel item, int index) {
        if (item == null || TextUtils.isEmpty(item.topicId)) {
            return;
        }
        EventLogger.getInstance().trackClick("search_result", "search_item_topic", null,
                MapUtils.buildMap("topic_id", item.topicId,
                        "keyword", keyword,
                        "search_key", keyword + "_" + AnalyticsSession.sessionId,
                        "recommend", 0,
                        "tab", "topic",
                        "index", index));
    }
}
