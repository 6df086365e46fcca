/*
 * Maps item classes to binders, and to integer indices used as view types.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

public interface BinderPool {

    void register(Class<?> clazz, ItemBinder binder);

    int indexOfBinder(Class<?> clazz);

    ItemBinder getBinder(int index);

    <T extends ItemBinder> T findBinder(Class<?> clazz);

}
