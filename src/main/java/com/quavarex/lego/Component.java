/*
 * Base for list item components: a subclass builds its ViewHolder and binds one model type into
 * it, and ComponentAdapter picks the component for each model by comparing model classes and view
 * types. The holder and model classes come from ComponentTypeResolver on first request and are
 * then cached in the fields below.
 */
package com.quavarex.lego;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavarex.lego.util.ComponentTypeResolver;

import java.util.List;

/**
 * Component负责产生ViewHolder实例，以及绑定数据到ViewHolder
 */
public abstract class Component<V extends RecyclerView.ViewHolder, M> {

    private Class viewHolderClass;
    private Class modelClass;

    public void bindWithPayloads(V viewHolder, M dataModel, List<Object> payloads) {
        bindViewHolder(viewHolder, dataModel);
    }

    public void onAttachedToWindow(V holder) {
    }

    public void onDetachedFromWindow(V holder) {
    }

    /**
     * Every instance of one subclass shares this value, so the adapter creates holders through the
     * first registered component of that class.
     */
    public int getViewType() {
        return Component.this.getClass().hashCode();
    }

    public Object getChangePayload(M oldModel, M newModel) {
        return null;
    }

    public abstract V createViewHolder(ViewGroup parent);
    public abstract void bindViewHolder(V viewHolder, M dataModel);

    public Class getViewHolderClass() {
        if (viewHolderClass == null) {
            viewHolderClass = ComponentTypeResolver.getInstance().getViewHolderClass(this);
        }
        return viewHolderClass;
    }

    public Class getModelClass() {
        if (modelClass == null) {
            modelClass = ComponentTypeResolver.getInstance().getModelClass(this);
        }
        return modelClass;
    }
}
