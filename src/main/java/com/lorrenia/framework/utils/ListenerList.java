package com.lorrenia.framework.utils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners to notify in the order they were added. A listener may be added or removed while the list is being
 * walked; a walk sees the listeners as they were when it began. The iterator's next() gives null once the end is
 * reached, so callers may walk until null.
 */
public class ListenerList<E> implements Iterable<E> {
    private final List<E> listeners = new CopyOnWriteArrayList<>();

    /**
     * A listener already in the list is not added twice.
     */
    public boolean add(E listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public boolean remove(E listener) {
        return listeners.remove(listener);
    }

    @Override
    public Iterator<E> iterator() {
        final Iterator<E> iterator = listeners.iterator();
        return new Iterator<E>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public E next() {
                return iterator.hasNext() ? iterator.next() : null;
            }
        };
    }
}
