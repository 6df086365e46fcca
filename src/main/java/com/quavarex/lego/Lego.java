package com.quavarex.lego;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Registry of the modules' model factories.
 */
public final class Lego {

    private static final Set<Class> added = new CopyOnWriteArraySet<>();

    private Lego() {
    }

    /**
     * Creates the factory through its no-argument constructor and registers it for every class it
     * lists. A class added before is skipped.
     */
    public static void addFactory(Class<? extends ModelFactory> factoryClass) {
        if (factoryClass == null || !added.add(factoryClass)) {
            return;
        }
        try {
            ModelUtils.register(factoryClass.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            added.remove(factoryClass);
            throw new IllegalArgumentException("cannot create " + factoryClass.getName(), e);
        }
    }

    /**
     * Flags a model changed in place, so the next diff of a change-tracking adapter rebinds it.
     */
    public static void markChanged(Object model) {
        if (model != null) {
            ModelUtils.changedModels.put(model, Boolean.TRUE);
        }
    }
}
