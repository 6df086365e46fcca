package com.quavarex.anonymousproxy;

/**
 * A stand-in for an interface when no real object is there (a presenter's view after the view is
 * gone): every method of the proxy does nothing and returns null, false or zero.
 */
public class AnonymousProxy<V> {

    private final Class<V> type;
    private V proxy;

    public AnonymousProxy(Class<V> type) {
        this.type = type;
    }

    public V get() {
        if (proxy == null) {
            proxy = ProxyCache.get(type);
        }
        return proxy;
    }
}
