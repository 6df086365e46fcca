package com.lorrenia.quasato.general.view.recyclerview.multitype.refresh;

/**
 * The first row of a TypeRecyclerView's list, bound by RefreshHeaderBinder to the pull header.
 */
public class RefreshHeaderItem {
}
