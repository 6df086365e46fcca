/*
 * Base for per-type renderers: subclasses create a view holder and bind one item to it. The
 * adapter fills the package-private adapter and items fields when it creates a holder, so
 * getAdapter and getDataPosition only work after that. Payload binding falls back to a full bind,
 * and the lifecycle hooks do nothing unless overridden.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public abstract class ItemBinder<T, VH extends RecyclerView.ViewHolder> {

    MultiTypeAdapter adapter;
    List<?> items;

    protected abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bind(VH holder, T item);

    protected void bindWithPayloads(VH holder, T item, List<Object> payloads) {
        bind(holder, item);
    }

    protected final int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    /**
     * Converts the holder's adapter position to a data position through the adapter's
     * getDataPosition.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int adapterPos = getPosition(holder);
        return getAdapter().getDataPosition(adapterPos);
    }

    protected void onViewRecycled(VH holder) {
    }

    protected final MultiTypeAdapter getAdapter() {
        return adapter;
    }

    protected boolean onFailedToRecycleView(VH holder) {
        return false;
    }

    protected void onViewAttachedToWindow(VH holder) {
    }

    protected void onViewDetachedFromWindow(VH holder) {
    }
}
