package com.quavarex.service.annotation

/**
 * On a service interface method: run with no arguments when the service is registered.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceInit
