package com.lorrenia.zeldaplugin.service

import android.util.Log
import com.quavarex.service.annotation.ServiceImpl
import com.quavarex.service.annotation.ServiceInit

interface IService {

    companion object ServiceLoader {

        /**
         * Instantiates the implementation class named by the annotation on [clazz],
         * runs its annotated init method and registers it under the interface's simple name.
         */
        fun <T : IService> register(clazz: Class<T>) {
            try {
                val anno = clazz.getAnnotation(ServiceImpl::class.java)
                val path = anno?.value
                if (!path.isNullOrEmpty()) {
                    if (!ServiceRegistry.contains(path!!)) {
                        // The class named by the annotation must have a public no-arg constructor,
                        // and the unchecked cast trusts that it implements T.
                        val service = Class.forName(path).newInstance() as T
                        // Only the first method with the ServiceInit annotation runs, with no arguments,
                        // before the service can be looked up.
                        clazz.methods.find { it.getAnnotation(ServiceInit::class.java) != null }?.invoke(service)
                        ServiceRegistry.put(clazz.simpleName, service)
                    }
                }
            } catch (e: InstantiationException) {
                Log.e("IService", e.message.toString())
            } catch (e: IllegalAccessException) {
                Log.e("IService", e.message.toString())
            } catch (e: ClassNotFoundException) {
                Log.e("IService", e.message.toString())
            }

        }

        /**
         * The lookup key is the simple name, so same-named interfaces from different packages
         * share one slot.
         */
        operator fun <T : IService> get(clazz: Class<T>): T? {
            val service = ServiceRegistry.get(clazz.simpleName)
            // An unregistered interface is logged and yields null.
            if (service == null) {
                Log.e("IService", clazz.simpleName + " Service must register!!!")
            }
            return service as T?
        }

        fun <T : IService> getService(clazz: Class<T>): T? = get(clazz)

        /**
         * The loader itself, for callers that name it: IService.loader.getService(...).
         */
        val loader: ServiceLoader
            get() = this

    }

}
