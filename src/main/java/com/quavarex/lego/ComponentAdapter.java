/*
 * Drives a RecyclerView from a flat list of models and a list of registered components: each
 * position's model selects a component by class, that component's view type decides who creates
 * the holder, and the same lookup binds data. Updates either replace the list and refresh
 * everything, or, with diffing on, run DiffUtil through the inner callback, where identity comes
 * from model indexes and content checks use cached hashes, change flags or factory equality.
 */
package com.quavarex.lego;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class ComponentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = ComponentAdapter.class.getSimpleName();

    private List<Component> components = new ArrayList<>();
    private List<Object> models = new ArrayList<>();

    private boolean diffEnabled = false;
    private boolean detectMoves = true;
    /**
     * Neither flag has a setter here and both are private, so they stay false: the hash comparison
     * in areContentsTheSame is skipped and index and equality lookups go through
     * ModelUtils.factory.
     */
    private boolean hashEnabled = false;
    private boolean indexEnabled = false;
    private boolean changeTracking = false;

    private DiffUtil.Callback diffCallback = new DiffCallback();

    public void addComponent(Component component) {
        components.add(component);
    }

    public void replaceModels(List<Object> models) {
        this.models.clear();
        this.models.addAll(models);
    }

    public List<Object> getModels() {
        return models;
    }

    /**
     * The diff must run before replaceModels, because the callback reads this.models as the old
     * list by reference and replaceModels clears and refills that same list.
     */
    public void updateModels(List<Object> models) {
        if (diffEnabled) {
            dispatchDiff(models);
            replaceModels(models);
        } else {
            replaceModels(models);
            notifyDataSetChanged();
        }

    }

    /**
     * In diff mode the first stored model whose index equals the given model's index is replaced
     * and only that position is refreshed; a null index does nothing. Otherwise the model must
     * already be in the list, found by equals.
     */
    public void notifyModelChanged(Object model) {
        if (diffEnabled) {
            Object index = ModelUtils.factory.getIndex(model, null);
            if (index != null) {
                final int len = this.models.size();
                for (int i = 0; i < len; i++) {
                    Object old = this.models.get(i);
                    Object oldIndex = ModelUtils.factory.getIndex(old, null);
                    if (index.equals(oldIndex)) {
                        this.models.set(i, model);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else {
            // 两个list的位置一定一样的
            int i = this.models.indexOf(model);
            notifyItemChanged(i);
        }
    }

    public void setDiffEnabled(boolean enable) {
        diffEnabled = enable;
    }

    public void setDetectMoves(boolean detectMoves) {
        this.detectMoves = detectMoves;
    }

    public void setChangeTracking(boolean changed) {
        changeTracking = changed;
    }

    private void dispatchDiff(List<Object> newModels) {
        ((DiffCallback) diffCallback).setOldModels(this.models);
        ((DiffCallback) diffCallback).setNewModels(newModels);

        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback, detectMoves);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        for(Component component : components) {
            if (component.getViewType() == viewType) {
                holder = component.createViewHolder(parent);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object dataModel = models.get(position);
        Component component = findComponent(dataModel);
        // findComponent returns null for a model no component accepts, so every model in the list
        // needs a component for its exact class or a superclass.
        component.bindViewHolder(holder, dataModel);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Object dataModel = models.get(position);
        Component component = findComponent(dataModel);
        component.bindWithPayloads(holder, dataModel, payloads);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Component component = findComponentForHolder(holder);
        if (component != null) {
            component.onAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        Component component = findComponentForHolder(holder);
        if (component != null) {
            component.onDetachedFromWindow(holder);
        }
        super.onViewDetachedFromWindow(holder);
    }

    private Component findComponent(Object dataModel) {
        Component c = null;
        for(Component component : components) {
            // TODO 这里不确定Class采用equals方法的话，是否ok
            Class modelClass = component.getModelClass();
            if (dataModel.getClass().equals(modelClass)) {
                c = component;
                break;
            }
        }
        // A component declared over an abstract model (the feed's tweet cards over TweetViewModel) takes its
        // subclasses when no component names the model's own class.
        for (int i = 0; c == null && i < components.size(); i++) {
            // Runs only when the exact-class pass found nothing, and stops at the first component
            // whose model class is a supertype; Object.class is skipped so a component whose model
            // type resolved to Object does not claim every model.
            Class modelClass = components.get(i).getModelClass();
            if (modelClass != null && modelClass != Object.class && modelClass.isInstance(dataModel)) {
                c = components.get(i);
            }
        }
        return c;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object dataModel = models.get(position);
        Component component = findComponent(dataModel);
        return component.getViewType();
    }

    public Component findComponentForHolder(RecyclerView.ViewHolder holder) {
        Component c = null;
        for(Component component : components) {
            if (holder.getClass().equals(component.getViewHolderClass())) {
                c = component;
                break;
            }
        }
        return c;
    }

    /**
     * Unlike findComponent there is no superclass fallback, so a model handled through an abstract
     * parent gets null here and its change payload falls back to the DiffUtil default of null.
     */
    public Component getComponentForModel(Object model) {
        Component c = null;
        for(Component component : components) {
            if (model.getClass().equals(component.getModelClass())) {
                c = component;
                break;
            }
        }
        return c;
    }

    private class DiffCallback extends DiffUtil.Callback {

        private List<Object> oldModels;
        private List<Object> newModels;

        /**
         * Holds each model's hash from when it last entered a new list; keys are held weakly, so
         * entries drop once a model is otherwise unreachable, and lookups use the model's own
         * equals and hashCode.
         */
        private WeakHashMap<Object, Double> hashes = new WeakHashMap<>();

        public void setOldModels(List<Object> models) {
            this.oldModels = models;
        }

        public void setNewModels(List<Object> models) {
            this.newModels = models;
            // Only models without a cached hash get one, so a model kept across updates keeps its
            // older hash until areContentsTheSame overwrites it.
            if (hashEnabled) {
                for(Object model : models) {
                    Double hash = hashes.get(model);
                    if(hash == null) {
                        hashes.put(model, ModelUtils.factory.getHash(model));
                    }
                }
            }
        }


        @Override
        public int getOldListSize() {
            return oldModels != null ? oldModels.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newModels != null ? newModels.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            final Object oldModel = oldModels.get(oldItemPosition);
            final Object newModel = newModels.get(newItemPosition);
            boolean result = true;
            // The same reference is always the same item; otherwise both indexes must be non-null
            // and equal, so models without an index come out as a removal plus an insertion rather
            // than a change.
            if (oldModel != newModel) {
                Object oldIndex = indexEnabled ? ModelUtils.getIndex(oldModel) : ModelUtils.factory.getIndex(oldModel, null);
                Object newIndex = indexEnabled ? ModelUtils.getIndex(newModel) : ModelUtils.factory.getIndex(newModel, null);
                result = (oldIndex != null && newIndex != null && oldIndex.equals(newIndex));
            }
            return result;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            final Object oldModel = oldModels.get(oldItemPosition);
            final Object newModel = newModels.get(newItemPosition);
            // For a model reused in place, h0 is the hash from before any mutation and h1 the
            // current one, e.g. cached 15680.0 against fresh 14559.0 reports a change; -1 on
            // either side falls through to the checks below.
            if (oldModel == newModel && hashEnabled) {
                double h0 = toHash(hashes.get(oldModel));
                double h1 = indexEnabled ? ModelUtils.getHash(newModel) : ModelUtils.factory.getHash(newModel);
                hashes.put(newModel, h1);
                if (h0 != -1 && h1 != -1) {
                    return h0 == h1;
                }
            }
            final boolean result;
            // A set flag is consumed here, so a flagged model reports one change and then compares
            // as unchanged until flagged again.
            if (oldModel == newModel && changeTracking) {
                Boolean changed = ModelUtils.changedModels.get(newModel);
                if (changed != null && changed) {
                    ModelUtils.changedModels.remove(newModel);
                    result = false;
                } else {
                    result = true;
                }
            } else {
                result = !indexEnabled ? ModelUtils.factory.isEqual(oldModel, newModel) : ModelUtils.isEqual(oldModel, newModel);
            }
            return result;
        }

        private double toHash(Double obj) {
            // -1 matches what computeHash returns for unknown classes, so a missing cache entry
            // takes the same fallback.
            return obj == null ? -1 : obj.doubleValue();
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            final Object oldModel = oldModels.get(oldItemPosition);
            final Object newModel = newModels.get(newItemPosition);
            Component component = getComponentForModel(oldModel);
            if (component != null) {
                return component.getChangePayload(oldModel, newModel);
            }
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }
}
