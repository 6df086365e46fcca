package com.lorrenia.quasato.general.view.recyclerview.section;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list made of {@link Section}s kept under tags, shown in the order they were added. Adding under
 * a tag that is already there replaces that section in place. A plain RecyclerView adapter can be
 * added as a section too (its rows, no header or footer).
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int KIND_HEADER = 0;
    private static final int KIND_ITEM = 1;
    private static final int KIND_FOOTER = 2;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    /** Global view type -> {section, kind, local view type}. */
    private final List<Object[]> viewTypes = new ArrayList<>();

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
    }

    public void addSection(String tag, RecyclerView.Adapter adapter) {
        addSection(tag, new AdapterSection(adapter));
    }

    public void removeSection(String tag) {
        sections.remove(tag);
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int local = position - start;
                if (section.hasHeader() && local == 0) {
                    return viewTypeOf(section, KIND_HEADER, 0);
                }
                if (section.hasFooter() && local == total - 1) {
                    return viewTypeOf(section, KIND_FOOTER, 0);
                }
                int index = local - (section.hasHeader() ? 1 : 0);
                return viewTypeOf(section, KIND_ITEM, section.getItemViewType(index));
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }

    private int viewTypeOf(Section section, int kind, int localType) {
        for (int i = 0; i < viewTypes.size(); i++) {
            Object[] entry = viewTypes.get(i);
            if (entry[0] == section && (int) entry[1] == kind && (int) entry[2] == localType) {
                return i;
            }
        }
        viewTypes.add(new Object[]{section, kind, localType});
        return viewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object[] entry = viewTypes.get(viewType);
        Section section = (Section) entry[0];
        int kind = (int) entry[1];
        if (kind == KIND_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(section.getHeaderResId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        if (kind == KIND_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(section.getFooterResId(), parent, false);
            return section.getFooterViewHolder(view);
        }
        return section.onCreateItemViewHolder(parent, (int) entry[2]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int local = position - start;
                if (section.hasHeader() && local == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else if (section.hasFooter() && local == total - 1) {
                    section.onBindFooterViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, local - (section.hasHeader() ? 1 : 0));
                }
                return;
            }
            start += total;
        }
    }

    /** All sections and their tags, in order. */
    public Map<String, Section> getSections() {
        return sections;
    }

    /** A plain adapter's rows as a section. */
    private static class AdapterSection extends Section {
        private final RecyclerView.Adapter adapter;

        AdapterSection(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
