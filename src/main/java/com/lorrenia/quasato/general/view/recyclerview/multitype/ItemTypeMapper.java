package com.lorrenia.quasato.general.view.recyclerview.multitype;

/**
 * Tells MultiTypeAdapter which binder class an item resolves to and which model its binder gets.
 * A wrapper item can so stand for another class and hand over the object it wraps.
 */
public interface ItemTypeMapper {
    Class classOf(Object item);

    Object modelOf(Object item);
}
