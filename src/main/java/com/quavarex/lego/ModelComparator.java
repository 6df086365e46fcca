package com.quavarex.lego;

/**
 * A ModelFactory whose lookups go by other names (getFieldValue, deepEquals, equalsFor, hashOf,
 * hashFor). The defaults below join the two, so Lego registers either kind.
 */
public interface ModelComparator extends ModelFactory {

    Object getFieldValue(Object m, Class c);

    boolean deepEquals(Object k0, Object k1);

    boolean equalsFor(Object k0, Object k1, Class c);

    double hashOf(Object k);

    double hashFor(Object m, Class c);

    @Override
    default Object getIndex(Object model, Class clazz) {
        return getFieldValue(model, clazz);
    }

    @Override
    default boolean isEqual(Object o, Object n) {
        return deepEquals(o, n);
    }

    @Override
    default boolean isFieldsEqual(Object o, Object n, Class clazz) {
        return equalsFor(o, n, clazz);
    }

    @Override
    default double getHash(Object m) {
        return hashOf(m);
    }

    @Override
    default double computeHash(Object m, Class clazz) {
        return hashFor(m, clazz);
    }
}
