/*
 * Fetches the language list for a type, runs it through the IO-to-main transformer and a cache
 * transformer keyed by getKey(), and passes the list to the callback. Either kind of failure
 * reports null to the callback. The companion helper sends a chosen language code to the server,
 * and saveLanguage fires it while ignoring the outcome. The page-load hooks do nothing.
 */
package com.lorrenia.quasato.general.language

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.general.network.ApiServiceHolder
import io.reactivex.Observable

class LanguageListPresenter(val view: LanguageListContract.LanguageListCallback?) :
    LanguageListContract.LanguageListPresenterApi {


    var selectedLanguage: LanguageItem? = null
    override fun onPageLoad() {

    }

    override fun onPageUnload() {

    }

    /**
     * langType is passed straight to the request; null goes through unchanged.
     */
    fun loadLanguages(langType: String?) {

        val mSubscriberCallback = object : ApiSubscriber<LanguageConfig>() {
            override fun onSuccess(model: LanguageConfig?) {
                // A success with a null model or a null list calls nothing, so the callback is
                // never told in that case.
                model?.languageList?.let {
                    view?.onLanguagesLoaded(it)
                }
            }

            override fun onFinish() {

            }

            // API and network errors both report null, so the callback cannot tell them apart.
            override fun onApiError(code: Int, message: String?) {
                view?.onLanguagesLoaded(null)
            }

            override fun onNetworkError() {
                view?.onLanguagesLoaded(null)
            }

        }
        // The response is also cached under the content language key and read back as
        // LanguageConfig.
        ApiServiceHolder.api.getContentLanguage(langType)
            .compose(CacheTransformers.getIoMainTransformer())
            .compose(CacheTransformers.cacheTransformer(getKey(), LanguageListTypeToken().getType()))
            .subscribe(mSubscriberCallback)
    }

    /**
     * Named companion, so updateLanguage can be called without a presenter instance.
     */
    companion object LanguageListNetworkHelper {
        fun updateLanguage(langCode: String?): Observable<ApiResponse> {
            return ApiServiceHolder.api.updateContentLanguage(LanguageConfig.UpdateLanguageRequest(langCode)).compose(CacheTransformers.getIoMainTransformer())
        }
    }

    /**
     * Subclassing TypeToken captures LanguageConfig as a runtime Type for the cache transformer's
     * deserialization.
     */
    private class LanguageListTypeToken : TypeToken<LanguageConfig>()
    /**
     * Both handlers are empty: success and failure are swallowed, and an error does not reach
     * RxJava's global error handler.
     */
    fun saveLanguage(mLanguage: String?) {

        LanguageListNetworkHelper.updateLanguage(mLanguage).subscribe({ }, { })
    }

}
