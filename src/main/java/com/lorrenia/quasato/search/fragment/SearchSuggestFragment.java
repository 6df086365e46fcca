package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.search.SearchSuggestBean;
import com.lorrenia.quasato.search.SearchActionListener;
import com.lorrenia.quasato.search.adapter.SearchSuggestAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions shown while a word is typed: the typed word itself on top, then the words the
 * server suggests. A tap searches the word through the host's SearchActionListener.
 */
public class SearchSuggestFragment extends Fragment implements SearchSuggestAdapter.OnSuggestClickListener {

    private SearchActionListener listener;
    private SearchSuggestAdapter adapter;
    private RecyclerView listView;

    public static SearchSuggestFragment newInstance() {
        return new SearchSuggestFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchActionListener) {
            listener = (SearchActionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_suggest, container, false);
        listView = view.findViewById(R.id.suggest_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (adapter == null) {
            adapter = new SearchSuggestAdapter(new ArrayList<>(), "", this);
        }
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * Shows the suggestions for keyword. A null list shows the keyword row alone.
     */
    public void setSuggestions(List<SearchSuggestBean> suggestions, String keyword) {
        List<SearchSuggestBean> items = suggestions != null ? suggestions : new ArrayList<>();
        if (adapter == null) {
            adapter = new SearchSuggestAdapter(items, keyword, this);
        } else {
            adapter.updateItems(items, keyword);
        }
        if (listView != null) {
            listView.scrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(SearchSuggestBean suggest, int position) {
        if (listener != null) {
            listener.onKeywordDeleteAt(suggest.name.trim(), sourceOf(suggest.type));
        }
    }

    @Override
    public void onDefaultClick(String keyword) {
        if (listener != null) {
            // 4: the typed word itself ("search_suggest_all")
            listener.onKeywordDeleteAt(keyword, 4);
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    /**
     * The search source logged for a suggestion of the given type: 8 songs, 9 singers, 10 people,
     * 11 topics, 12 any other word.
     */
    private static int sourceOf(int type) {
        switch (type) {
            case 1:
                return 9;
            case 2:
                return 8;
            case 3:
                return 10;
            case 5:
                return 11;
            default:
                return 12;
        }
    }
}
