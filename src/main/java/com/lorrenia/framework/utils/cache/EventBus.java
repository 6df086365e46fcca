package com.lorrenia.framework.utils.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app-wide event bus: post an event, and every observer of its class gets it. A sticky event is
 * also kept, and handed to whoever observes its class later with observeSticky, until it is removed.
 * RxBus is the same bus under another name: both share these one stream and sticky events.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private static final Subject<Object> bus = PublishSubject.create().toSerialized();
    private static final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    protected EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus instance() {
        return INSTANCE;
    }

    public static EventBus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    /**
     * The events of this class (or a subclass) posted from now on.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return toObservable(eventType);
    }

    public <T> Observable<T> observeEvent(Class<T> eventType) {
        return toObservable(eventType);
    }

    public <T> Observable<T> getObservable(Class<T> eventType) {
        return toObservable(eventType);
    }

    public <T> Observable<T> listen(Class<T> eventType) {
        return toObservable(eventType);
    }

    /**
     * The kept sticky event of this class first, if any, then the events posted from now on.
     */
    public <T> Observable<T> observeSticky(Class<T> eventType) {
        Observable<T> events = toObservable(eventType);
        Object sticky = stickyEvents.get(eventType);
        return sticky != null ? events.startWith(eventType.cast(sticky)) : events;
    }

    public <T> Observable<T> toObservableSticky(Class<T> eventType) {
        return observeSticky(eventType);
    }

    public void removeStickyEvent(Class<?> eventType) {
        stickyEvents.remove(eventType);
    }

    public void removeSticky(Class<?> eventType) {
        removeStickyEvent(eventType);
    }

    public void removeEvent(Class<?> eventType) {
        removeStickyEvent(eventType);
    }

    public void remove(Class<?> eventType) {
        removeStickyEvent(eventType);
    }

    /**
     * Drops every kept sticky event.
     */
    public void clear() {
        stickyEvents.clear();
    }
}
