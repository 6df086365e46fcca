/*
 * Shows user search results as a single section row holding a nested, horizontally scrolling list.
 * The user count picks both the row layout and the item binder. More than one user uses the
 * item_search_people_h layout with SearchArtistVBinder, and a single user uses the
 * item_search_people_v layout with SearchArtistBinder. The header has a fixed people title and a
 * more link, shown only above three users, which forwards to UserActionListener.onMoreClicked.
 */
package com.lorrenia.quasato.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.general.view.recyclerview.section.Section;

import java.util.List;

/**
 * Search All Page Singer Section
 */
public class SearchAllUserSection extends Section {

    private Fragment fragment;
    private String keyword;
    private List<SearchUser> users;
    private UserActionListener listener;

    public SearchAllUserSection(Fragment fragment, String keyword, List<SearchUser> users, UserActionListener listener) {
        super(R.layout.search_all_section_header, R.layout.search_all_section_footer);
        this.fragment = fragment;
        this.keyword = keyword;
        this.users = users;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // All users collapse into one row; a null or empty list gives none, which also keeps the
        // bind below from seeing an empty list.
        return users != null && users.size() > 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // For example, two users inflate item_search_people_h and one user inflates
        // item_search_people_v; the binder choice in onBindItemViewHolder follows the same size
        // test.
        if (users != null && users.size() > 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_people_h, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_people_v, parent, false);
        }
        return new SingerViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SingerViewHolder localViewHolder = (SingerViewHolder) holder;
        // A new adapter over the users list is built on every bind and replaces the nested list's
        // previous adapter.
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(users);
        // The nested list scrolls horizontally in both layouts and takes its context from the
        // fragment.
        localViewHolder.peopleList.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (users.size() > 1) {
            multiTypeAdapter.register(SearchUser.class, new SearchUserItemBinder.SearchArtistVBinder(keyword));
        } else {
            multiTypeAdapter.register(SearchUser.class, new SearchUserItemBinder.SearchArtistBinder(keyword));
        }
        localViewHolder.peopleList.setAdapter(multiTypeAdapter);
        localViewHolder.peopleList.disableRefresh();
        localViewHolder.peopleList.refreshAdapter();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.mTvName.setTextColor(ResourceUtils.getColor(R.color.search_section_title_text_color));
        headerViewHolder.mTvName.setText(R.string.search_title_people);
        // The handler is set whatever the visibility, so it only takes effect once the link is
        // shown.
        headerViewHolder.mTvMore.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClicked();
            }
        });
        // Four or more users show the more link, while three, for example, hide it.
        if (users != null && users.size() > 3) {
            headerViewHolder.mTvMore.setVisibility(View.VISIBLE);
        } else {
            headerViewHolder.mTvMore.setVisibility(View.GONE);
        }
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
     * Row holder exposing the nested list bound from the recycler_view id.
     */
    static class SingerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_view)
        TypeRecyclerView peopleList;

        SingerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface UserActionListener {
        void onMoreClicked();
    }
}
