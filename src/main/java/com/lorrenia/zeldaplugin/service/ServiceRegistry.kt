/*
 * Maps service keys to instances in an ArrayMap, where a later put under the same key replaces the
 * earlier one.
 */
package com.lorrenia.zeldaplugin.service

import android.support.v4.util.ArrayMap

object ServiceRegistry {

    private val services = ArrayMap<String, IService>()

    fun put(clazzName: String, service: IService) {
        services[clazzName] = service
    }

    operator fun get(clazzName: String): IService? {
        return services[clazzName]
    }

    @Synchronized
    operator fun contains(clazzName: String): Boolean {
        // A key counts as present only while its stored value is non-null.
        return services[clazzName] != null
    }

    /** Registers the implementation named on the service interface (see IService.register). */
    fun <T : IService> register(clazz: Class<T>) = IService.register(clazz)
}
