package com.lorrenia.framework.utils.rx

import com.lorrenia.framework.utils.cache.CacheTransformers
import io.reactivex.ObservableTransformer

/**
 * Subscribes on io and observes on the main thread, like [CacheTransformers.applyNetworkSchedulers].
 */
fun <T> applyNetworkSchedulers(): ObservableTransformer<T, T> = CacheTransformers.applyNetworkSchedulers()
