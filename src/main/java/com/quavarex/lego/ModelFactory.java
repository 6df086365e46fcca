package com.quavarex.lego;

/**
 * Per-module lookups for list models: the key that identifies an item, a deep equality check and
 * a content hash. A factory answers only for the classes it lists in getModelClasses(); Lego
 * registers it and ModelUtils dispatches to it by the model's exact class.
 */
public interface ModelFactory {

    Class[] getModelClasses();

    /**
     * The identity key of model when read as clazz, or null when clazz has no key.
     */
    Object getIndex(Object model, Class clazz);

    boolean isEqual(Object o, Object n);

    boolean isFieldsEqual(Object o, Object n, Class clazz);

    /**
     * 0 for null, -1 for a class without a hash.
     */
    double getHash(Object m);

    double computeHash(Object m, Class clazz);
}
