package com.quavarex.service.annotation

/**
 * On a service interface: the class name of its implementation, which the service loader creates
 * by reflection (so the interface's module need not depend on the implementing one).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceImpl(val value: String)
