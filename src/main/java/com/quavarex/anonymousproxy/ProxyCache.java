/*
 * Hands out one do-nothing dynamic proxy per interface. The proxy is built on first request and
 * then reused from a concurrent map until clearCache empties it.
 */
package com.quavarex.anonymousproxy;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The do-nothing proxies, one per interface, kept until memory runs low.
 */
public final class ProxyCache {

    private static final Map<Class, Object> cache = new ConcurrentHashMap<>();

    private ProxyCache() {
    }

    @SuppressWarnings("unchecked")
    static <V> V get(Class<V> type) {
        // java.lang.reflect.Proxy can implement only interfaces, so a class or null gives null.
        if (type == null || !type.isInterface()) {
            return null;
        }
        Object proxy = cache.get(type);
        if (proxy == null) {
            // equals compares identity and hashCode uses identityHashCode, which lets the proxy
            // work as a map key. Every other method returns the zero value of its return type.
            proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, method, args) -> {
                switch (method.getName()) {
                    case "equals":
                        return args != null && args.length == 1 && p == args[0];
                    case "hashCode":
                        return System.identityHashCode(p);
                    case "toString":
                        return "AnonymousProxy(" + type.getName() + ")";
                    default:
                        return defaultValue(method.getReturnType());
                }
            });
            cache.put(type, proxy);
        }
        return (V) proxy;
    }

    public static void clearCache() {
        cache.clear();
    }

    private static Object defaultValue(Class<?> type) {
        // Non-primitive and void returns get null. A primitive return needs a boxed zero, because
        // a null returned from the handler for a primitive return type throws
        // NullPointerException.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // int is the only primitive left at this point.
        return 0;
    }
}
