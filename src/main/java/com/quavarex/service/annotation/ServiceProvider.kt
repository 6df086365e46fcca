package com.quavarex.service.annotation

/**
 * Marks a class that implements a service interface and is created by reflection, so shrinkers
 * keep it and its no-argument constructor.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ServiceProvider
