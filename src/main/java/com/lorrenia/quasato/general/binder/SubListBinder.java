/*
 * Base for item binders whose rows hold a nested list. Subclasses use the shared context to build
 * that list and report nested item events to listener with their own class, the list and the
 * position. Both are protected fields that subclasses read.
 */
package com.lorrenia.quasato.general.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lorrenia.quasato.general.entity.SubListEntity;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

import java.util.List;

public abstract class SubListBinder<E extends SubListEntity, H extends RecyclerView.ViewHolder> extends ItemBinder<E, H> {
    protected OnSubItemListener listener;
    protected Context context;

    public interface OnSubItemListener {
        <T extends SubListBinder> void onItemEvent(Class<T> clazz, List data, int position, Object... payloads);
    }
}
