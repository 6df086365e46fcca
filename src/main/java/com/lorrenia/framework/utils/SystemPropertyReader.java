/*
 * Reads Android system properties by looking up the hidden SystemProperties.get(String, String)
 * method once through reflection and invoking it on each call. getProperty uses "" as the default,
 * and any failure, including a missing class or method, returns the caller's default.
 */
package com.lorrenia.framework.utils;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    private static volatile Method propGetMethod = null;
    private static volatile Method propGetWithDefaultMethod = null;
    private static volatile Method propSetMethod = null;

    public static String getProperty(String prop) {
        return getPropertyOrDefault(prop, "");
    }

    // Reads android.os.SystemProperties via reflection
    public static String getPropertyOrDefault(String prop, String defaultvalue) {
        String value = defaultvalue;
        try {
            // The volatile field with a second check inside the lock means the method lookup runs
            // at most once, even when threads race.
            if (propGetWithDefaultMethod == null) {
                synchronized (SystemPropertyReader.class) {
                    if (propGetWithDefaultMethod == null) {
                        Class<?> c = Class.forName("android.os.SystemProperties");
                        propGetWithDefaultMethod = c.getDeclaredMethod("get",
                                new Class[] {String.class, String.class});
                    }
                }
            }
            // The null receiver works because get is static.
            value = (String) propGetWithDefaultMethod.invoke(null,
                    new Object[] {prop, defaultvalue});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }
}
