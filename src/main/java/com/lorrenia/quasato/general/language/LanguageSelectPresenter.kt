/*
 * Loads the language list for a type on the IO-to-main schedulers with no caching, and passes it
 * to LanguageView, or null on an API or network error. The companion helper posts a chosen
 * language code, and saveLanguage fires it while ignoring the result.
 */
package com.lorrenia.quasato.general.language

import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.general.network.ApiServiceHolder
import io.reactivex.Observable

class LanguageSelectPresenter(val view: LanguageContract.LanguageView?) :
    LanguageContract.LanguagePresenterApi {


    var selectedLanguage: LanguageItem? = null
    override fun onPageLoad() {

    }

    override fun onPageUnload() {

    }

    fun loadLanguages(langType: String?) {

        val mSubscriberCallback = object : ApiSubscriber<LanguageConfig>() {
            override fun onSuccess(model: LanguageConfig?) {
                // A null model or null list on success triggers no callback.
                model?.languageList?.let {
                    view?.onLanguagesLoaded(it)
                }
            }

            override fun onFinish() {

            }

            // Both error paths report null, the same as a failed load.
            override fun onApiError(code: Int, message: String?) {
                view?.onLanguagesLoaded(null)
            }

            override fun onNetworkError() {
                view?.onLanguagesLoaded(null)
            }

        }
        // No cache transformer, so each call goes to the network.
        ApiServiceHolder.api.getContentLanguage(langType)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(mSubscriberCallback)
    }

    /**
     * Duplicates the list presenter's helper and builds the same update request.
     */
    companion object LanguageSelectNetworkHelper {
        fun updateLanguage(langCode: String?): Observable<ApiResponse> {
            return ApiServiceHolder.api.updateContentLanguage(LanguageConfig.UpdateLanguageRequest(langCode)).compose(CacheTransformers.getIoMainTransformer())
        }
    }

    fun saveLanguage(mLanguage: String?) {

        // Empty handlers discard both the response and any error.
        LanguageSelectNetworkHelper.updateLanguage(mLanguage).subscribe({ }, { })
    }

}
