package com.lorrenia.framework.network.kit;

/**
 * Sees every API error before the subscriber does; returning true consumes it.
 */
public interface ApiMiddleware {

    boolean onApiError(int errorCode, String errorMessage);
}
