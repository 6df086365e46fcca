package com.lorrenia.quasato.magicad;

import android.support.v7.widget.RecyclerView;

/**
 * The plain RecyclerView adapter the ad lists build on; a list section can take one as its rows.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
