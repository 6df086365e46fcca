/*
 * Groups items under registered type keys and flattens them into one list, ordered first by key
 * registration order and then by position within each group. Mutators check that the key is
 * registered and that the input is non-null (lists must also be non-empty); otherwise they log at
 * debug level and change nothing. indexOfType gives where a key's group starts in the flattened
 * list.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemPool<T> {
    private static final String TAG = ItemPool.class.getSimpleName();
    /**
     * Insertion order fixes group order; register never re-puts an existing key, so a group keeps
     * both its place and its items.
     */
    private final LinkedHashMap<T, LinkedList<Object>> itemsByType = new LinkedHashMap<>();

    public ItemPool() {

    }


    public void register(T clazz) {

        if (clazz != null) {
            LinkedList<Object> items = itemsByType.get(clazz);
            if (items == null) {

                itemsByType.put(clazz, new LinkedList<Object>());

            }
        }
    }

    /**
     * A null or empty list is rejected, so this cannot empty a group; clearItems does that.
     */
    public void replaceItems(T clazz, List objectList) {

        if (isRegistered(clazz, objectList)) {

            LinkedList<Object> items = itemsByType.get(clazz);

            items.clear();
            items.addAll(objectList);
        }
    }

    public void clearItems(T clazz) {
        if (itemsByType.containsKey(clazz)) {
            LinkedList<Object> items = itemsByType.get(clazz);

            items.clear();
        }
    }

    /**
     * Returns the stored list itself, so edits to it change the pool; returns null for an
     * unregistered key.
     */
    public List getItems(T clazz) {

        return itemsByType.get(clazz);
    }

    public void insertItem(T clazz, int index, Object object) {
        if (isRegistered(clazz, object)) {

            LinkedList<Object> items = itemsByType.get(clazz);

            // An index equal to size appends; any index outside 0..size is only logged, and the
            // object is dropped.
            if (index >= 0 && index <= items.size()) {
                items.add(index, object);

            } else {
                Log.d(TAG, "insert(), index : " + index + " out of bound, size : " + items.size());
            }
        }
    }

    public void insertItems(T clazz, int index, List objectList) {
        if (isRegistered(clazz, objectList)) {

            LinkedList<Object> items = itemsByType.get(clazz);

            if (index >= 0 && index <= items.size()) {
                items.addAll(index, objectList);

            } else {
                Log.d(TAG, "insert(), index : " + index + " out of bound, size : " + items.size());
            }
        }
    }


    /**
     * Puts the object at the head of its group, at index 0.
     */
    public void addItem(T clazz, Object object) {
        insertItem(clazz, 0, object);
    }

    public void appendItems(T clazz, List objectList) {

        LinkedList<Object> items = itemsByType.get(clazz);
        // Unregistered keys return here silently, before isRegistered would log.
        if (items != null) {
            insertItems(clazz, items.size(), objectList);

        }
    }

    public void removeItem(T clazz, Object object) {

        if (isRegistered(clazz, object)) {

            LinkedList<Object> items = itemsByType.get(clazz);

            // Removes only the first element equal to object, compared by equals.
            items.remove(object);
        }
    }


    public int indexOfType(T clazz) {

        return getStartIndex(clazz);
    }


    public List getAllItems() {

        // Builds a new list on every call; changing it does not touch the groups.
        LinkedList<Object> result = new LinkedList<>();

        Set<Map.Entry<T, LinkedList<Object>>> modelSet = itemsByType.entrySet();

        for (Map.Entry<T, LinkedList<Object>> entry : modelSet) {

            LinkedList<Object> currentItems = entry.getValue();

            result.addAll(currentItems);

        }

        return result;

    }


    /**
     * The compiler picks this overload for a statically Object argument, so insertItem treats a
     * List as one element.
     */
    private boolean isRegistered(T clazz, Object object) {

        boolean result = false;

        if (clazz != null && object != null) {

            LinkedList<Object> items = itemsByType.get(clazz);
            if (items == null) {

                Log.d(TAG, "model : " + clazz + " not register");
            } else {


                result = true;
            }

        } else {

            Log.d(TAG, "clazz or object is null ");

        }

        return result;
    }


    private boolean isRegistered(T clazz, List objectList) {

        boolean result = false;

        // An empty list fails this check and is logged with the same null message.
        if (clazz != null && objectList != null && !objectList.isEmpty()) {

            LinkedList<Object> items = itemsByType.get(clazz);
            if (items == null) {

                Log.d(TAG, "model : " + clazz + " not register");
            } else {


                result = true;
            }

        } else {

            Log.d(TAG, "clazz or object is null ");

        }

        return result;
    }


    /**
     * Example: groups A (2 items), B (3) and C (1), registered in that order, start at 0, 2 and
     * 2+3 = 5; an unknown key gives -1.
     */
    private int getStartIndex(T clazz) {

        if (itemsByType.containsKey(clazz)) {


            int startIndex = 0;

            Set<Map.Entry<T, LinkedList<Object>>> modelSet = itemsByType.entrySet();

            for (Map.Entry<T, LinkedList<Object>> entry : modelSet) {

                T currentClazz = entry.getKey();

                LinkedList<Object> currentItems = entry.getValue();

                if (currentClazz.equals(clazz)) {

                    break;

                } else {

                    if (currentItems != null) {
                        startIndex += currentItems.size();
                    }

                }
            }

            return startIndex;


        } else {
            return -1;
        }

    }
}
