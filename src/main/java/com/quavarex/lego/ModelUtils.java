/*
 * Routes index, equality and hash lookups to the factory registered for a model's exact class.
 * register fills a class-to-factory map, the factory object consults that map on each call, and
 * the static wrappers call factory using the model's own class. Lookups never walk superclasses,
 * so a subclass of a listed class gets the default behavior.
 */
package com.quavarex.lego;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches the model lookups of ComponentAdapter's diffing to the factory registered for the
 * model's exact class (see Lego.addFactory). Classes no factory lists (the app's own factory for its
 * list models, LegoFactory, stays out of the build) are their own index, compare with equals and
 * hash to -1.
 */
public final class ModelUtils {

    /**
     * Filled only by register. A later factory that lists the same class replaces the earlier one.
     */
    private static final Map<Class, ModelFactory> factories = new ConcurrentHashMap<>();

    /**
     * Models flagged through Lego.markChanged; ComponentAdapter reports each one as changed once
     * and removes the flag.
     */
    public static final Map<Object, Boolean> changedModels = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());

    public static final ModelFactory factory = new ModelFactory() {
        @Override
        public Class[] getModelClasses() {
            return factories.keySet().toArray(new Class[0]);
        }

        /**
         * A null clazz reads the model as its own class.
         */
        @Override
        public Object getIndex(Object model, Class clazz) {
            if (model == null) {
                return null;
            }
            // Without a factory, the model itself is its index.
            Class c = clazz != null ? clazz : model.getClass();
            ModelFactory f = factories.get(c);
            return f == null ? model : f.getIndex(model, c);
        }

        @Override
        public boolean isEqual(Object o, Object n) {
            if (o == n) {
                return true;
            }
            // Classes must match exactly, so an ArrayList and a LinkedList with the same elements
            // are unequal.
            if (o == null || n == null || !o.getClass().equals(n.getClass())) {
                return false;
            }
            ModelFactory f = factories.get(o.getClass());
            if (f != null) {
                return f.isEqual(o, n);
            }
            // Lists and arrays with no factory compare element by element through isEqual, so each
            // element reaches its own factory. Array.get boxes primitive elements, so int[]{1, 2}
            // equals another int[]{1, 2}.
            if (o instanceof List) {
                List l0 = (List) o;
                List l1 = (List) n;
                if (l0.size() != l1.size()) {
                    return false;
                }
                for (int i = 0; i < l0.size(); i++) {
                    if (!isEqual(l0.get(i), l1.get(i))) {
                        return false;
                    }
                }
                return true;
            }
            if (o.getClass().isArray()) {
                int len = Array.getLength(o);
                if (len != Array.getLength(n)) {
                    return false;
                }
                for (int i = 0; i < len; i++) {
                    if (!isEqual(Array.get(o, i), Array.get(n, i))) {
                        return false;
                    }
                }
                return true;
            }
            return o.equals(n);
        }

        @Override
        public boolean isFieldsEqual(Object o, Object n, Class clazz) {
            ModelFactory f = clazz == null ? null : factories.get(clazz);
            // A null or unregistered clazz falls back to an equals that counts two nulls as equal.
            return f != null ? f.isFieldsEqual(o, n, clazz) : (o == null ? n == null : o.equals(n));
        }

        @Override
        public double getHash(Object m) {
            // Hashes by the model's runtime class.
            return m == null ? 0 : computeHash(m, m.getClass());
        }

        @Override
        public double computeHash(Object m, Class clazz) {
            if (m == null) {
                return 0;
            }
            ModelFactory f = clazz == null ? null : factories.get(clazz);
            // A null clazz also yields -1 for a non-null model.
            return f == null ? -1 : f.computeHash(m, clazz);
        }
    };

    private ModelUtils() {
    }

    static void register(ModelFactory modelFactory) {
        // A factory that lists no classes leaves the map unchanged.
        for (Class c : modelFactory.getModelClasses()) {
            factories.put(c, modelFactory);
        }
    }

    public static Object getIndex(Object model) {
        // A null clazz makes getIndex read the model as its runtime class.
        return factory.getIndex(model, null);
    }

    public static double getHash(Object model) {
        return factory.getHash(model);
    }

    public static boolean isEqual(Object o, Object n) {
        return factory.isEqual(o, n);
    }
}
