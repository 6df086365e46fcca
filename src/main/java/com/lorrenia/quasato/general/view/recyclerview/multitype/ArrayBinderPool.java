/*
 * Keeps binders in two parallel lists, so a class's position in classes is also its binder's
 * position in binders, and that position serves as the view type. Registering a class that is
 * already present replaces its binder in place and logs a warning.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ArrayBinderPool implements BinderPool {

    private final String tag = ArrayBinderPool.class.getSimpleName();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemBinder> binders = new ArrayList<>();

    @Override
    public void register(Class<?> clazz, ItemBinder binder) {
        if (!classes.contains(clazz)) {
            classes.add(clazz);
            binders.add(binder);
        } else {
            int index = classes.indexOf(clazz);
            binders.set(index, binder);
            Log.w(tag, "You have registered the " + clazz.getSimpleName() + " type. It will override the original binder.");
        }
    }

    @Override
    public int indexOfBinder(Class<?> clazz) {
        int index = classes.indexOf(clazz);
        // With no exact match, the first registered class that is a supertype or interface of
        // clazz wins; -1 means neither matched.
        if (index < 0) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isAssignableFrom(clazz)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public ItemBinder getBinder(int index) {
        return binders.get(index);
    }

    @Override
    public <T extends ItemBinder> T findBinder(Class<?> clazz) {
        // With no match, the index is -1 and ArrayList.get throws IndexOutOfBoundsException.
        return (T) getBinder(indexOfBinder(clazz));
    }
}
