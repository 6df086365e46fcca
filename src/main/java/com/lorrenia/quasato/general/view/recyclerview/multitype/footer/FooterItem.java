package com.lorrenia.quasato.general.view.recyclerview.multitype.footer;

/**
 * The row at the end of a TypeRecyclerView's list, bound by FooterBinder to the load-more view.
 */
public class FooterItem {
}
