package com.lorrenia.framework.network.model;

/**
 * The answer of a call whose success carries nothing the caller reads; failures come as
 * ErrorMessageBean and reach ApiSubscriber.onApiError.
 */
public class ApiResponse {
}
