package com.lorrenia.quasato.general.view.recyclerview.multitype;

import com.lorrenia.quasato.general.view.recyclerview.multitype.footer.FooterItem;
import com.lorrenia.quasato.general.view.recyclerview.multitype.refresh.RefreshHeaderItem;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter's rows: the data items, with the pull header item in front and the footer item at
 * the end while they are enabled. A null data list counts as empty. Reads go through to the data
 * list, so changes to it show without a new wrapper.
 */
public class FlatItemList extends AbstractList<Object> {
    private static final RefreshHeaderItem HEADER = new RefreshHeaderItem();
    private static final FooterItem FOOTER = new FooterItem();

    private final MultiTypeAdapter adapter;
    private final List<?> data;
    private boolean hasPullHeader;
    private boolean hasFooter;

    public FlatItemList(MultiTypeAdapter adapter, List<?> data) {
        this.adapter = adapter;
        this.data = data == null ? Collections.emptyList() : data;
    }

    public void setHasPullHeader(boolean hasPullHeader) {
        this.hasPullHeader = hasPullHeader;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    private int headerCount() {
        return hasPullHeader ? 1 : 0;
    }

    @Override
    public Object get(int index) {
        if (hasPullHeader && index == 0) {
            return HEADER;
        }
        int dataPos = index - headerCount();
        if (hasFooter && dataPos == data.size()) {
            return FOOTER;
        }
        return data.get(dataPos);
    }

    @Override
    public int size() {
        return data.size() + headerCount() + (hasFooter ? 1 : 0);
    }

    /**
     * The data position of an adapter position; the header row gives -1.
     */
    public int getDataPosition(int adapterPos) {
        return adapterPos - headerCount();
    }

    public int getAdapterPosition(int dataPos) {
        return dataPos + headerCount();
    }
}
