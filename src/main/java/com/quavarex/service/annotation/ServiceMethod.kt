package com.quavarex.service.annotation

/**
 * Marks a method of a service provider that other modules call through the service interface.
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.BINARY)
annotation class ServiceMethod
