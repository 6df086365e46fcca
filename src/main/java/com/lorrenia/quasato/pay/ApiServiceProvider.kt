/*
 * Acts as a zero-argument function for lazy delegates; each call returns the ApiService from the
 * application component's API client.
 */
package com.lorrenia.quasato.pay

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiService

internal object ApiServiceProvider : () -> ApiService {
    override fun invoke(): ApiService {
        return provideApiService()
    }
    
    private fun provideApiService(): ApiService {
        return QuasaToApplication.getApplicationComponent().provideApiClient().getApiService()
    }
}
