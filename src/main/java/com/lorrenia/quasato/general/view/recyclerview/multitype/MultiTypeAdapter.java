/*
 * RecyclerView adapter that renders mixed item types by looking up a binder for each item's class.
 * Items are wrapped in a FlatItemList that holds this adapter and the header and footer flags, and
 * RecyclerView positions index into that wrapped list. An optional ItemTypeMapper supplies the
 * lookup class and the bound model; without it, the item's own class and the item itself are used.
 * A binder's pool index doubles as the view type, so onCreateViewHolder fetches the binder
 * directly by that number.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTypeMapper, BinderPool {

    protected LayoutInflater inflater;
    private FlatItemList items;
    private BinderPool binderPool;

    private ItemTypeMapper typeMapper;

    /**
     * Last requested flags; setItems reapplies them to each new list.
     */
    private boolean pullHeaderEnabled = true;

    private boolean footerEnabled = true;


    /**
     * Private and assigned nowhere else, so both stay true and the setters below always apply.
     */
    private boolean isPullHeaderAllowed = true;

    private boolean isFooterAllowed = true;


    public MultiTypeAdapter(List items, BinderPool delegate, ItemTypeMapper providedFlatTypeAdapter) {
        this.items = new FlatItemList(this, items);
        this.binderPool = delegate;
        this.typeMapper = providedFlatTypeAdapter;

        setPullHeaderEnabled(pullHeaderEnabled);
        setFooterEnabled(footerEnabled);
    }

    public MultiTypeAdapter() {
        // Chains to the one-list constructor: null items, a new ArrayBinderPool and no mapper.
        this(null);
    }

    public MultiTypeAdapter(List items) {
        this(items, new ArrayBinderPool(), null);
    }


    public boolean canSetPullHeader() {
        return isPullHeaderAllowed;
    }

    public boolean canSetFooter() {
        return isFooterAllowed;
    }

    @Override
    public void register(Class<?> clazz, ItemBinder binder) {
        binderPool.register(clazz, binder);
    }

    /**
     * Does not notify RecyclerView; the header and footer flags carry over to the new list.
     */
    public void setItems(List items) {
        this.items = new FlatItemList(this, items);

        setPullHeaderEnabled(pullHeaderEnabled);
        setFooterEnabled(footerEnabled);
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            assert items != null;
            if (position >= 0 && position < items.size()) {
                Object item = items.get(position);
                // The view type is the binder's pool index, and an unregistered class throws
                // BinderNotFoundException. Positions outside the list map to type 0.
                return indexOfBinder(resolveClass(item));
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int indexViewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // indexViewType came from getItemViewType, so it is the pool index of the binder.
        ItemBinder binder = getBinder(indexViewType);

        // Set on every holder creation, so a binder sees this adapter and the list that is current
        // at that moment.
        binder.adapter = this;
        binder.items = items;

        assert inflater != null;
        return binder.createViewHolder(inflater, parent);
    }

    /**
     * RecyclerView calls the payload overload, whose default forwards here; overriding that
     * overload leaves this one unreached.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        assert items != null;
        Object item = items.get(position);
        // The binder is found again from the item's class, not from the holder's view type; both
        // resolve through the same pool.
        ItemBinder binder = getBinderForItem(item);
        binder.bindWithPayloads(holder, resolveModel(item), payloads);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Converts the pool's -1 into an exception, so callers of the adapter never get a negative
     * index.
     */
    @Override
    public int indexOfBinder(Class<?> clazz) throws BinderNotFoundException {
        int index = binderPool.indexOfBinder(clazz);
        if (index < 0) {
            throw new BinderNotFoundException(clazz);
        }
        return index;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (getBinderForHolder(holder) != null) {
            getBinderForHolder(holder).onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return getBinderForHolder(holder) != null && getBinderForHolder(holder).onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (getBinderForHolder(holder) != null) {
            getBinderForHolder(holder).onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (getBinderForHolder(holder) != null) {
            getBinderForHolder(holder).onViewDetachedFromWindow(holder);
        }
    }

    @SuppressWarnings("rawtypes")
    private ItemBinder getBinderForHolder(RecyclerView.ViewHolder holder) {
        assert items != null;
        ItemBinder b;
        // A holder with no valid adapter position, such as one already removed (-1), gets null,
        // and the lifecycle callbacks above then do nothing for it.
        if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < items.size()) {
            Object item = items.get(holder.getAdapterPosition());
            b = getBinderForItem(item);
        } else {
            b = null;
        }
        return b;
    }

    @SuppressWarnings("rawtypes")
    private ItemBinder getBinderForItem(Object item) {
        return findBinder(resolveClass(item));
    }

    @SuppressWarnings("WeakerAccess")
    Class resolveClass(Object item) {
        // A mapper, when set, fully replaces the adapter's own classOf and modelOf.
        return typeMapper != null ? typeMapper.classOf(item) : classOf(item);
    }

    Object resolveModel(Object item) {
        return typeMapper != null ? typeMapper.modelOf(item) : modelOf(item);
    }

    @Override
    public Class classOf(Object item) {
        return item.getClass();
    }

    @Override
    public Object modelOf(Object item) {
        return item;
    }

    @Override
    public ItemBinder getBinder(int index) {
        return binderPool.getBinder(index);
    }

    @Override
    public <T extends ItemBinder> T findBinder(Class<?> clazz) {
        return binderPool.findBinder(clazz);
    }

    public List<?> getItems() {
        return items;
    }


    /**
     * When no list is set yet, only the flag is stored, and setItems applies it later.
     */
    public void setPullHeaderEnabled(boolean havePullHeader) {
        if (isPullHeaderAllowed) {
            pullHeaderEnabled = havePullHeader;
            if (items != null)
                items.setHasPullHeader(havePullHeader);
        }
    }

    void setFooterEnabled(boolean haveFooterView) {
        if (isFooterAllowed) {
            footerEnabled = haveFooterView;
            if (items != null)
                items.setHasFooter(haveFooterView);
        }
    }

    /**
     * Returns 0 rather than -1 when no list is set; getAdapterPosition does the same.
     */
    public int getDataPosition(int adapterPos) {
        return items == null ? 0 : items.getDataPosition(adapterPos);
    }

    public int getAdapterPosition(int dataPos) {
        return items == null ? 0 : items.getAdapterPosition(dataPos);
    }
}
